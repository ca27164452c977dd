/*
 * Stand-in for the in-app update SDK (not served here): no update service is reached, so no
 * update is offered.
 */
package com.zoho.apptics.appupdates;

import android.app.Application;

public class AppticsInAppUpdates {
    public static final AppticsInAppUpdates INSTANCE = new AppticsInAppUpdates();

    private AppticsInAppUpdates() {
    }

    public void init(Application application) {
    }
}
