package com.zoho.ask.zia.analytics;

/**
 * Implement this interface to give the question screen the signed-in user's token and the server it
 * talks to. The class is named in AskZiaConfig and created through its public no-arg constructor.
 */
public interface AskZiaAuthInterface {

    /**
     * Hands the current token, with its prefix, to the callback, or reports an error.
     */
    void getOAuthToken(TokenFetchCallback tokenFetchCallback);

    /**
     * Scheme and host of the analytics server, without a trailing slash.
     */
    String getServerHost();

    /**
     * True when the host app is a white-labelled build; the chat paths differ then.
     */
    boolean isWhiteLabeled();
}
