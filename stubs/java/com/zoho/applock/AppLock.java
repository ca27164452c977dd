/*
 * Stand-in for the app-lock library (not served here): no lock screen and no passcode. It keeps
 * the lock status (1 on, 0 off) and the lock delay code (0 immediately, 1 one minute, 2 five
 * minutes, 3 ten minutes) in SharedPreferences, lets the app set them through onboarding and a
 * plain settings dialog, and tells the app's listener of each change.
 */
package com.zoho.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppLock {
    private static final String PREFS = "applock_stub";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DURATION = "duration";
    private static final int STATUS_ON = 1;
    private static final int STATUS_OFF = 0;
    private static final String[] SETTINGS_CHOICES = {"Off", "On, immediately", "On, after 1 minute",
            "On, after 5 minutes", "On, after 10 minutes"};

    private static AppLock instance;

    private final Application application;
    private final SharedPreferences prefs;
    private AppLockListener listener;

    private AppLock(Application application) {
        this.application = application;
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AppLock getInstance(Application application, AppLockListener listener, AppLockThemeManager themeManager, int appIconRes) {
        if (instance == null || instance.application != application) {
            instance = new AppLock(application);
        }
        instance.listener = listener;
        return instance;
    }

    public int getStatus() {
        return prefs.getInt(KEY_STATUS, STATUS_OFF);
    }

    public int getLockDuration() {
        return prefs.getInt(KEY_DURATION, 0);
    }

    /**
     * Onboarding turns the lock on, asked for at once.
     */
    public void startAppLockActivityForOnboarding(Activity activity) {
        prefs.edit().putInt(KEY_STATUS, STATUS_ON).putInt(KEY_DURATION, 0).apply();
        listener.passcodeOnboardOn();
    }

    /**
     * A dialog to turn the lock off, or on with a delay.
     */
    public void startSettingsActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        int checked = getStatus() == STATUS_ON ? getLockDuration() + 1 : 0;
        new AlertDialog.Builder(activity)
                .setTitle("App lock")
                .setSingleChoiceItems(SETTINGS_CHOICES, checked, (dialog, which) -> {
                    boolean wasOn = getStatus() == STATUS_ON;
                    if (which == 0) {
                        prefs.edit().putInt(KEY_STATUS, STATUS_OFF).apply();
                        if (wasOn) {
                            listener.passcodeOff();
                        }
                    } else {
                        prefs.edit().putInt(KEY_STATUS, STATUS_ON).putInt(KEY_DURATION, which - 1).apply();
                        if (!wasOn) {
                            listener.passcodeOn();
                        }
                        listener.durationStatus(which - 1);
                    }
                    dialog.dismiss();
                })
                .show();
    }

    public void clearAllAppLockData() {
        prefs.edit().clear().apply();
    }
}
