/*
 * Records the current wall-clock time in milliseconds as the viewed time of the report whose id is
 * the first execute() argument, via CursorUtil, off the UI thread.
 */
package com.zoho.reports.phone.tasks;

import android.os.AsyncTask;

import com.zoho.reports.phone.util.CursorUtil;

import java.util.Calendar;

public class ViewViewedTimeUpdateTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... reportId) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        CursorUtil.instance.updateViewViewedTime(reportId[0], currentTime);
        return null;
    }
}
