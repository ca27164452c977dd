/*
 * Stand-in for the sign-in SDK (not served here): a token handed out by IAMOAuth2SDK, or the
 * error status of a failed fetch.
 */
package com.zoho.accounts.zohoaccounts;

public class IAMToken {
    private final String token;
    private final IAMErrorCodes status;

    IAMToken(String token, IAMErrorCodes status) {
        this.token = token;
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public IAMErrorCodes getStatus() {
        return status;
    }
}
