/*
 * Looks up a view's database id and opens an export stream.
 */
package com.zoho.reports.reportsWebView.data;

import java.io.InputStream;

public interface ViewsRepository {
    String getDbID(String viewId);
    InputStream callExport(String exportType, String objectId);
}
