/*
 * Interactors pass their callback calls to post instead of calling the callbacks directly.
 */
package com.zoho.reports.reportsWebView.domain.executor;

public interface MainThread {
    void post(Runnable runnable);
}
