/*
 * Hosts the feedback form and answers its two requests: show the diagnostic details and show the
 * log file. Each is read through FeedbackUtil.listener and shown as plain text in a dialog with
 * one OK button. A failed read is reported as a non-fatal exception. The dialog still opens in
 * that case, with empty or partial text, so the form stays usable.
 */
package com.zoho.reports.phone.activities;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.zoho.reports.R;
import com.zoho.reports.feedback.FeedBackFragment;
import com.zoho.reports.feedback.FeedbackUtil;
import com.zoho.reports.utils.JAnalyticsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The in-app feedback form (FeedBackFragment) of the sign-in screen. It shows the diagnostic
 * details and the log file the form offers to attach.
 */
public class FeedbackActivity extends AppBaseActivity implements FeedBackFragment.FeedbackActivityCommunicator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerContent(R.string.signin_feedback);
        // Only on a fresh start; after recreation the restored fragment is already in the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.screens_fragment_container, new FeedBackFragment())
                    .commit();
        }
    }

    @Override
    public void viewDiagnosticDetails() {
        String details = "";
        try {
            // The call sits inside the try, so any exception here, including a null listener,
            // leaves details empty and the dialog still opens.
            details = FeedbackUtil.listener.getDiagnosticDetails().toString(2);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        showDetails(R.string.feedback_diagnostic, details);
    }

    @Override
    public void viewLog() {
        StringBuilder log = new StringBuilder();
        // A null or missing log file skips reading, and the dialog shows an empty message.
        File logFile = FeedbackUtil.listener.getLogFile();
        if (logFile != null && logFile.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
                String line;
                // Each line is appended with a '\n', so the text ends with a newline. An error
                // partway through keeps the lines read so far.
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            } catch (Exception e) {
                JAnalyticsUtil.setNotFatalException(e);
            }
        }
        showDetails(R.string.feedback_system_log, log.toString());
    }

    private void showDetails(int title, String text) {
        // A null listener on the positive button just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.alert_ok, null)
                .show();
    }
}
