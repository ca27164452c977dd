/*
 * Stand-in for the sign-in SDK (not served here): callback of IAMOAuth2SDK.enhanceToken.
 */
package com.zoho.accounts.zohoaccounts;

public abstract class EnhanceTokenCallback {
    protected abstract void onTokenFetchInitiated();

    protected abstract void onTokenFetchComplete(IAMToken iamToken);

    protected abstract void onTokenFetchFailed(IAMToken iamToken);
}
