/*
 * Generic presenter contract: a presenter receives the view it drives.
 */
package com.zoho.reports.phone.domain;

public interface BasePresenter<VIEW> {

    void setView(VIEW view);
}
