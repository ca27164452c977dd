/*
 * Stand-in for the client-portal sign-in SDK (not served here): callback of IAMClientSDK's login
 * and token calls.
 */
package com.zoho.accounts.clientframework;

public abstract class IAMTokenCallback {
    protected abstract void onTokenFetchInitiated();

    protected abstract void onTokenFetchComplete(IAMToken iamToken);

    protected abstract void onTokenFetchFailed(IAMErrorCodes iamErrorCodes);
}
