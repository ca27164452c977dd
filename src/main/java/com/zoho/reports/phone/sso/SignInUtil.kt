/*
 * Gates a sign-in step behind the privacy policy. When the app says the privacy page is still
 * needed, the auth SDK's privacy screen is shown, and analytics init and the action run only after
 * the user accepts. Otherwise both run at once.
 */
package com.zoho.reports.phone.sso

import androidx.fragment.app.FragmentManager
import com.zoho.accounts.zohoaccounts.PrivacyPolicyScreenCallback
import com.zoho.reports.phone.AppGlobal
import com.zoho.reports.phone.util.AppUtil
import com.zoho.reports.utils.AuthUtil

class SignInUtil {
    companion object {
        fun showPrivacyAndProceed(fragmentManager: FragmentManager, action: SignInAction) {
            if (AppUtil.shouldShowPrivacyPage()) {
                val privacyPolicyCallback = object : PrivacyPolicyScreenCallback {
                    // Rejection records nothing and never runs the action.
                    override fun onRejected() {
                    }

                    override fun onAccepted() {
                        AppUtil.setAppPrivacyPolicyShown(true)
                        AppGlobal.appGlobalInstance.appticsInit()
                        action.onAction()
                    }

                }
                AuthUtil.iamoAuth2SDK.showPrivacyPolicyScreen(
                    privacyPolicyCallback,
                    fragmentManager,
                    false
                )
            } else {
                AppGlobal.appGlobalInstance.appticsInit()
                action.onAction()
            }
        }
    }
}
