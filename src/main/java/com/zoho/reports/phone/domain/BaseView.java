/*
 * Generic view contract: the view holds its presenter and reports when no network is available.
 */
package com.zoho.reports.phone.domain;

public interface BaseView<PRESENTER> {
    void setPresenter(PRESENTER presenter);

    void noNetworkAvailable();
}
