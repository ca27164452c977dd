/*
 * Fulfils the repository contract by handing each call straight to the shared CursorUtil and
 * APIUtil instances, with no caching, checks or error handling of its own.
 */
package com.zoho.reports.reportsWebView.data;

import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.CursorUtil;

import java.io.InputStream;

public class ViewsRepositoryImpl implements ViewsRepository {
    @Override
    public String getDbID(String viewId) {
        return CursorUtil.instance.getDbId(viewId);
    }

    @Override
    public InputStream callExport(String exportType, String objectId) {
        return APIUtil.instance.export(exportType,objectId);
    }
}
