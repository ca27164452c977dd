/*
 * Stand-in for the on-premise sign-in SDK (not served here): a token handed out by ZohoSDK.
 */
package com.zoho.accounts.externalframework;

public class ZohoToken {
    private final String token;

    ZohoToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
