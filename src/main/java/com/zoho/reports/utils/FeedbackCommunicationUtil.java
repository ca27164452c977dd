/*
 * Supplies the feedback screen's callbacks: diagnostic JSON built from user and device details,
 * the app log file, the sender address, an HTTPS connection carrying auth and app headers, the
 * endpoint URL, and theme and feature flags. User details are gathered in the constructor, but
 * getDiagnosticDetails builds them again on each call. Each collector catches its own exceptions,
 * reporting them through JAnalyticsUtil or the app log, and returns whatever it built so far,
 * which for the file and the connection can be null.
 */
package com.zoho.reports.utils;

import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.zoho.reports.feedback.FeedbackListener;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.VGlobals;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.UrlConstant;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCommunicationUtil implements FeedbackListener {

    JSONObject userDetails = new JSONObject();

    public FeedbackCommunicationUtil() {
        userDetails = getUserDetails();
    }

    @Override
    public JSONObject getDiagnosticDetails() {
        JSONObject diagnosticDetails = new JSONObject();
        try {
            // Both branches call getUserDetails again, so the details sent are freshly built and
            // the field filled by the constructor only decides which branch runs.
            if (userDetails.length() == 0) {
                diagnosticDetails.put("User Details", getUserDetails());
            } else {
                diagnosticDetails.put("User Details", getUserDetails());
            }
            diagnosticDetails.put("Device Details", getDeviceDetails());
        } catch (JSONException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return diagnosticDetails;
    }

    @Override
    public File getLogFile() {
        File feedbackLogFile = null;
        try {
            // A marker line is written into the log before the file path under the app-specific
            // external files directory is built.
            AppUtil.logDataToFile("*** feedback ***", null);
            feedbackLogFile = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("ZReportsLog") + "/ZREPORTS_LOG.txt");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return feedbackLogFile;
    }

    @Override
    public String getFromAddress() {
        return AppUtil.instance.getEmailAddress();
    }

    @Override
    public HttpURLConnection getAuthenticatedConnection(String endPoint) {
        HttpsURLConnection connection = null;
        try {
            // The boundary is the current time in milliseconds wrapped in "===", as in
            // "===<millis>===", and is placed in the Content-Type header.
            String boundary = "===" + System.currentTimeMillis() + "===";
            URL baseUrl = new URL(endPoint);
            // The cast expects an https endpoint; a plain http URL throws ClassCastException,
            // which the catch logs, and null is returned.
            connection = (HttpsURLConnection) baseUrl.openConnection();
            connection.setUseCaches(false);
            // Chunked streaming in 1024-byte chunks lets the body be written without knowing its
            // length in advance.
            connection.setChunkedStreamingMode(1024);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("User-Agent", VGlobals.getInstance().getUserAgent());
            connection.setRequestProperty("X-App-BuildID", "" + VGlobals.getInstance().getAppBuildId());
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("ZohoNativeAppFeedbackIdentifier", VGlobals.getInstance().getAppName() + " version " + VGlobals.getInstance().getAppVersion() + " on Android - Feedback");
            // The token comes from AuthUtil, so its prefix and source depend on whether the build
            // is white-label.
            connection.setRequestProperty("Authorization", AuthUtil.getOAuthWithPrefix());
            // MDM headers are applied last, and setRequestProperty replaces an earlier value of
            // the same name, so one of them can override a header set above.
            Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }

        } catch (Exception e) {
            // Only the message is logged; the connection, configured up to the failing step or
            // null, is still returned unconnected.
            AppUtil.logDataToFile(" " + e.getMessage(), null);
        }
        return connection;
    }

    @Override
    public String getBaseUrl(String serviceId) {
        // Returns the feedback URL with a trailing "?" whatever serviceId is; 356 is only the
        // builder's initial capacity.
        StringBuilder RequetedUrl = new StringBuilder(356);
        String baseUrl = UrlConstant.feedbackUrl + "?";
        RequetedUrl.append(baseUrl);
        return RequetedUrl.toString();
    }

    @Override
    public String getReferrer() {
        return "ZohoReportsAndroid";
    }

    @Override
    public void onSuccessFeedbackStatus() {

    }

    @Override
    public void onFailureFeedbackStatus() {

    }

    @Override
    public int getThemeId() {
        return AppUtil.instance.getTheme();
    }

    @Override
    public Boolean isScreenshotEnabled() {
        return false;
    }

    @Override
    public Boolean isCopyTextEnabled() {
        return AppUtil.instance.allowTextCopy();
    }

    @Override
    public Typeface getTypeface() {
        return null;
    }


    @Override
    public boolean showAttachImageAndFileOption() {
        return false;
    }

    /**
     * Collects user agent, time zone, data centre, notification registration time and ZUID. Only a
     * ClassCastException from the inner block is caught there, so the ZUID is still added after
     * it; any other exception goes to the outer catch and the keys added so far are returned.
     */
    private static JSONObject getUserDetails() {
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject();
            obj.put("User-Agent", VGlobals.getInstance().getUserAgent());

            try {
                String userTimeZone;
                userTimeZone = AppUtil.instance.getUserTimeZone();
                String dc = AuthUtil.getDataCenter();
                // A non-empty data centre is upper-cased, so "us" becomes "US"; an empty or null
                // one is replaced by the base domain.
                if (!TextUtils.isEmpty(dc)) {
                    dc = dc.toUpperCase();
                } else {
                    dc = AuthUtil.getBaseDomain();
                }

                obj.put("UserTimezone", userTimeZone);
                obj.put("Data Centre", dc);
                obj.put("Notification RegisterTime", AppUtil.getNotificationRegistrationTime());
            } catch (ClassCastException e) {
                JAnalyticsUtil.setNotFatalException(e);
            }

            obj.put("ZUID", AppUtil.instance.getZuId());
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return obj;
    }

    /**
     * Reports push registration, OS version, whether the app's notifications are enabled, model,
     * manufacturer, device time and default time-zone ID; a failure keeps the keys already put.
     */
    private static JSONObject getDeviceDetails() {
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject();
            obj.put("isPushNotificationEnabled", AppUtil.isDeviceRegisteredForPushNotification());
            obj.put("Android Version", android.os.Build.VERSION.RELEASE);
            obj.put("isDeviceNotificationEnabled", NotificationManagerCompat.from(AppGlobal.appGlobalInstance).areNotificationsEnabled());
            obj.put("Device Model", android.os.Build.MODEL);
            obj.put("Manufacturer", android.os.Build.MANUFACTURER);
            obj.put("Device Time", AppUtil.instance.getDeviceTime());
            obj.put("Device TimeZone", TimeZone.getDefault().getID());
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return obj;
    }
}
