/*
 * Connects the app's privacy settings to the Apptics SDK and holds string constants for event
 * groups, event names and preference keys. Three boolean flags (diagnostics, anonymous, crash
 * report) are turned into an AppticsTrackingState. setUser reads the flags from the default
 * SharedPreferences and registers the user only when an email is known. Each of the three toggle
 * methods stores one flag, updates the matching AppUtil flag and then calls setAppticsTracking,
 * which works out the state from AppUtil alone. Every public method that calls the SDK catches
 * Exception and only logs it, so callers never see a failure.
 */
package com.zoho.reports.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zoho.accounts.zohoaccounts.Log;
import com.zoho.apptics.common.AppticsSettings;
import com.zoho.apptics.common.AppticsTrackingState;
import com.zoho.apptics.common.AppticsUser;
import com.zoho.apptics.crash.AppticsNonFatals;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppUtil;

public class JAnalyticsUtil {

    public static final String ZA_EVENTGROUP_THEME_VIOLET = "ThemeViolet";
    public static final String ZA_EVENTGROUP_THEME_BLUE = "ThemeBlue";
    public static final String ZA_EVENTGROUP_THEME_ORANGE = "ThemeOrange";
    public static final String ZA_EVENTGROUP_THEME_RED = "ThemeRed";
    public static final String ZA_EVENTGROUP_THEME_GREEN = "ThemeGreen";
    public static final String ZA_EVENTGROUP_SETTINGS = "Settings";
    public static final String ZA_EVENTGROUP_FAVORITES = "Favorites";
    public static final String ZA_EVENTGROUP_RECENTS = "Recents";
    public static final String ZA_EVENTGROUP_WORKSPACE = "Workspaces";
    public static final String ZA_EVENTGROUP_EXPORT = "Export";
    public static final String ZA_EVENTGROUP_COPY_WORKSPACE = "CopyWorkspace";
    public static final String ZA_EVENTGROUP_AUTHENTICATION = "Authentication";
    public static final String ZA_EVENTGROUP_DASHBOARDS = "Dashboards";
    public static final String ZA_EVENTGROUP_EXPLORER = "Explorer";

    public static final String ZA_EVENT_LOGIN = "Login";
    public static final String ZA_EVENT_SIGNUP = "SignUp";
    public static final String ZA_EVENT_ABOUT = "About";
    public static final String ZA_EVENT_FEEDBACK = "Feedback";
    public static final String ZA_EVENT_THEME = "Theme";
    public static final String ZA_EVENT_WEBVIEW = "DataSheetWebview";
    public static final String ZA_EVENT_PDF = "Pdf";
    public static final String ZA_EVENT_ZIP = "Zip";
    public static final String ZA_EVENT_CSV = "Csv";
    public static final String ZA_EVENT_FAVORITE = "Favorite";
    public static final String ZA_EVENT_IMAGE = "Image";
    public static final String ZA_EVENT_SHARE = "Share";
    public static final String ZA_EVENT_GRIDMODE = "gridMode";
    public static final String ZA_EVENT_LISTMODE = "listMode";
    public static final String ZA_EVENT_SAMPLE = "Sample";
    public static final String ZA_EVENT_DEMO = "Demo";
    public static final String ZA_EVENT_SEARCH = "Search";

    public static final String ZA_EVENT_SORTBYLASTMODIFIED = "SortByLastModified";
    public static final String ZA_EVENT_SORTBYLASTACCESSED = "SortByLastAccessed";
    public static final String ZA_EVENT_SORTBYCREATEDON = "SortByCreatedOn";
    public static final String ZA_EVENT_SORTBYVIEWNAME = "SortByViewName";
    public static final String ZA_EVENT_SORTBYWORKSPACENAME = "SortByWorkspaceName";
    public static final String ZA_EVENT_FILTERBYSELECTEDWORKSPACE = "FilterBySelectedWorkspace";
    public static final String ZA_EVENT_FILTERBYOWNEDWORKSPACES = "FilterByOwnedWorkspaces";
    public static final String ZA_EVENT_FILTERBYSHAREDWORKSPACES = "FilterBySharedWorkspaces";
    public static final String ZA_EVENT_FILTERBYALLWORKSPACES = "FilterByAllWorkspaces";


    public static void addEvent(String event) {
    }

    public static void addEventGroups(String eventGroup, String event) {
    }

    public static void showUserContent(Activity activity) {
    }

    /**
     * Keys of the three privacy flags. setUser reads them with a default of true, and the three
     * toggle methods write them. Changing a key's value orphans anything already saved under the
     * old string.
     */
    public static final String KEY_PREFERENCE_SEND_DIAGNOSTIC_DETAILS = "pref_key_send_diag_details";
    public static final String KEY_PREFERENCE_SEND_ANONYMOUSLY = "pref_key_send_diag_anonymously";
    public static final String KEY_PREFERENCE_SEND_CRASH_REPORT = "pref_key_send_crash_report";

