/*
 * Stand-in for the on-premise sign-in SDK (not served here): its debug log, written to logcat.
 */
package com.zoho.accounts.externalframework;

public class Log {
    public static void d(String message) {
        android.util.Log.d("ZohoSDK", String.valueOf(message));
    }
}
