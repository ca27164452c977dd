/*
 * Stand-in for the analytics SDK (not served here): the tracking choice and the feedback screen's
 * theme. No analytics service is reached, so nothing depends on them.
 */
package com.zoho.apptics.common;

public class AppticsSettings {
    public static final AppticsSettings INSTANCE = new AppticsSettings();

    private AppticsSettings() {
    }

    public void setTrackingStatus(AppticsTrackingState trackingState) {
    }

    public void setThemeRes(int themeRes) {
    }
}
