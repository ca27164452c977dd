/*
 * Stand-in for the analytics SDK (not served here): an event that AppticsEvents can record, with
 * its own id and the id of its group (the project's ZAEvents enums implement it).
 */
package com.zoho.apptics.analytics;

public interface EventProtocol {
    long getValue();

    long getGroupId();
}
