/*
 * Stand-in for the sign-in SDK (not served here): answer of the privacy policy screen.
 */
package com.zoho.accounts.zohoaccounts;

public interface PrivacyPolicyScreenCallback {
    void onAccepted();

    void onRejected();
}
