/*
 * Stand-in for the analytics SDK (not served here): no analytics service is reached; each event
 * is only written to logcat.
 */
package com.zoho.apptics.analytics;

import android.util.Log;

public class AppticsEvents {
    public static final AppticsEvents INSTANCE = new AppticsEvents();

    private AppticsEvents() {
    }

    public void addEvent(EventProtocol event) {
        Log.d("Apptics", "event " + event + " (" + event.getGroupId() + "/" + event.getValue() + ")");
    }
}
