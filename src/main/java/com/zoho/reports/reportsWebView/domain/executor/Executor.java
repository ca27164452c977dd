/*
 * Accepts the interactor that AbstractInteractor.execute() passes in.
 */
package com.zoho.reports.reportsWebView.domain.executor;

import com.zoho.reports.reportsWebView.domain.AbstractInteractor;

public interface Executor {
    void execute(final AbstractInteractor interactor);
}
