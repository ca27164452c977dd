/*
 * Declares one no-argument callback, reloadUI, for refreshing a UI.
 */
package com.zoho.reports.phone.util;

public interface PermissionUpdateCallBack {
    public void reloadUI();
}
