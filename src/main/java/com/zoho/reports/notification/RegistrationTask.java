package com.zoho.reports.notification;

import android.os.AsyncTask;

import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.IOException;

/**
 * Asynchronous task that requests the push registration token in the background.
 */
public class RegistrationTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object...args) {
        try {
           getFCMToken();

        } catch (IOException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return null;
    }

    private void getFCMToken() throws IOException {
    }

}
