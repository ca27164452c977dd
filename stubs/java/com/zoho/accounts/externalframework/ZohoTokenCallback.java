/*
 * Stand-in for the on-premise sign-in SDK (not served here): callback of ZohoSDK's login screen.
 */
package com.zoho.accounts.externalframework;

public abstract class ZohoTokenCallback {
    protected abstract void onTokenFetchInitiated();

    protected abstract void onTokenFetchComplete(ZohoToken zohoToken);

    protected abstract void onTokenFetchFailed(ZohoErrorCodes zohoErrorCodes);
}
