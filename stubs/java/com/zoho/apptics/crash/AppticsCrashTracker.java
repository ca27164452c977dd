/*
 * Stand-in for the crash-report SDK (not served here): nothing to start, as no crash service is
 * reached.
 */
package com.zoho.apptics.crash;

import android.app.Application;

public class AppticsCrashTracker {
    public static final AppticsCrashTracker INSTANCE = new AppticsCrashTracker();

    private AppticsCrashTracker() {
    }

    public void init(Application application) {
    }
}
