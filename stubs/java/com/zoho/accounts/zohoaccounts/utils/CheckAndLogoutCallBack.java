/*
 * Stand-in for the sign-in SDK (not served here): answer of IAMOAuth2SDK.checkAndLogout.
 */
package com.zoho.accounts.zohoaccounts.utils;

import com.zoho.accounts.zohoaccounts.IAMToken;

public interface CheckAndLogoutCallBack {
    void logoutUser();

    void retainUser(IAMToken iamToken);
}
