package com.zoho.ask.zia.analytics;

import com.zoho.ask.zia.analytics.model.SDKObject;

import java.util.List;

/**
 * Result of AskZiaSDK.getFolderList, delivered on the main thread.
 */
public interface FolderListCallBack {

    void onSuccess(List<SDKObject> folderList);

    void onFailure();
}
