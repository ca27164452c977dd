/*
 * Stand-in for the sign-in SDK (not served here): errors a token call reports. no_user is the one
 * the stand-in itself gives, when no user is signed in.
 */
package com.zoho.accounts.zohoaccounts;

public enum IAMErrorCodes {
    NETWORK_ERROR("No network connection"),
    user_feedback("The user asked to send feedback"),
    scope_already_enhanced("The scope is already enhanced"),
    no_user("No user is signed in");

    private final String description;

    IAMErrorCodes(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
