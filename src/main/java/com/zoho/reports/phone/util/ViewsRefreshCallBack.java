/*
 * Declares one no-argument void callback, reloadUI, for implementers to define.
 */
package com.zoho.reports.phone.util;

public interface ViewsRefreshCallBack {
    void reloadUI();
}
