/*
 * Single entry point that starts an interactor's work; AbstractInteractor implements it.
 */
package com.zoho.reports.reportsWebView.domain;

public interface Interactor {
    void execute();

}
