/*
 * Requests a token through the passed SDK for the current user of AuthUtil's own SDK instance,
 * handing the outcome to the callback.
 */
package com.zoho.reports.utils

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMTokenCallback

object OauthTokenUtil {

    fun onRefresh(iamoAuth2SDK: IAMOAuth2SDK, iamTokenCallback: IAMTokenCallback){
        iamoAuth2SDK.getToken(AuthUtil.iamoAuth2SDK.currentUser, iamTokenCallback)
    }
}
