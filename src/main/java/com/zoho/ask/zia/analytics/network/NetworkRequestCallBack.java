package com.zoho.ask.zia.analytics.network;

/**
 * Result of GZippedHttpRequestHandler.sendHTTPRequest, delivered on the main thread.
 */
public interface NetworkRequestCallBack {

    void onSuccess(String response);

    void onFailure(NetworkRequestError error);
}
