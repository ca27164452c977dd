/*
 * Stand-in for play-services-gcm (not served here): what GcmTaskService.onRunTask is told about
 * the task it runs.
 */
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
