/*
 * Stand-in for the analytics SDK (not served here): what the user allows to be tracked.
 */
package com.zoho.apptics.common;

public enum AppticsTrackingState {
    NO_TRACKING,
    USAGE_AND_CRASH_TRACKING_WITH_PII,
    USAGE_AND_CRASH_TRACKING_WITHOUT_PII,
    ONLY_USAGE_TRACKING_WITH_PII,
    ONLY_USAGE_TRACKING_WITHOUT_PII,
    ONLY_CRASH_TRACKING_WITH_PII,
    ONLY_CRASH_TRACKING_WITHOUT_PII
}
