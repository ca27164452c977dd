/*
 * Stand-in for the feedback SDK (not served here): no feedback service is reached, so no feedback
 * screen opens.
 */
package com.zoho.apptics.feedback;

import android.app.Activity;
import android.app.Application;

public class AppticsFeedback {
    public static final AppticsFeedback INSTANCE = new AppticsFeedback();

    private AppticsFeedback() {
    }

    public void init(Application application) {
    }

    public void openFeedback(Activity activity) {
    }
}
