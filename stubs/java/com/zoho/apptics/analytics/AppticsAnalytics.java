/*
 * Stand-in for the analytics SDK (not served here): nothing to start, as no analytics service is
 * reached.
 */
package com.zoho.apptics.analytics;

import android.app.Application;

public class AppticsAnalytics {
    public static final AppticsAnalytics INSTANCE = new AppticsAnalytics();

    private AppticsAnalytics() {
    }

    public void init(Application application) {
    }
}
