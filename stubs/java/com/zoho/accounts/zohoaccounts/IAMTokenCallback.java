/*
 * Stand-in for the sign-in SDK (not served here): callback of IAMOAuth2SDK's sign-in and token
 * calls.
 */
package com.zoho.accounts.zohoaccounts;

public abstract class IAMTokenCallback {
    protected abstract void onTokenFetchInitiated();

    protected abstract void onTokenFetchComplete(IAMToken iamToken);

    protected abstract void onTokenFetchFailed(IAMErrorCodes iamErrorCodes);
}
