/*
 * Stand-in for the crash-report SDK (not served here): no crash service is reached; each recorded
 * exception is only written to logcat.
 */
package com.zoho.apptics.crash;

import android.util.Log;

public class AppticsNonFatals {
    public static final AppticsNonFatals INSTANCE = new AppticsNonFatals();

    private AppticsNonFatals() {
    }

    public void recordException(Throwable throwable) {
        Log.w("Apptics", "non-fatal exception", throwable);
    }
}
