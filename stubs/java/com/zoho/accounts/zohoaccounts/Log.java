/*
 * Stand-in for the sign-in SDK (not served here): its debug log, written to logcat.
 */
package com.zoho.accounts.zohoaccounts;

public class Log {
    public static void d(String message) {
        android.util.Log.d("IAMOAuth2SDK", String.valueOf(message));
    }
}