    /**
     * Does nothing when no email is available. All preference flags default to true, so with
     * nothing saved the result is usage and crash tracking without PII.
     */
    public static void setUser() {
        try {
            // In white-label mode getUserEmailId yields the stored address; in the other modes it
            // yields the signed-in user's address, or empty when nobody is signed in. isEmpty
            // treats null like empty, so a signed-out user leaves Apptics untouched.
            String emailId = UserUtil.instance.getUserEmailId();
            if (!TextUtils.isEmpty(emailId)) {
                // The flags come from the default SharedPreferences of the application context.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobal.appGlobalInstance);
                AppticsTrackingState trackingState;

                // The diagnostics, anonymous and crash-report flags are read here. Crash tracking
                // is only added when diagnostics is on.
                boolean sendCrashReport = sharedPreferences.getBoolean(KEY_PREFERENCE_SEND_CRASH_REPORT, true);
                // Example: diagnostics on, anonymous off and crash off gives
                // ONLY_USAGE_TRACKING_WITH_PII. Diagnostics off gives NO_TRACKING whatever the
                // other two flags hold.
                if (sharedPreferences.getBoolean(KEY_PREFERENCE_SEND_DIAGNOSTIC_DETAILS, true)) {
                    if (sharedPreferences.getBoolean(KEY_PREFERENCE_SEND_ANONYMOUSLY, true)) {
                        trackingState = sendCrashReport ? AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII : AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII;
                    } else {
                        trackingState = sendCrashReport ? AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII : AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII;
                    }
                } else {
                    trackingState = AppticsTrackingState.NO_TRACKING;
                }
                AppticsSettings.INSTANCE.setTrackingStatus(trackingState);
                AppticsUser.INSTANCE.setUser(emailId);
            }
        } catch (Exception e) {
            // Any exception, whether from the email lookup or the SDK, is only logged at debug
            // level. Nothing is rethrown, and any step that ran before the failure stays applied.
            Log.d(e.toString());
        }
    }

    /**
     * Forwards a caught throwable to Apptics as a non-fatal report. If recording itself throws,
     * the error is logged and dropped, so reporting cannot break the caller.
     */
    public static void setNotFatalException(Throwable throwable) {
        try {
            AppticsNonFatals.INSTANCE.recordException(throwable);
        } catch (Exception e) {
            Log.d(e.toString());
        }
    }

    /**
     * Stores the crash-report choice in both AppUtil and SharedPreferences, then reapplies
     * tracking. AppUtil must be updated before setAppticsTracking, because that method reads the
     * AppUtil flags rather than the preference. apply() writes asynchronously, which does not
     * affect the new state.
     */
    public static void reportCrashForCurrentUser(boolean isChecked) {
        try {
            AppUtil.instance.setSendCrashReport(isChecked);
            SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PREFERENCE_SEND_CRASH_REPORT, isChecked);
            editor.apply();
            setAppticsTracking();
        } catch (Exception e) {
            Log.d(e.toString());
        }
    }

    /**
     * Same pattern for the diagnostics flag. Here the preference is written first, but only the
     * AppUtil update has to come before setAppticsTracking.
     */
    public static void sendDiagnosticsUsageStatistics(boolean isChecked) {
        try {
            SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PREFERENCE_SEND_DIAGNOSTIC_DETAILS, isChecked);
            editor.apply();
            AppUtil.instance.setSendDiagnosticsDetails(isChecked);
            setAppticsTracking();
        } catch (Exception e) {
            Log.d(e.toString());
        }
    }

    /**
     * Same pattern for the anonymous flag, which decides whether the recomputed state is a
     * WITH_PII or a WITHOUT_PII value.
     */
    public static void trackAnonymously(boolean isChecked) {
        try {
            SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_PREFERENCE_SEND_ANONYMOUSLY, isChecked);
            editor.apply();
            AppUtil.instance.setAnonymously(isChecked);
            setAppticsTracking();
        } catch (Exception e) {
            Log.d(e.toString());
        }
    }

    /**
     * Derives the state from the three AppUtil flags. Example: anonymous, crash on and diagnostics
     * off gives ONLY_CRASH_TRACKING_WITHOUT_PII. Not anonymous with crash off gives
     * ONLY_USAGE_TRACKING_WITH_PII when diagnostics is on, and NO_TRACKING otherwise.
     */
    private static void setAppticsTracking() {
        // The flags are read through AppUtil, not from the SharedPreferences the callers just
        // wrote.
        boolean isSendCrashReport = AppUtil.instance.sendCrashReport();
        boolean isSendDiagnostics = AppUtil.instance.sendDiagnosticsDetails();
        boolean isAnonymously = AppUtil.instance.IsAnonymously();

        // Each branch tests crash and diagnostics in the same order. Both on yields usage and
        // crash tracking, one on yields only that kind, and none yields NO_TRACKING.
        if (isAnonymously) {
            if (isSendCrashReport && isSendDiagnostics) {
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII);
            } else if (isSendCrashReport) {
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII);
            } else if (isSendDiagnostics) {
                // Reached when crash reporting is off and diagnostics is on.
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII);
            } else {
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.NO_TRACKING);
            }
        } else {
            // Example: anonymous off with crash and diagnostics both on gives
            // USAGE_AND_CRASH_TRACKING_WITH_PII.
            if (isSendCrashReport && isSendDiagnostics) {
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII);
            } else if (isSendCrashReport) {
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII);
            } else if (isSendDiagnostics) {
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII);
            } else {
                AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.NO_TRACKING);
            }
        }
    }

    /**
     * Detaches the given address from Apptics. A failure is only logged, so the caller continues
     * either way.
     */
    public static void removeUser(String emailId) {
        try {
            AppticsUser.INSTANCE.removeUser(emailId);
        } catch (Exception e) {
            Log.d(e.toString());
        }
    }


}
