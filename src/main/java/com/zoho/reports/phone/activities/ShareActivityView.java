package com.zoho.reports.phone.activities;

import com.zoho.reports.phone.util.AppUtil;

/**
 * The share screen under the name CommentsActivity and ShareViewTask use: ShareActivity, with the
 * extras viewName, viewId, dbId and viewSubType, plus the result ShareViewTask reports.
 */
public class ShareActivityView extends ShareActivity {

    public void showResult(String result) {
        AppUtil.instance.showToast(result);
    }
}
