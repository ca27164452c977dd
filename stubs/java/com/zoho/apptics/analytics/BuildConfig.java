/*
 * Stand-in for the analytics SDK's build settings (not served here): a release build.
 */
package com.zoho.apptics.analytics;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
