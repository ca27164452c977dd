package com.zoho.reports.reportsWebView.presenter.presenter;

import com.zoho.reports.reportsWebView.domain.executor.Executor;
import com.zoho.reports.reportsWebView.domain.executor.MainThread;

/**
 * Base of the presenters of the Views feature: holds the executor and main thread that the
 * presenter hands to the interactors it starts.
 */
public abstract class AbstractPresenter {
    protected Executor executor;
    protected MainThread mainThread;

    public AbstractPresenter(Executor executor, MainThread mainThread) {
        this.executor = executor;
        this.mainThread = mainThread;
    }
}
