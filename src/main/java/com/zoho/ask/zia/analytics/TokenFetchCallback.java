package com.zoho.ask.zia.analytics;

/**
 * Receives the OAuth token that the host supplies. The token already carries its prefix (for
 * example "Zoho-oauthtoken "), so it is sent as the Authorization header unchanged.
 */
public interface TokenFetchCallback {

    void onTokenFetched(String token);

    void onTokenFetchError();
}
