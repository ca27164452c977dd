/*
 * Stand-in for the analytics SDK (not served here): the tracking choice and the feedback screen's
 * theme. No analytics service is reached, so the tracking choice is not used; the theme is the one
 * the feedback stand-in shows in.
 */
package com.zoho.apptics.common;

public class AppticsSettings {
    public static final AppticsSettings INSTANCE = new AppticsSettings();

    private int themeRes;

    private AppticsSettings() {
    }

    public void setTrackingStatus(AppticsTrackingState trackingState) {
    }

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }

    public int getThemeRes() {
        return themeRes;
    }
}
