package com.zoho.ask.zia.analytics.network;

/**
 * Why a request failed: the HTTP status (0 when no answer came) and a message, taken from the
 * "message" field of a JSON error body when there is one.
 */
public class NetworkRequestError {
    private final int statusCode;
    private final String message;

    public NetworkRequestError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
