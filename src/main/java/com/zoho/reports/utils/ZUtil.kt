/*
 * Returns the auth SDK's current user. When there is none, it also starts a logout and removal
 * before returning null.
 */
package com.zoho.reports.utils

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.UserData
import com.zoho.reports.phone.activities.AppBaseActivity
import com.zoho.reports.phone.util.AppUtil

object ZUtil {
    fun getUserData(): UserData? {
        val iamoAuth2SDK = AuthUtil.iamoAuth2SDK
        var currentUser = iamoAuth2SDK.currentUser
        if (currentUser == null) {
            // Both listener outcomes call the same app sign-out with the current activity, so a
            // failed logout signs the app out just as a successful one does.
            iamoAuth2SDK.logoutAndRemove(null, object : IAMOAuth2SDK.OnLogoutListener {
                override fun onLogoutSuccess() {
                    AppUtil.instance.signout(AppBaseActivity.getCurrentActivity(), false)
                }

                override fun onLogoutFailed() {
                    AppUtil.instance.signout(AppBaseActivity.getCurrentActivity(), false)
                }

            })
        }
        return currentUser
    }

}
