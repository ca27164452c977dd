/*
 * Base for the use cases: execute() marks the interactor as running and passes it to the supplied
 * Executor, subclasses put their work in run(), and results are handed to the callbacks through
 * MainThread. onFinished() clears both the running and the cancel flags.
 */
package com.zoho.reports.reportsWebView.domain;

import com.zoho.reports.reportsWebView.domain.executor.Executor;
import com.zoho.reports.reportsWebView.domain.executor.MainThread;

public abstract class AbstractInteractor implements Interactor {
    protected boolean isRunning;
    protected boolean mIsCanceled;
    protected Executor executor;
    protected MainThread mMainThread;

     public AbstractInteractor(Executor executor, MainThread mMainThread) {
        this.executor = executor;
        this.mMainThread = mMainThread;
    }

    @Override
    public void execute() {
        this.isRunning = true;
        executor.execute(this);
    }

    abstract public void run();
    public void onFinished() {
        isRunning = false;
        mIsCanceled = false;
    }
}
