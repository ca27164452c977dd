/*
 * Stand-in for the client-portal sign-in SDK (not served here): a token handed out by
 * IAMClientSDK.
 */
package com.zoho.accounts.clientframework;

public class IAMToken {
    private final String token;

    IAMToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
