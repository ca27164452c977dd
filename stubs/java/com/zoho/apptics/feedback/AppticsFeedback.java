/*
 * Stand-in for the feedback SDK (not served here): no feedback service is reached. Where the SDK
 * would open its feedback screen, a plain notice shows, in the theme set through AppticsSettings.
 */
package com.zoho.apptics.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.ContextThemeWrapper;

import com.zoho.apptics.common.AppticsSettings;

public class AppticsFeedback {
    public static final AppticsFeedback INSTANCE = new AppticsFeedback();

    private AppticsFeedback() {
    }

    public void init(Application application) {
    }

    public void openFeedback(Activity activity) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, AppticsSettings.INSTANCE.getThemeRes()))
                .setTitle("Feedback")
                .setMessage("The feedback service is not part of this build.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
