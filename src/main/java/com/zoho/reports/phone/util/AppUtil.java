/*
 * Collects app-wide helpers that work through one shared AppUtil.instance and the application
 * object AppGlobal.appGlobalInstance. Most methods read or write a single key in the app's
 * SharedPreferences. Those keys cover session identity, onboarding flags, per-tab sort and filter
 * choices, contact sync state, notification settings and theme. A few fields cache identity values
 * in memory and re-read the preference whenever the cached value is empty. Sign-out stops the
 * contacts service, may deregister push notifications and then starts a sign-out task. The
 * remaining methods are stateless helpers for dates, bitmaps, files, dp conversion, animations,
 * permissions and screen launches.
 */
package com.zoho.reports.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.ZReportsExceptionHandler;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.domain.models.DatabaseViewModel;
import com.zoho.reports.phone.domain.models.FilterListModel;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.notification.GlobalNotificationActivity;
import com.zoho.reports.phone.notification.NotificationUtil;
import com.zoho.reports.phone.notification.ScheduleFailActivity;
import com.zoho.reports.phone.notification.UseCase.RegisterForPushNotificationUC;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;
import com.zoho.reports.phone.reportsWebView.WebViewActivity;
import com.zoho.reports.phone.services.ContactsDownloadService;
import com.zoho.reports.phone.tasks.SignoutTask;
import com.zoho.reports.phone.tasks.SignoutTaskOP;
import com.zoho.reports.phone.workspaceExplorer.WorkspaceExplorerActivity;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * Shared instance that callers reach as AppUtil.instance. Several methods here call
     * instance.isTablet() or instance.appMode() internally, including static ones such as
     * getUserAgent and getWorkspaceIsGridPreference, so it must be assigned before any of them
     * run.
     */
    public static AppUtil instance;
    /**
     * In-memory copies of preference values. Each matching getter treats null or empty as "not
     * loaded" and re-reads the preference, so an empty stored value is looked up again on every
     * call.
     */
    private String mZuId=null;
    private String oldMZuId;
    private String mAuthtoken=null;
    private String mUserName=null;
    private String mEmailAddress=null;
    private String mZRAuthKey=null;
    /**
     * -1 is the "not yet loaded" sentinel. getLastLoggedInTime replaces it with the stored value,
     * or keeps -1 when none was ever saved.
     */
    private long mLastLoggedInTime = -1;
    /**
     * Last user agent built by getUserAgent. When a rebuild throws, the previous value is kept and
     * returned.
     */
    public static String mUserAgent;
    /**
     * Filled lazily by getVersion. It stays null if the package lookup fails, so the next call
     * tries again.
     */
    private static String appVersion = null;


    /**
     * Returns the versionName of this app's own package, looked up once and then served from the
     * static cache. It may return null when the lookup failed.
     */
    public static String getVersion() {
        if (appVersion == null) {
            try {
                // NameNotFoundException can only come from the package lookup. It is reported to
                // analytics and leaves appVersion null.
                appVersion = AppGlobal.appGlobalInstance.getPackageManager().getPackageInfo(AppGlobal.appGlobalInstance.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                JAnalyticsUtil.setNotFatalException(e);

            }
        }
        return appVersion;
    }

    /**
     * Uses the active-network query and returns true only when a network exists and reports itself
     * connected. A network that is still connecting counts as offline here, unlike in
     * isNetworkConnectionAvailable.
     */
    public static final boolean isConnectedToNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppGlobal.appGlobalInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Normalises a description for display. Null, empty text or the two-character text backslash-N
     * are replaced with the localized not-provided string; any other text is returned unchanged.
     */
    public String correctedDbViewDescription(String description){
        String correctedDescription = "";
        if (description == null || description.equals("\\N") || description.length() == 0) {
            correctedDescription = AppGlobal.appGlobalInstance.getString(R.string.description_not_provided);
        } else {
            correctedDescription = description;
        }
        return correctedDescription;
    }

    /**
     * Uses ContextCompat on API 23 and later and the older Resources.getColor below it. Both
     * resolve the color against the application context, not an activity theme.
     */
    public static int getColor(int colorID){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return ContextCompat.getColor(AppGlobal.appGlobalInstance, colorID);
        } else {
            return AppGlobal.appGlobalInstance.getResources().getColor(colorID);
        }
    }

    /**
     * Builds the user agent from the WebView default, with everything before its first "("
     * replaced by the fixed app prefix and the version plus a space. A tablet marker is then
     * appended and, when signed in, "; DC:" with the upper-cased account location and a closing
     * ";". For "X/5.0 (Linux; ...)", version 1.2 and a tablet, the result starts with the prefix
     * and "/1.2 (Linux; ...); D:Tablet".
     */
    public static String getUserAgent(Context context){
        try {
            String userAgentpart="";
            String mAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            try{
                // A throwaway WebView is created only to read its default user-agent string.
                WebView wb = new WebView(AppGlobal.appGlobalInstance);
                userAgentpart = wb.getSettings().getUserAgentString();
                // String.replace swaps every occurrence of the leading text, not only the first.
                // If the default has no "(", indexOf gives -1, substring throws, and userAgentpart
                // keeps the unmodified default.
                userAgentpart=userAgentpart.replace(userAgentpart.substring(0, userAgentpart.indexOf("(")),"ZohoAnalytics/"+mAppVersion+" ");
            }catch(Exception e){
                JAnalyticsUtil.setNotFatalException(e);
            }
            // Calls isTablet through the shared instance, so this static method fails with an
            // exception (caught below) if instance is still null.
            if(instance.isTablet()){
                userAgentpart =userAgentpart +"; D:Tablet";
            }
            // Constants.userAgentpart is stored before the location suffix is added, so it never
            // carries the "DC:" part; mUserAgent below does.
            Constants.userAgentpart = userAgentpart;


            // The location comes from the accounts SDK's current user. This branch runs only when
            // that SDK reports a signed-in user.
            if(AuthUtil.iamoAuth2SDK.isUserSignedIn()) {
                String location = IAMOAuth2SDK.getInstance(AppGlobal.appGlobalInstance).getCurrentUser().getLocation().toUpperCase();
                userAgentpart = userAgentpart + "; DC:" + location+";";
            }
            mUserAgent = userAgentpart;
        }catch(Exception e){
            JAnalyticsUtil.setNotFatalException(e);
            e.printStackTrace();
        }
        return mUserAgent;
    }
    /**
     * Looks the name up in the report subtype names first and then in the data subtype names. It
     * returns the index stored at the same array position as the first match, and 0 for an unknown
     * name.
     */
    public static int getViewType(String displayOrderName) {
        for (int i = 0; i < AppConstants.DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES.length; i++) {
            if (AppConstants.DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES[i].equals(displayOrderName)) return AppConstants.DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES[i];
        }
        for (int i = 0; i < AppConstants.DISPLAY_ORDER_OF_DATA_SUBTYPE_NAMES.length; i++) {
            if (AppConstants.DISPLAY_ORDER_OF_DATA_SUBTYPE_NAMES[i].equals(displayOrderName)) return AppConstants.DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES[i];
        }
        return 0;
    }
    /**
     * Lazily loads the stored "zuId". setZuId refreshes this cache, but setZid writes only the
     * preference, so a non-empty cached value survives it.
     */
    public String getZuId() {
        if(TextUtils.isEmpty(mZuId)) {
            mZuId=AppGlobal.appGlobalInstance.getSharedPreferences().getString("zuId","");
        }
        return mZuId;
    }
    /**
     * Same lazy pattern for "oldZuId", which only setOldZid writes.
     */
    public String getOldZuId() {
        if(TextUtils.isEmpty(oldMZuId)) {
            oldMZuId=AppGlobal.appGlobalInstance.getSharedPreferences().getString("oldZuId","");
        }
        return oldMZuId;
    }
    /**
     * Returns the cached token or re-reads "authtoken". After clearAuthtoken the field is null and
     * the key removed, so this returns "".
     */
    public String getAuthtoken() {
        if(TextUtils.isEmpty(mAuthtoken)) {
            mAuthtoken=AppGlobal.appGlobalInstance.getSharedPreferences().getString("authtoken","");
        }
        return mAuthtoken;
    }




    /**
     * In cloud mode it first deregisters push notifications when the device is marked registered
     * and removes the analytics user. It then always proceeds to sign out; other modes go straight
     * to the sign-out task.
     */
    public void signout(Context context, boolean isLogout) {

        if (instance.appMode() == AppConstants.MODE_CLOUD){
            if (isDeviceRegisteredForPushNotification()) deRegisterForPushNotification(context, isLogout, false);
            if (instance.appMode() == AppConstants.MODE_CLOUD || instance.appMode() == AppConstants.MODE_ONPREMISE) {
                JAnalyticsUtil.removeUser(UserUtil.instance.getUserEmailId());
            }
        }
        proceedToSignOut(context, isLogout);
    }

    /**
     * The contacts download service is stopped before SignoutTask starts. The third SignoutTask
     * argument, false, marks a normal sign-out, unlike the true passed by
     * signOutForInvalidSession.
     */
    private void proceedToSignOut(Context context, boolean isLogout) {
        AppGlobal.appGlobalInstance.stopService(new Intent(null, null, AppGlobal.appGlobalInstance, ContactsDownloadService.class));
        new SignoutTask(context, isLogout, false).execute();
    }
    /**
     * Sign-out path that only starts SignoutTaskOP. It does none of the service, push or analytics
     * cleanup done by signout.
     */
    public void signoutforAuthErrorOP(Context context){
      new SignoutTaskOP(context).execute();
    }
    /**
     * Unlike signout, this deregisters push in every app mode when the device is marked registered
     * and passes true as the invalid-session flag. It removes the analytics user only after
     * starting the task and does not stop the contacts service.
     */
    public void signOutForInvalidSession(Context context, boolean isLogout) {
        if (isDeviceRegisteredForPushNotification()) deRegisterForPushNotification(context, isLogout, true);
        new SignoutTask(context, isLogout, true).execute();
        if (instance.appMode() == AppConstants.MODE_CLOUD || instance.appMode() == AppConstants.MODE_ONPREMISE) {
            JAnalyticsUtil.removeUser(UserUtil.instance.getUserEmailId());
       }
    }

    /**
     * Clears shown notifications, then runs the registration use case with both request flags
     * false. Success needs no action.
     */
    private void deRegisterForPushNotification(Context context, boolean isLogout, boolean isInvalidSession) {
        NotificationUtil.instance.clearAllNotification();
        RegisterForPushNotificationUC registerForPushNotificationUC = new RegisterForPushNotificationUC(ReportsRepository.getInstance(context));
        RegisterForPushNotificationUC.RequestValues requestValues = new RegisterForPushNotificationUC.RequestValues(false, false);
        UseCaseHandler.getInstance().execute(registerForPushNotificationUC, requestValues, new UseCase.UseCaseCallback<RegisterForPushNotificationUC.ResponseValue>() {

            @Override
            public void onSuccess(RegisterForPushNotificationUC.ResponseValue response) {

            }

            @Override
            public void onError(AppError appError) {
                // A failed deregistration stores a marker through CursorUtil.insertInstallationId;
                // the sign-out that called this method carries on either way.
                CursorUtil.instance.insertInstallationId("RequireNewInstId");
            }
        });
    }


    /**
     * Instance-level form of isConnectedToNetwork with the same result.
     */
    public boolean isNetWorkConnectionAvailable() {
        if (AppUtil.isConnectedToNetwork()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Putting null into SharedPreferences removes the key, so the fields and the stored
     * "authtoken" and "zrAuthKey" entries are all cleared. apply updates the in-memory preferences
     * at once and writes to disk in the background.
     */
    public void clearAuthtoken() {
        mAuthtoken = null;
        mZRAuthKey = null;
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("authtoken", mAuthtoken);
        edit.putString("zrAuthKey", mZRAuthKey);
        edit.apply();
    }

    /**
     * Wipes every WebView cookie, then restores those saved in the "ssoPreference" file. Each
     * stored value must be a String of the form URL, "_VTOUCH_", cookie text.
     */
    public void resetCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences("ssoPreference", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPreferences.getAll();
        for (Object obj : allEntries.values()) {
            String cookie = (String) obj;
            // The part before the separator is the URL and the part after it the cookie. A value
            // without the separator leaves one part, and cookieParts[1] throws.
            String[] cookieParts = cookie.split("_VTOUCH_");
            cookieManager.setCookie(cookieParts[0], cookieParts[1]);
        }
        // Below API 21 the cookie changes must be flushed explicitly through CookieSyncManager;
        // newer versions skip this call.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        }
    }
    /**
     * Updates the cached field and the "userName" preference together, so getUserName sees the new
     * value at once, even before apply reaches disk.
     */
    public void setUserName(String userName) {
        mUserName = userName;
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("userName", userName);
        edit.apply();
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("emailAddress", emailAddress);
        edit.apply();
    }

    /**
     * Lazily reads "userName"; an empty cache is always re-read from preferences.
     */
    public String getUserName() {
        if(TextUtils.isEmpty(mUserName)) {
            mUserName=AppGlobal.appGlobalInstance.getSharedPreferences().getString("userName","");
        }
        return mUserName;
    }
    public String getEmailAddress() {
        if(TextUtils.isEmpty(mEmailAddress)) {
            mEmailAddress=AppGlobal.appGlobalInstance.getSharedPreferences().getString("emailAddress","");
        }
        return mEmailAddress;
    }
    /**
     * Writes the field and the "zuId" key together; compare setZid, which writes only the key.
     */
    public void setZuId(String zuId) {
        mZuId = zuId;
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("zuId", zuId);
        edit.apply();
    }

    /**
     * Writes all three contact-download values in one edit. isOrgCategory goes to
     * "isOrgContactsDownloaded" and isDownloadCompleted to "isContactsDownloaded"; nextRetryIndex
     * replaces "contactsDownloadIdx".
     */
    public void setContactsDownloadStatus(boolean isDownloadCompleted,boolean isOrgCategory ,int nextRetryIndex) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("isOrgContactsDownloaded", isOrgCategory);
        edit.putBoolean("isContactsDownloaded", isDownloadCompleted);
        edit.putInt("contactsDownloadIdx", nextRetryIndex);
        edit.apply();
    }

    /**
     * false until setContactsDownloadStatus stores otherwise.
     */
    public boolean isOrgContactsDownloadCompleted() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isOrgContactsDownloaded", false);
    }

    public boolean isContactsDownloadCompleted() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isContactsDownloaded", false);
    }
    /**
     * 0 when no retry index is stored. setContactsDownloadStatus and setContactsRetryIndex both
     * write this key.
     */
    public int getContactsRetryIndex() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getInt("contactsDownloadIdx", 0);
    }
    public void setContactsRetryIndex(int index) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putInt("contactsDownloadIdx", index);
        edit.apply();
    }
    /**
     * A separate flag from the org and general contact flags, false until set.
     */
    public boolean isPersonalContactsDownloadCompleted() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isPersonalContactCompleted", false);
    }
    public void setPersonalContactsDownloadCompleted(boolean value) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("isPersonalContactCompleted", value);
        edit.apply();
    }

    /**
     * Deletes the whole cache tree, including the cache directory itself. Failures are reported to
     * analytics and otherwise ignored.
     */
    public static void trimCache() {
        try {
            File dir = AppGlobal.appGlobalInstance.getCacheDir();
            if (dir != null && dir.isDirectory()) deleteDir(dir);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
    /**
     * Depth-first delete: every child is removed before its parent. The first child that fails
     * stops the walk and returns false, leaving the rest in place; a plain file skips the loop and
     * is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A null argument returns false without touching the disk.
        return dir != null && dir.delete();
    }
    /**
     * Empties the cache directory, then clears every key in the app preferences, including flags
     * such as onboarding state and theme.
     */
    public void clearOldUserData() {
        AppUtil.trimCache();
        AppGlobal.appGlobalInstance.getSharedPreferences().edit().clear().apply();
    }
    /**
     * Boolean.valueOf gives true only for the text "true" in any letter case. A missing key gives
     * null and therefore false.
     */
    public boolean isPrefxAvail() {
        return Boolean.valueOf(AppGlobal.appGlobalInstance.getSharedPreferences().getString("is_pfx", null));
    }
    public void setIsPrefxAvail(String is_pfx) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("is_pfx", is_pfx);
        edit.apply();
    }

    /**
     * "dcl_bd" holds the base domain and "dcl_pfx" the data-centre prefix; both default to "".
     */
    public String getBaseDomain() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("dcl_bd", "");
    }
    public void setBaseDomain(String baseDomain) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("dcl_bd", baseDomain);
        edit.apply();
    }
    public String getDataCentre() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("dcl_pfx", "");
    }
    public void setDataCentre(String dataCentre) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("dcl_pfx", dataCentre);
        edit.apply();
    }
    /**
     * Updates the field before the preference, so getZRAuthKey returns the new key immediately.
     */
    public void setZRAuthKey(String zrAuthKey) {
        mZRAuthKey = zrAuthKey;
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("zrAuthKey", zrAuthKey);
        edit.apply();
    }
    public String getZRAuthKey() {
        if(TextUtils.isEmpty(mZRAuthKey)) {
            mZRAuthKey=AppGlobal.appGlobalInstance.getSharedPreferences().getString("zrAuthKey","");
        }
        return mZRAuthKey;
    }
    /**
     * True only for a non-null, non-empty server code other than "us". "eu" gives true, while
     * "us", "" and null give false.
     */
    public boolean toAppenDCPrefix(String server) {
        if (server != null && (server == null || !server.equals("us")) && (!server.equals(""))) {
            return true;
        }
        return false;
    }
    /**
     * Copies every entry into preferences under its own key. The entry keyed by
     * Constants.authtokenParamName is also written under "authtoken" so getAuthtoken finds it. The
     * cached fields are not updated here.
     */
    public void saveUserDetails(HashMap<String, String> requestMap) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            if (Constants.authtokenParamName.equals(entry.getKey())) edit.putString("authtoken", entry.getValue());
            edit.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously, so the values are on disk when the method returns.
        edit.commit();
    }
    /**
     * Uses commit so the flag is on disk by the time the method returns.
     */
    public void setInitialDownloadFinished() {
        Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("IsInitialDataDownloaded",true);
        editor.commit();
    }
    public boolean didInitialDownloadFinish() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("IsInitialDataDownloaded", false);
    }
    /**
     * Null or empty messages are skipped. The toast is posted to the main looper, so this can be
     * called from a background thread.
     */
    public void showToast(final String messae) {
        if(!TextUtils.isEmpty(messae)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppGlobal.appGlobalInstance, messae, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Resource-id variant; it always posts, with no empty check, and the id must name a string
     * resource.
     */
    public void showToast(final int messae) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppGlobal.appGlobalInstance, messae, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The profile getters below read plain preference keys with "" as the default and no in-memory
     * cache.
     */
    public String getUserTimeZone() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("userTZ", "");
    }
    public String getFullName() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("fullName", "");
    }
    public String getUserLocale() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("userLocale", "");
    }
    public String getServerTimeZone() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("serverTZ", "");
    }
    public String getServerLocale() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("serverLocale", "");
    }
    /**
     * Reverses the LinkedList.toString form written by saveUserDetails. "[a, b]" loses its
     * brackets and is split on ", " into two items, and "[]" gives an empty list.
     */
    public LinkedList<String> getEmailAddressList() {
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        String stored = sharedPreferences.getString("emailAddressList", "");
        if (stored.startsWith("[") && stored.endsWith("]")) {
            stored = stored.substring(1, stored.length() - 1);
            return stored.isEmpty() ? new LinkedList<String>() : new LinkedList<>(Arrays.asList(stored.split(", ")));
        }
        // A value without brackets, including the "" default when nothing is stored, becomes a
        // one-element list holding that value.
        return (new LinkedList<>(Arrays.asList(stored)));
    }
    /**
     * Assembles the stored session values into one UserDetails. Each field goes through its
     * getter, so cached fields win over preferences when set.
     */
    public UserDetails getUserDetailsProps() {
        UserDetails userDetailsResp = new UserDetails();
        userDetailsResp.setAuthToken(getAuthtoken());
        userDetailsResp.setZuId(getZuId());
        userDetailsResp.setUserTimeZone(getUserTimeZone());
        userDetailsResp.setFullName(getFullName());
        userDetailsResp.setUserLocale(getUserLocale());
        userDetailsResp.setServerTimeZone(getServerTimeZone());
        userDetailsResp.setServerLocale(getServerLocale());
        userDetailsResp.setUserName(getUserName());
        userDetailsResp.setEmailAddress(getEmailAddress());
        userDetailsResp.setEmailAddressList(getEmailAddressList());
        userDetailsResp.setBaseDomain(getBaseDomain());
        userDetailsResp.setIsPrfxAvailable(isPrefxAvail());
        // When isCnUrl or isCnDevice reports true, the base domain is replaced with a fixed value,
        // whatever is stored.
        if (ZohoReportsUtils.isCnUrl() || ZohoReportsUtils.isCnDevice()) {
            userDetailsResp.setBaseDomain("zoho.com.cn");
        }
        return userDetailsResp;
    }

    /**
     * Full save: identity fields go through their setters so the caches refresh, and the rest go
     * out in one commit. The prefix flag is stored as "true" or "false" text for isPrefxAvail to
     * parse.
     */
    public void saveUserDetails(UserDetails userDetails) {
        setZuId(userDetails.getZuId());
        setEmailAddress(userDetails.getEmailAddress());
        setUserName(userDetails.getUserName());
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("authtoken", userDetails.getAuthToken());
        edit.putString("userTZ", userDetails.getUserTimeZone());
        edit.putString("fullName", userDetails.getFullName());
        edit.putString("userLocale", userDetails.getUserLocale());
        edit.putString("serverTZ", userDetails.getServerTimeZone());
        edit.putString("serverLocale", userDetails.getServerLocale());
        // Stored in LinkedList.toString form, which getEmailAddressList parses back; the list must
        // not be null.
        edit.putString("emailAddressList", userDetails.getEmailAddressList().toString());
        edit.putString("dcl_bd", userDetails.getBaseDomain());
        // Same override as in getUserDetailsProps, so the stored base domain matches what is read
        // back.
        if (ZohoReportsUtils.isCnUrl() || ZohoReportsUtils.isCnDevice()) {
            edit.putString("dcl_bd", "zoho.com.cn");
        }
        edit.putString("is_pfx", String.valueOf(userDetails.isPrfxAvailable()));
        edit.commit();
    }
    /**
     * Partial save for profile data: unlike saveUserDetails it leaves the auth token, base domain
     * and prefix flag untouched.
     */
    public void saveUserDetailsResp(UserDetails userDetails) {
        setZuId(userDetails.getZuId());
        setEmailAddress(userDetails.getEmailAddress());
        setUserName(userDetails.getUserName());
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("userTZ", userDetails.getUserTimeZone());
        edit.putString("fullName", userDetails.getFullName());
        edit.putString("userLocale", userDetails.getUserLocale());
        edit.putString("serverTZ", userDetails.getServerTimeZone());
        edit.putString("serverLocale", userDetails.getServerLocale());
        edit.putString("emailAddressList", userDetails.getEmailAddressList().toString());
        edit.commit();
    }

    /**
     * Comes from a boolean resource, so the answer depends on which resource qualifier the device
     * matches.
     */
    public boolean isTablet() {
        return AppGlobal.appGlobalInstance.getResources().getBoolean(R.bool.isTablet);
    }
    /**
     * Two-pass decode: the first pass reads only the image size, then the sample factor doubles
     * while both halved sides still reach the request. For 4000x3000 requested at 1000x750 the
     * halves are 2000x1500. Factors 1 and 2 pass, 4 stops the loop (375 < 750), so the bitmap
     * decodes at 1000x750.
     */
    public Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int inSampleSize = 1;
        // No downsampling happens when either requested size is zero or negative, or when the
        // image already fits within both limits.
        if (reqHeight > 0 && reqWidth > 0 && (options.outHeight > reqHeight || options.outWidth > reqWidth)) {
            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;
            // Checking the halved sides keeps the decoded image at least as large as requested in
            // both directions.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.outHeight = reqHeight;
        options.outWidth = reqWidth;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
    /**
     * Scales by the horizontal physical dpi against the 160-dpi baseline, so 10 dp at xdpi 320
     * gives 20 px. convertDpToPixels uses the logical density of the system metrics instead.
     */
    public int dpToPx(int dp) {
        DisplayMetrics metrics = AppGlobal.appGlobalInstance.getResources().getDisplayMetrics();
        return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Stores with commit and updates the cached value, so getLastLoggedInTime skips its preference
     * read afterwards.
     */
    public void setLastLoggedInTime(long time) {
        mLastLoggedInTime = time;
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putLong("lastLoggedInTime", mLastLoggedInTime);
        edit.commit();
    }
    /**
     * Reads the preference only while the cache holds -1; a stored -1 is therefore re-read on each
     * call.
     */
    private long getLastLoggedInTime() {
        if (mLastLoggedInTime == -1) mLastLoggedInTime = AppGlobal.appGlobalInstance.getSharedPreferences().getLong("lastLoggedInTime", -1);
        return mLastLoggedInTime;
    }
    /**
     * Formats with "kk", an hour from 1 to 24, in the default locale and time zone. If nothing was
     * stored the time is -1 ms, one millisecond before the epoch.
     */
    public String getDisplayLastLoggedInTime(boolean isForBody) {
        long time = getLastLoggedInTime();
        return new SimpleDateFormat("dd MMM yyyy kk:mm:ss").format(new Date(time));
    }

    /**
     * Counts a network that is still connecting as available, unlike isConnectedToNetwork.
     */
    public static boolean isNetworkConnectionAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppGlobal.appGlobalInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Null-tolerant cursor close.
     */
    public static void closeCuror(Cursor cursor){
        if(cursor != null){
            cursor.close();
        }
    }

    /**
     * Uses system display metrics and truncates the result: 10.3 dp at density 2.0 is 20.6 px and
     * returns 20.
     */
    public static int convertDpToPixels(float sizeValueInDp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                sizeValueInDp, Resources.getSystem().getDisplayMetrics());
    }
    /**
     * Integer division by density truncates: 100 px at density 3.0 gives 33 dp.
     */
    public static int convertpxToDp(int sizeValueInpx){
        return (int) (sizeValueInpx / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Clears every entry of the preferences returned by getSharedPrefs and applies the change in
     * the background.
     */
    public static void clearAllExistingData() {
        SharedPreferences.Editor editor = ZohoReportsUtils.getSharedPrefs(AppGlobal.appGlobalInstance).edit();
        editor.clear().apply();
    }

    /**
     * false until something stores "IsFirstLogin".
     */
    public static boolean isUserFirstLogin(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("IsFirstLogin",false));
    }

    /**
     * Writes only the "zuId" preference. A non-empty mZuId already cached is not changed, so
     * getZuId keeps returning it until the field is reset.
     */
    public void setZid(String zUID){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putString("zuId",zUID);
        editor.apply();
    }

    /**
     * Stores "oldZuId", which getOldZuId reads lazily.
     */
    public void setOldZid(String zUID){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putString("oldZuId",zUID);
        editor.apply();
    }

    /**
     * Kept under "authtokenOffline", separate from "authtoken", so clearAuthtoken leaves it in
     * place.
     */
    public void saveAuthtoken(String authtoken) {
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putString("authtokenOffline", authtoken);
        editor.apply();
    }
    /**
     * "" when no offline token is stored or after clearSavedAuthtokenFromPref.
     */
    public String getOfflineAuthtoken() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("authtokenOffline", "");
    }

    /**
     * Putting null removes the key, so getOfflineAuthtoken returns "" afterwards.
     */
    public void clearSavedAuthtokenFromPref() {
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putString("authtokenOffline", null);
        editor.apply();
    }

    /**
     * The onboarding flags default to false, meaning not yet shown.
     */
    public static boolean isOnBoardScreenShown(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("IsOnBoardScreenShown",false));
    }

    public static void setOnBoardScreenStatus(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("IsOnBoardScreenShown",value);
        editor.apply();
    }

    /**
     * Theme onboarding flag, false until setOnBoardThemeScreenStatus stores true.
     */
    public static boolean isThemeScreenShown(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isThemeShown",false));
    }

    public static void setOnBoardThemeScreenStatus(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("isThemeShown",value);
        editor.apply();
    }

    /**
     * Notification onboarding flag, false until setNotificationOnBoardStatus stores true.
     */
    public static boolean isNotificationOnBoardShown(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isNotificationOnBoardShown",false));
    }

    public static void setNotificationOnBoardStatus(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("isNotificationOnBoardShown",value);
        editor.apply();
    }
    /**
     * Read by allowTextCopy, which treats a missing value as allowed.
     */
    public void setAllowTextCopy(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("AllowTextCopy", value);
        editor.apply();
    }

    public boolean allowTextCopy(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("AllowTextCopy",true));
    }
    /**
     * Privacy-screen and new-feature flags both default to false.
     */
    public boolean isPrivacyScreenShown(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("IsPrivacyScreenShown",false));
    }
    public boolean isNewFeature(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("newFeature",false));
    }
    public void setPrivacyScreenShown(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("IsPrivacyScreenShown",value);
        editor.apply();
    }
    public void setNewFeature(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("newFeature",value);
        editor.apply();
    }
    /**
     * Inverted flag: true until setAppPrivacyPolicyShown(true) has been stored.
     */
    public static boolean shouldShowPrivacyPage(){
        return  !(AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("AppPrivacyPolicyShown",false));
    }
    public static void setAppPrivacyPolicyShown(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("AppPrivacyPolicyShown",value);
        editor.apply();
    }
    /**
     * Scope-enhancement counter, starting at 0 and reset here to 0.
     */
    public void resetScopeEnhancedCount() {
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putInt("scopeEnhancedCount", 0);
        editor.apply();
    }

    public int getScopeEnhancedCount(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getInt("scopeEnhancedCount",0);
    }

    /**
     * Reads the current count, 0 if absent, and stores it plus one. apply updates the in-memory
     * preferences at once, so a following getScopeEnhancedCount sees the new number.
     */
    public void incrementScopeEnhancedCount(){
        int noOfScopeEnhanced = AppGlobal.appGlobalInstance.getSharedPreferences().getInt("scopeEnhancedCount",0)+1;
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putInt("scopeEnhancedCount", noOfScopeEnhanced);
        editor.apply();
    }

    /**
     * Reads the same "isMigratedUser" key that setAsUserMigrated and needOAuthScopeEnhancement
     * write.
     */
    public boolean isOAuthScopeEnhanceNeeded(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isMigratedUser",false);
    }

    public void needOAuthScopeEnhancement(boolean status){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("isMigratedUser",status);
        editor.apply();
    }



    /**
     * Defaults to 1 when no type has been stored.
     */
    public int getOauthScopeEnhanced(){
      return AppGlobal.appGlobalInstance.getSharedPreferences().getInt("oAuthScopeEnhancedType", 1);
    }

    public void setOauthScopeEnhanced(int scopeEnhancedType){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putInt("oAuthScopeEnhancedType", scopeEnhancedType);
        editor.apply();
    }

    /**
     * Clears stored rows through CursorUtil, then the tokens, then the cache directory and all
     * preferences. clearOldUserData would also drop the token keys, so clearAuthtoken mainly
     * resets the cached fields.
     */
    public void clearAppData() {
        CursorUtil.instance.clearOldUserData();
        instance.clearAuthtoken();
        instance.clearOldUserData();
    }


    /**
     * Passes the report's id, name, description, workspace id and subtype as extras.
     */
    public void openReportWeb(Context context, ReportViewModel reportViewModel){
        Intent reportIntent = new Intent(context, WebViewActivity.class);
        reportIntent.putExtra("viewId", reportViewModel.getId());
        reportIntent.putExtra("viewName", reportViewModel.getName());
        reportIntent.putExtra("viewDesc", reportViewModel.getDescription());
        reportIntent.putExtra("dbId", reportViewModel.getDbId());
        reportIntent.putExtra("viewSubType", reportViewModel.getSubType());
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the screen.
        reportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(reportIntent);
    }

    /**
     * Builds the intent against the application context and passes only the workspace id, name and
     * description; the caller's context starts it.
     */
    public void openDbExplorer(Context context, DatabaseViewModel databaseViewModel){
        Intent createIntent = new Intent(AppGlobal.appGlobalInstance, WorkspaceExplorerActivity.class);
        createIntent.putExtra("dbId", databaseViewModel.getId());
        createIntent.putExtra("dbName", databaseViewModel.getName());
        createIntent.putExtra("dbDesc", databaseViewModel.getDescription());
        createIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(createIntent);
    }

    /**
     * The target class comes from the object that ScheduleFailActivity.getInstance returns. The
     * intent itself carries no extras and no flags.
     */
    public void openScheduleFailView(Context context, NotificationViewModel viewModel){
        Intent createIntent = new Intent(AppGlobal.appGlobalInstance, ScheduleFailActivity.getInstance(viewModel).getClass());
        context.startActivity(createIntent);
    }
    /**
     * Parses epoch milliseconds and formats day, full month name and year in the default locale
     * and zone. Empty input or text that is not a number returns "".
     */
    public String epocToDate(String date){
        String getDate = "";
        try {
            if (!TextUtils.isEmpty(date)) {
                long epoc = Long.parseLong(date);
                Date d = new Date(epoc);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                getDate = sdf.format(d);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return getDate;
    }
    /**
     * Same parsing as epocToDate, formatted with a 12-hour clock and AM/PM marker.
     */
    public String epocToDateWithTime(String date){
        String getDate = "";
        try {
            if (!TextUtils.isEmpty(date)) {
                long epoc = Long.parseLong(date);
                Date d = new Date(epoc);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a");
                getDate = sdf.format(d);
            }
        } catch (NumberFormatException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return getDate;
    }
    /**
     * 24-hour variant of epocToDateWithTime.
     */
    public String epocToDateWithTime24(String date){
        String getDate = "";
        try {
            if (!TextUtils.isEmpty(date)) {
                long epoc = Long.parseLong(date);
                Date d = new Date(epoc);
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, HH:mm");
                getDate = sdf.format(d);
            }
        } catch (NumberFormatException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return getDate;
    }
    /**
     * Numeric month without padding and a 12-hour clock with no AM/PM marker.
     * setDeviceRegisteredForPushNotification stores its output.
     */
    public String epocToDateWithTimeForYear(String date){
        String getDate = "";
        try {
            if (!TextUtils.isEmpty(date)) {
                long epoc = Long.parseLong(date);
                Date d = new Date(epoc);
                SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy hh:mm:ss");
                getDate = sdf.format(d);
            }
        } catch (NumberFormatException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return getDate;
    }
    /**
     * Time of day only, on a 12-hour clock with AM/PM.
     */
    public String epocToforShort(String date){
        String getDate = "";
        try {
            if (!TextUtils.isEmpty(date)) {
                long epoc = Long.parseLong(date);
                Date d = new Date(epoc);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                getDate = sdf.format(d);
            }
        } catch (NumberFormatException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return getDate;
    }
    /**
     * 0 -- today
     * 1 -- yesterday or tomorrow
     * 2 -- not today
     */
    public int isToday(String epocStr){
        // Compares formatted day, month and two-digit year in the device zone, not elapsed time,
        // except when the months differ. Empty or non-numeric input keeps the initial 0.
        int returnType = 0;
        try {
            if(!TextUtils.isEmpty(epocStr)) {
                long epoc = Long.parseLong(epocStr);
                long todayEpoc = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
                String epocToDate = sdf.format(new Date(epoc));
                String todayDate = sdf.format(new Date(todayEpoc));
                String[] todaySplit = todayDate.split("-");
                String[] epocSplit = epocToDate.split("-");
                int day1 = Integer.parseInt(epocSplit[0]);
                int day2 = Integer.parseInt(todaySplit[0]);
                int offset = day1 - day2;
                // Same month and year: a day difference of 0 gives 0, plus or minus 1 gives 1, and
                // anything larger gives 2.
                if (epocSplit[1].equals(todaySplit[1])) {
                    if (epocSplit[2].equals(todaySplit[2])) {
                        switch (offset) {
                            case 0:
                                returnType = 0;
                                break;
                            case 1:
                                returnType = 1;
                                break;
                            case -1:
                                returnType = 1;
                                break;
                            default:
                                returnType = 2;
                                break;
                        }
                    }else{
                        // Same month number but a different year: only a day difference of exactly
                        // one is treated as adjacent.
                        switch (offset){
                            case 1:
                                returnType = 1;
                                break;
                            case -1:
                                returnType = 1;
                                break;
                            default:
                                returnType = 2;
                                break;
                        }
                    }
                } else {
                    // When the months differ, elapsed time decides: under 12 hours (43,200,000 ms)
                    // gives 1, otherwise 2. For 31 Jan 23:00 checked on 1 Feb 09:00, ten hours
                    // have passed, so the result is 1. A timestamp in the future also yields 1.
                    if (todayEpoc >= epoc + 43200000){
                        returnType = 2;
                    }else{
                        returnType = 1;
                    }
                }
            }
        } catch (NumberFormatException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return returnType;
    }


    /**
     * Copies the WebView's visible area and then releases its drawing cache. The result is null
     * when no cache could be built.
     */
    public static Bitmap takeScreenShot(WebView webView, String fileName) {
        Bitmap b= getBitmapForVisibleRegion(webView);
        webView.destroyDrawingCache();
        return b;
    }

    private static Bitmap getBitmapForVisibleRegion(WebView webView) {
        webView.setDrawingCacheEnabled(true);
        Bitmap bitmap=null ;
        if (webView.getDrawingCache() != null) {
            // createBitmap copies the cache bitmap, so the result stays usable after the cache is
            // disabled below.
            bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        }

        webView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Writes the bitmap as "view_preview_<name>.png" in the preview folder. If that folder is
     * missing, opening the stream throws an IOException, which is reported and swallowed.
     */
    public static void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            File imageFile = new File(AppConstants.FILE_PATH_VIEW_PREVIEW, "view_preview_" + strFileName+".png");
            try {
                fos = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 90 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                JAnalyticsUtil.setNotFatalException(e);
                e.printStackTrace();
            }
        }finally {
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps a subtype constant to its display string; any other value gives "".
     */
    public static String getViewSubtypeName(int subType){
        String name = "";
        switch (subType){
            case AppConstants.TABLE_VIEW:
                name = AppConstants.TABLE_VIEW_STR;
                break;
            case AppConstants.TABULAR_VIEW:
                name = AppConstants.TABULAR_VIEW_STR;
                break;
            case AppConstants.QUERY_TABLE:
                name = AppConstants.QUERY_TABLE_STR;
                break;
            case AppConstants.PIVOT_VIEW:
                name = AppConstants.PIVOT_VIEW_STR;
                break;
            case AppConstants.CHART_VIEW:
                name = AppConstants.CHART_VIEW_STR;
                break;
            case AppConstants.SUMMARY_VIEW:
                name = AppConstants.SUMMARY_VIEW_STR;
                break;
            case AppConstants.DASHBOARD:
                name = AppConstants.DASHBOARD_STR;
                 break;
        }
        return name;
    }

    /**
     * Pairs the display name with its list icon. Unknown subtypes get an empty name and a null
     * drawable.
     */
    public static FilterListModel getViewSubTypeAndImage(int subType, Context context){
        FilterListModel viewSubType = new FilterListModel();
        viewSubType.setName(getViewSubtypeName(subType));
        Drawable drawable = null;
        switch (subType){
            case AppConstants.TABLE_VIEW:
                drawable = context.getResources().getDrawable(R.drawable.reporticon_table);
                break;
            case AppConstants.TABULAR_VIEW:
                drawable = context.getResources().getDrawable(R.drawable.reporticon_tabular);
                break;
            case AppConstants.QUERY_TABLE:
                drawable = context.getResources().getDrawable(R.drawable.reporticon_querytable);
                break;
            case AppConstants.PIVOT_VIEW:
                drawable = context.getResources().getDrawable(R.drawable.reporticon_pivot);
                break;
            case AppConstants.CHART_VIEW:
                drawable = context.getResources().getDrawable(R.drawable.reporticon_chart);
                break;
            case AppConstants.SUMMARY_VIEW:
                drawable = context.getResources().getDrawable(R.drawable.reporticon_summary);
                break;
            case AppConstants.DASHBOARD:
                drawable = context.getResources().getDrawable(R.drawable.reporticon_dashboard);
                break;
        }
        viewSubType.setImage(drawable);
        return viewSubType;
    }

    /**
     * sets the apply btn filter option to the appglobal
     */
    public static void setFilterType(int tabType, int type) {
        // Judging by the key written, tab 1 is dashboards, 2 workspaces, 3 recents and 4
        // favorites. Other tab values write nothing, though apply still runs.
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        switch (tabType) {
            case 4:
                edit.putInt("favoriteFilterType", type);
                break;
            case 1:
                edit.putInt("dashboardFilterType", type);
                break;
            case 2:
                edit.putInt("databaseFilterType", type);
                break;
            case 3:
                edit.putInt("recentFilterType", type);
                break;
        }
        edit.apply();
    }

    /**
     * Returns the filter saved for a tab, or 0 for an unknown tab or when nothing is stored.
     * getFilterTypeName turns that value into a label.
     */
    public static int getFilterType(int tabType){
        int filType = 0;
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        switch (tabType){
            case 2 :
                filType = sharedPreferences.getInt("databaseFilterType", 0);
                break;
            case 1 :
                filType = sharedPreferences.getInt("dashboardFilterType", 0);
                break;
            case 4:
                filType = sharedPreferences.getInt("favoriteFilterType", 0);
                break;
            case 3:
                filType = sharedPreferences.getInt("recentFilterType", 0);
                break;
        }
        return filType;
    }

    /**
     * 0 is "All", 1 "Shared", 2 "Owned" and 3 "Favorite"; anything outside 0 to 3 falls back to
     * "All".
     */
    public String getFilterTypeName(int filType){
        String[] filterType = new String[]{"All", "Shared", "Owned", "Favorite"};
        if (filType>-1&&filType<4) {
            return filterType[filType];
        }
        return filterType[0];
    }

    /**
     * updates the sort order
     */
    public void setAscendingType(int tabType, int type, boolean isAssc){
        // Tab numbers follow setFilterType, and a tab outside 1 to 4 writes nothing.
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        switch (tabType) {
            case 4:
                edit.putInt("favoriteSortType", type);
                edit.putBoolean("favoriteSortType", isAssc);
                break;
            case 1:
                edit.putInt("dashboardSortType", type);
                edit.putBoolean("dashboardSortType", isAssc);
                break;
            case 2:
                edit.putInt("databaseSortType", type);
                edit.putBoolean("databaseSortType", isAssc);
                break;
            case 3:
                edit.putInt("recentSortType", type);
                edit.putBoolean("recentSortType", isAssc);
                break;
        }
        edit.apply();
    }
    /**
     * tabtype and position are not used: one global key holds the grid choice for every list.
     */
    public void setIsGrid(int tabtype, int position, boolean isGrid) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("isGridGlobal", isGrid);
        edit.apply();
    }
    public boolean isGrid(int tabtype, int position) {
        SharedPreferences preferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        // With no stored value, tablets default to grid and phones to list.
        return (instance.isTablet())?preferences.getBoolean("isGridGlobal",true):preferences.getBoolean("isGridGlobal",false);
    }
 // update dashboard and favorite selected filter db id option to app global
    public void setFilteredDatabaseId(int tabType, String dbId) {
        // Only tabs 1 and 4 keep a selected workspace id; any other tab writes nothing.
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        switch (tabType) {
            case 4:
                edit.putString("favoriteFilterDbId", dbId);
                break;
            case 1:
                edit.putString("dashboardFilterDbId", dbId);
                break;
        }
        edit.apply();
    }
    //get dashborad and favorite selected filter db id option to app global
    public static String getFilteredDatabaseId(int tabType) {
        // Returns "0" when nothing is stored for tabs 1 and 4, and null for any other tab.
        String dbId = null;
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        switch (tabType) {
            case 1:
                dbId = sharedPreferences.getString("dashboardFilterDbId", String.valueOf(0));
                break;
            case 4:
                dbId = sharedPreferences.getString("favoriteFilterDbId", String.valueOf(0));
                break;
        }
        return dbId;
    }

    /**
     * Keys combine tab and filter, so tab 2 with filter 0 writes "filterTypeWorkspaceAll". A tab
     * outside 1 to 4 or a filter outside 0 to 2 leaves the preferences unchanged.
     */
    public void setSortPreference(int tabType, int filterType, int sortType){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        switch (tabType){
            case 2:
                switch (filterType){
                    case 0:
                        editor.putInt("filterTypeWorkspaceAll", sortType);
                        break;
                    case 1:
                        editor.putInt("filterTypeWorkspaceOwned", sortType);
                        break;
                    case 2:
                        editor.putInt("filterTypeWorkspaceShared", sortType);
                        break;
                }
                break;
            case 1:
                switch (filterType){
                    case 0:
                        editor.putInt("filterTypeDashboardsAll", sortType);
                        break;
                    case 1:
                        editor.putInt("filterTypeDashboardsShared", sortType);
                        break;
                    case 2:
                        editor.putInt("filterTypeDashboardsOwned", sortType);
                        break;
                }
                break;
            case 3:
                switch (filterType){
                    case 0:
                        editor.putInt("filterTypeRecentsAll", sortType);
                        break;
                    case 1:
                        editor.putInt("filterTypeRecentsOwned", sortType);
                        break;
                    case 2:
                        editor.putInt("filterTypeRecentsShared", sortType);
                        break;
                }
                break;
            case 4:
                switch (filterType){
                    case 0:
                        editor.putInt("filterTypeFavoritesAll", sortType);
                        break;
                    case 1:
                        editor.putInt("filterTypeFavoritesOwned", sortType);
                        break;
                    case 2:
                        editor.putInt("filterTypeFavoritesShared", sortType);
                        break;
                }
                break;
        }
        editor.apply();
    }

    public int getSortPreference(int tabType, int filterType){
        // The default sort is 2 for an unknown tab or filter and for tabs 1 to 3.
        int sortType = 2;
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        switch (tabType){
            case 2:
                switch (filterType){
                    case 0:
                        sortType = sharedPreferences.getInt("filterTypeWorkspaceAll", 2);
                        break;
                    case 1:
                        sortType = sharedPreferences.getInt("filterTypeWorkspaceOwned", 2);
                        break;
                    case 2:
                        sortType = sharedPreferences.getInt("filterTypeWorkspaceShared", 2);
                        break;
                }
                break;
            case 1:
                switch (filterType){
                    case 0:
                        sortType = sharedPreferences.getInt("filterTypeDashboardsAll", 2);
                        break;
                    case 1:
                        sortType = sharedPreferences.getInt("filterTypeDashboardsShared", 2);
                        break;
                    case 2:
                        sortType = sharedPreferences.getInt("filterTypeDashboardsOwned", 2);
                        break;
                }
                break;
            case 3:
                switch (filterType){
                    case 0:
                        sortType = sharedPreferences.getInt("filterTypeRecentsAll", 2);
                        break;
                    case 1:
                        sortType = sharedPreferences.getInt("filterTypeRecentsOwned", 2);
                        break;
                    case 2:
                        sortType = sharedPreferences.getInt("filterTypeRecentsShared", 2);
                        break;
                }
                break;
            case 4:
                switch (filterType){
                    case 0:
                        // Favorites use 0 as the default sort instead of 2.
                        sortType = sharedPreferences.getInt("filterTypeFavoritesAll", 0);
                        break;
                    case 1:
                        sortType = sharedPreferences.getInt("filterTypeFavoritesOwned", 0);
                        break;
                    case 2:
                        sortType = sharedPreferences.getInt("filterTypeFavoritesShared", 0);
                        break;
                }
                break;
        }
        return sortType;
    }

    /**
     * Same tab and filter layout as setSortPreference, storing the direction under "isAscending"
     * keys.
     */
    public void setIsAscendingPreference(int tabType, int filterType, boolean isAscending){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        switch (tabType){
            case 2:
                switch (filterType){
                    case 0:
                        editor.putBoolean("isAscendingWorkspaceAll", isAscending);
                        break;
                    case 1:
                        editor.putBoolean("isAscendingWorkspaceOwned", isAscending);
                        break;
                    case 2:
                        editor.putBoolean("isAscendingWorkspaceShared", isAscending);
                        break;
                }
                break;
            case 1:
                switch (filterType){
                    case 0:
                        editor.putBoolean("isAscendingDashboardsAll", isAscending);
                        break;
                    case 1:
                        editor.putBoolean("isAscendingDashboardsOwned", isAscending);
                        break;
                    case 2:
                        editor.putBoolean("isAscendingDashboardsShared", isAscending);
                        break;
                }
                break;
            case 3:
                switch (filterType){
                    case 0:
                        editor.putBoolean("isAscendingRecentsAll", isAscending);
                        break;
                    case 1:
                        editor.putBoolean("isAscendingRecentsOwned", isAscending);
                        break;
                    case 2:
                        editor.putBoolean("isAscendingRecentsShared", isAscending);
                        break;
                }
                break;
            case 4:
                switch (filterType){
                    case 0:
                        editor.putBoolean("isAscendingFavoritesAll", isAscending);
                        break;
                    case 1:
                        editor.putBoolean("isAscendingFavoritesOwned", isAscending);
                        break;
                    case 2:
                        editor.putBoolean("isAscendingFavoritesShared", isAscending);
                        break;
                }
                break;
        }
        editor.apply();
    }

    public boolean isAscending(int tabType, int filterType){
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        // Defaults to descending (false) for every tab and filter, except favorites, which default
        // to ascending.
        boolean ascending = false;
        switch (tabType){
            case 2:
                switch (filterType){
                    case 0:
                        ascending = sharedPreferences.getBoolean("isAscendingWorkspaceAll",false);
                        break;
                    case 1:
                        ascending = sharedPreferences.getBoolean("isAscendingWorkspaceOwned",false);
                        break;
                    case 2:
                        ascending = sharedPreferences.getBoolean("isAscendingWorkspaceShared",false);
                        break;
                }
                break;
            case 1:
                switch (filterType){
                    case 0:
                        ascending = sharedPreferences.getBoolean("isAscendingDashboardsAll",false);
                        break;
                    case 1:
                        ascending = sharedPreferences.getBoolean("isAscendingDashboardsOwned",false);
                        break;
                    case 2:
                        ascending = sharedPreferences.getBoolean("isAscendingDashboardsShared",false);
                        break;
                }
                break;
            case 3:
                switch (filterType){
                    case 0:
                        ascending = sharedPreferences.getBoolean("isAscendingRecentsAll",false);
                        break;
                    case 1:
                        ascending = sharedPreferences.getBoolean("isAscendingRecentsOwned",false);
                        break;
                    case 2:
                        ascending = sharedPreferences.getBoolean("isAscendingRecentsShared",false);
                        break;
                }
                break;
            case 4:
                switch (filterType){
                    case 0:
                        ascending = sharedPreferences.getBoolean("isAscendingFavoritesAll",true);
                        break;
                    case 1:
                        ascending = sharedPreferences.getBoolean("isAscendingFavoritesOwned",true);
                        break;
                    case 2:
                        ascending = sharedPreferences.getBoolean("isAscendingFavoritesShared",true);
                        break;
                }
                break;
        }
        return ascending;
    }


    /**
     * Tab 7 and every other tab read the shared "isGridGlobal" key. Without a stored value,
     * tablets get grid.
     */
    public  static boolean getWorkspaceIsGridPreference(int tabType){
        boolean isGrid= instance.isTablet()?true:false;
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        switch (tabType){
            case 7:
                isGrid = sharedPreferences.getBoolean("isGridGlobal", instance.isTablet()?true:false);
                break;
            default:
                isGrid = sharedPreferences.getBoolean("isGridGlobal",  instance.isTablet()?true:false);

        }
        return isGrid;
    }

    /**
     * Writes the same global key as setIsGrid, whatever the tab.
     */
    public  static void setWorkspaceIsGridPreference(int tabType, boolean isGrid){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        switch (tabType){
            case 7:
                editor.putBoolean("isGridGlobal", isGrid);
                break;
            default:
                editor.putBoolean("isGridGlobal", isGrid);

        }
        editor.apply();
    }

    /**
     * 0 when nothing is stored.
     */
    public int getLastVisitedNavigation(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getInt("lastVisitedNavigation", 0);
    }
    public static void setLastVisitedNavigation(int lastVisitedNavigation){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        // Tab 4 is never saved, so after visiting it the previously stored navigation stays.
        if(lastVisitedNavigation != 4){
            editor.putInt("lastVisitedNavigation", lastVisitedNavigation);
        }
        editor.apply();
    }

    /**
     * ****** Exception Handling ********
     */

    public static void enableCrashLogs(){
        // The instanceof check means repeated calls install the handler only once rather than
        // replacing it each time.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof ZReportsExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ZReportsExceptionHandler());
        }
    }
    /**
     * Formats the current time in the "PST8PDT" zone, which follows daylight saving, with English
     * formatting. Log stamps therefore share one zone whatever the device settings.
     */
    public static String getPDTTime() {

        Calendar c = Calendar.getInstance();

        TimeZone tz = TimeZone.getTimeZone("PST8PDT");

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        df.setTimeZone(tz);

        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }
    /**
     * Renders the full stack trace, including causes, as text.
     */
    public static String getStacktraceString(Throwable e) {
        final StringWriter writer = new StringWriter();
        final PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        final String stacktrace = writer.toString();
        pw.close();
        return stacktrace;

    }
    /**
     * Appends a timestamped entry framed by dashed lines to "<type>.txt" in the app's external
     * "ZReportsLog" folder. A null type means "ZREPORTS_LOG", and every failure is reported and
     * swallowed.
     */
    public static void logDataToFile(String msg, String type) {
        msg = getPDTTime() + " : " + msg;
        try {
            if(type == null){
                type = "ZREPORTS_LOG";
            }
            File logfile = new File(AppGlobal.appGlobalInstance.getExternalFilesDir("ZReportsLog") + "/" + type + ".txt");
            try {
                // Size is measured in KiB by integer division. A file of 614,400 bytes is 600 KiB,
                // over the 500 limit, so it is deleted and the entry starts a fresh file.
                int file_size = Integer.parseInt(String.valueOf(logfile.length() / 1024));
                if (file_size > 500) logfile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Recreates the file when it was missing or was just deleted for size.
            if (!logfile.exists()) {
                logfile.createNewFile();
            }

            // FileWriter opens in append mode, and the finally block closes the writer even if an
            // append fails.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logfile, true));
            try {
                buf.append("\n---------------------------------------------------------------------\n");
                buf.append(msg);
                buf.append("\n---------------------------------------------------------------------\n");
                buf.newLine();
            } finally {
                buf.close();
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
            e.printStackTrace();
        }
    }



    //Show dialog box for exceptional case
    public void showDialog(Context context, String errorMssg, String errorDetail){
        // The detail passes through correctedDbViewDescription, so a null, empty or backslash-N
        // detail shows the not-provided text. The OK button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(errorMssg);
        String corrDetail = AppUtil.instance.correctedDbViewDescription(errorDetail);
        builder.setMessage(corrDetail);
        builder.setPositiveButton(R.string.alert_ok, null);
        AlertDialog showDialog = builder.create();
        showDialog.show();
    }

    /**
     * Uses the screen width in dp from the application's metrics. 1080 px at density 2.625 is
     * about 411 dp, so 180-dp columns give 2. Screens narrower than one column still get 1.
     */
    public static int calculateNoOfColumns(Context context, int columnWidthDp) {
        DisplayMetrics displayMetrics = AppGlobal.appGlobalInstance.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp);
        if(noOfColumns<1){
            return 1;
        }
        return noOfColumns;
    }

    /**
     * Sends the custom toggle action as a broadcast with no receiver permission.
     */
    public static void sendToggleBroadcast(Context context){
        Intent intent = new Intent("com.zoho.reports.toggle");
        context.sendBroadcast(intent);
    }
    /**
     * Sort code 0 logs view name, 1 workspace name, 2 last modified and 3 last accessed; other
     * codes log nothing.
     */
    public static void setSortingEventGroups(String value, int sortBy)
    {
        switch (sortBy)
        {
            case 0:
                JAnalyticsUtil.addEventGroups("SortByViewName",value);
                break;
            case 3:
                JAnalyticsUtil.addEventGroups("SortByLastAccessed",value);
                break;
            case 2:
                JAnalyticsUtil.addEventGroups("SortByLastModified",value);
                break;
            case 1:
                JAnalyticsUtil.addEventGroups("SortByWorkspaceName",value);
                break;
        }
    }

    /**
     * The crash, diagnostics and anonymous-reporting flags all default to true until turned off.
     */
    public void setSendCrashReport(boolean send){
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("sendCrashReport", send);
        edit.apply();
    }

    public boolean sendCrashReport(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("sendCrashReport", true);
    }

    public void setSendDiagnosticsDetails(boolean send){
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("sendDiagnosticDetails", send);
        edit.apply();
    }

    public boolean sendDiagnosticsDetails(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("sendDiagnosticDetails", true);
    }

    public void setAnonymously(boolean anonymously){
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("sendAnonymously", anonymously);
        edit.apply();
    }

    public boolean IsAnonymously(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("sendAnonymously", true);
    }

    /**
     * Builds initials from the upper-cased name split on single spaces. "alpha beta" gives "AB"
     * and one word gives one letter. Null or empty input returns "".
     */
    public String defaultUserPhoto(String username){
        String userName ="";
        if(!TextUtils.isEmpty(username)) {
            String[] split = username.toUpperCase().split(" ");
            if (split.length < 3) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < split.length; ++i) {
                    builder.append(split[i].charAt(0));
                }
                userName = builder.toString();
            } else if (split.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < 2; ++j) {
                    if (split[j] != null && split[j].length() > 0) {
                        builder.append(split[j].charAt(0));
                    }
                }
                userName = builder.toString();
            }
        }
        return userName;
    }

    /**
     * Current device time with zone abbreviation, English day and month names and 1-to-24 hours.
     */
    public String getDeviceTime()
    {
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("EEE MMM d kk:mm:ss z yyyy" , Locale.ENGLISH);
        String devicetime = currentDateFormat.format(new Date());
        return devicetime;
    }
    /**
     * Install and last-update times are equal only before any update, so equality means a first
     * install. If the package lookup fails, the answer stays true.
     */
    public static boolean isFirstInstall(Context context){
        boolean isFirstInstall=true;
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            if(firstInstallTime!=lastUpdateTime){
                isFirstInstall=false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return isFirstInstall;
    }

    public void setFirstInstall(boolean flag){
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("isFirstInstall", flag);
        edit.apply();
    }


    /**
     * The stored flag defaults to true until setFirstInstall(false) is called.
     */
    public boolean getFirstInstall(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isFirstInstall", true);
    }

    /**
     * The inverse of isFirstInstall, except that a failed lookup returns false here.
     */
    public static boolean isInstallFromUpdate(Context context){
        boolean iSInstalltoUpdate=false;
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            if(firstInstallTime!=lastUpdateTime){
                iSInstalltoUpdate= true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return iSInstalltoUpdate;
    }


    /**
     * The contact-update flag defaults to false when read.
     */
    public static void setUpdateContact(boolean isUpdate){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("updateContact", isUpdate);
        editor.apply();
    }
    public static boolean updateContact(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("updateContact", false);
    }

    /**
     * Stores the current epoch milliseconds as the contact refresh time that isTimeToUpdateContact
     * reads.
     */
    public static void contactLastUpdatedTime() {
        long currentTime = new Date().getTime();
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putLong("updateContactTime", currentTime);
        editor.apply();
    }

    /**
     * True when more than 24 whole hours have passed since the last refresh, or when CursorUtil
     * holds no contacts. Any exception returns false.
     */
    public static boolean isTimeToUpdateContact(){
        boolean isUpdateContact =false;
        try {
            // A missing time defaults to now, giving a difference of 0, so only the empty-contacts
            // check can trigger.
            long lastUpdatedTime = AppGlobal.appGlobalInstance.getSharedPreferences().getLong("updateContactTime", new Date().getTime());
            long currentTime = new Date().getTime();
            long diff = currentTime - lastUpdatedTime;
            // Whole hours by integer division: 24 h 59 min counts as 24 and does not pass, while
            // 25 h does.
            long diffHours = diff / (60 * 60 * 1000);
            if (diffHours > 24) {
                isUpdateContact = true;
            } else if (CursorUtil.instance.getContact().size() <= 0) {
                isUpdateContact = true;
            }
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
        return isUpdateContact;
    }

    /**
     * Loads the white-label asset config and copies its URLs, description text, client credentials
     * and portal id into WhiteLabelConstants fields.
     */
    public static void whiteLabelJson(){
        try {
            JSONObject jsonObject = new JSONObject(loadJSONFromAsset());
            String domainUrl = jsonObject.optString("domainUrlString");
            WhiteLabelConstants.redirUrl = jsonObject.optString("appUrlExactScheme");
            // Adding three slashes, then removing "////" and "///", strips one trailing slash.
            // "host/" becomes "host////" and then "host", while "host" becomes "host///" and then
            // "host".
            String urlwithoutSuffix = domainUrl + "///";
            urlwithoutSuffix = urlwithoutSuffix.replace("////", "");
            urlwithoutSuffix = urlwithoutSuffix.replace("///", "");
            WhiteLabelConstants.whiteLabelUrlnoConstants = urlwithoutSuffix;
            // The fixed path is appended to the slash-free base, so the join has exactly one
            // slash.
            WhiteLabelConstants.WHITE_LABEL_URL_WITH_CONSTANTS = urlwithoutSuffix + "/wlapp/za";
            WhiteLabelConstants.termsOfUseUrl = jsonObject.optString("termsOfUseUrl");
            WhiteLabelConstants.privacyPolicyUrl = jsonObject.optString("privacyPolicyUrl");
            // optJSONObject returns null for a missing section; each section must be present for
            // the reads that follow.
            JSONObject textResources = jsonObject.optJSONObject("textResources");
            WhiteLabelConstants.about = textResources.optString("appDescription");
            JSONObject portalAuthDetails = jsonObject.optJSONObject("portalAuthDetails");
            WhiteLabelConstants.clientID = portalAuthDetails.optString("clientId");
            WhiteLabelConstants.clientSecretID = portalAuthDetails.optString("clientSecret");
            WhiteLabelConstants.clientPortalID = portalAuthDetails.optString("portalId");
            JSONObject theamColors = jsonObject.optJSONObject("appThemeColorRGBA");
            String r = theamColors.optString("R");
            String g = theamColors.optString("G");
            String b = theamColors.optString("B");
            String a = theamColors.optString("A");
        } catch (JSONException e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
     * null on an IO error.
     */
    public static String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is  = AppGlobal.appGlobalInstance.getAssets().open("WLConfig.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            JAnalyticsUtil.setNotFatalException(ex);
            return null;
        }
        return json;
    }
    /**
     * Resolves a theme attribute against the application theme, following references. When it does
     * not resolve, the primary color is used. A resolved attribute must point to a color resource,
     * because its resourceId is looked up.
     */
    public int getThemeColor(int attr) {
        TypedValue value = new TypedValue();
        if (AppGlobal.appGlobalInstance.getTheme().resolveAttribute(attr, value, true))
            return ContextCompat.getColor(AppGlobal.appGlobalInstance, value.resourceId);
        else
            return ContextCompat.getColor(AppGlobal.appGlobalInstance, R.color.primary);
    }

    /**
     * Starts the package's launch activity as a fresh task, then ends the process with exit code
     * 0, so nothing after this call runs.
     */
    public static void restartApp(Context context){
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Same as getThemeColor(int), but resolved against the given context's theme, which can differ
     * from the application theme.
     */
    public int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true))
            return ContextCompat.getColor(context, value.resourceId);
        else
            return ContextCompat.getColor(context, R.color.primary);
    }

    public void setTheme(int value){
        SharedPreferences.Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putInt("theme", value);
        edit.apply();
    }

    /**
     * Stores a style resource id; both theme getters default to the red no-action-bar style.
     */
    public int getTheme(){
        SharedPreferences sharedPrefs = AppGlobal.appGlobalInstance.getSharedPreferences();
        int theme = sharedPrefs.getInt("theme", R.style.AppTheme_NoActionBar_Red);
        return theme;
    }

    public void setTabTheme(int tabTheme){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putInt("tabTheme", tabTheme);
        editor.apply();
    }

    public int getTabTheme(){
        SharedPreferences sharedPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        int theme = sharedPreferences.getInt("tabTheme", R.style.AppTheme_NoActionBar_Red);
        return theme;
    }
    /**
     * Maps the stored tab style to its color resource; an unknown style id gives the primary
     * color.
     */
    public int getTabThemeColor(){
        int colorRes = R.color.Red;
        switch (getTabTheme()){
            case R.style.AppTheme_NoActionBar_Red:
                colorRes = R.color.Red;
                break;
            case R.style.AppTheme_NoActionBar_Blue:
                colorRes = R.color.theme_blue;
                break;
            case R.style.AppTheme_NoActionBar_Orange:
                colorRes = R.color.theme_orange;
                break;
            case R.style.AppTheme_NoActionBar_Green:
                colorRes = R.color.theme_green;
                break;
            case R.style.AppTheme_NoActionBar_Violet:
                colorRes = R.color.theme_violet;
                break;
            default:
                colorRes = R.color.primary;
                break;

        }
        return colorRes;
    }

    /**
     * Reads "images/OWN_<zuid>.png" under the app file directory. decodeFile returns null when the
     * file is missing or unreadable.
     */
    public Bitmap getUserImageBitmapFromCache(){
        return BitmapFactory.decodeFile(AppGlobal.appGlobalInstance.getFileDirectory()+"/images/OWN_" + UserUtil.instance.getUserZuId() + ".png");
    }

    public int getContactPageCount(){
       return  AppGlobal.appGlobalInstance.getSharedPreferences().getInt("contactPageCount", 0);
    }

    public boolean getContactType(){
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("contactType", true);
    }

    /**
     * Page count and contact type are saved in one edit. The type reads back as true when absent.
     */
    public void setContactPageCount(int contactPageCount, boolean isPersonalContact){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putInt("contactPageCount", contactPageCount);
        edit.putBoolean("contactType", isPersonalContact);
        edit.apply();
    }
    public boolean isContactDownloadFinish() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("contactDownloaded", false);
    }

    public void SetContactDownloadFinish(boolean isDownloaded) {
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("contactDownloaded", isDownloaded);
        edit.apply();
    }

    /**
     * 0 when never set.
     */
    public static long getFilterUpdatedTime(){
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getLong("filterUpdatedTime", 0);
    }

    public static void setFilterUpdatedTime(long time){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putLong("filterUpdatedTime", time);
        edit.apply();
    }
    /**
     * The signed-up, workspace-navigation, theme-change and welcome flags below all default to
     * false.
     */
    public static void setUserZoId(String key){
            Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
            edit.putString("userZoId", key);
            edit.apply();
    }
    public static String getUserZoId(){
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getString("userZoId", "");
    }
    public boolean isSignedUp(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("signUpUser", false);
    }
    public static void setSignUpUser(boolean isSignedUp){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("signUpUser", isSignedUp);
        edit.apply();
    }

    public boolean isNavigatedToWorkspace(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("navigateToWorkspaceForFirstTime",false);
    }

    public static void SetNavigatedToWorkspace(boolean isSuc){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("navigateToWorkspaceForFirstTime", isSuc);
        edit.apply();
    }

    public static boolean isThemeChanged(){
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("themeChange",false);
    }

    public static void setThemeChanged(boolean isthemeChanged){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("themeChange", isthemeChanged);
        edit.apply();
    }

    public static boolean isWelcomeScreenShown(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("welcomeScreen", false);
    }

    /**
     * Defaults to true, so a scope update counts as needed until setUpdateScope(false).
     */
    public static boolean needToUpdateScope(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("scopeUpdate", true);
    }

    public static void setUpdateScope(boolean scopeUpdate){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("scopeUpdate", scopeUpdate);
        edit.apply();
    }

    public static void setWelcomeScreenShown(boolean shown){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("welcomeScreen", shown);
        edit.apply();
    }

    public static String getLastContactFetchedTime() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getString("contactFetchTime", "");
    }

    public static void setLastContactFetchedTime(String lastUpdatedTime){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("contactFetchTime", lastUpdatedTime);
        edit.apply();
    }
    public static boolean isFavMigrated() {
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("favoriteMigration", false);
    }

    public static void setFavMigrated(boolean isMigrated){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("favoriteMigration", isMigrated);
        edit.apply();
    }

    /**
     * The proxy locale defaults to "us" and the language to "en".
     */
    public static String getMproxyUserLocale() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getString("mproxyUserLocale", "us");
    }

    public static void setMproxyUserLocale(String locale){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("mproxyUserLocale", locale);
        edit.apply();
    }

    public static String getMproxyUserLanguage() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getString("mproxyUserLanguage", "en");
    }

    public static void setMproxyUserLanguage(String language){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("mproxyUserLanguage", language);
        edit.apply();
    }


    /**
     * false until setScheduleContactJob stores true.
     */
    public static boolean ScheduleContactJob() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("contactJob", false);
    }

    public static void setScheduleContactJob(boolean isScheduled){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("contactJob", isScheduled);
        edit.apply();
    }

    /**
     * Records a notification-click analytics event, then opens the notification list in a new
     * task.
     */
    public static void openNotification(Context context) {
        AppticsEvents.INSTANCE.addEvent(ZAEvents.Notification.NotificationClick);
        Intent notificationPageIntent = new Intent(AppGlobal.appGlobalInstance, GlobalNotificationActivity.class);  //intent for notification page
        notificationPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(notificationPageIntent);
    }
    /**
     * "" until a token is stored.
     */
    public static String getFCMToken() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getString("FCMToken", "");
    }

    public static void setFCMToken(String token){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("FCMToken", token);
        edit.apply();
    }
    /**
     * The count is kept as text and defaults to "0".
     */
    public static String getNotificationCount() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getString("notificationCount", "0");
    }

    public static void setNotificationCount(String count){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("notificationCount", count);
        edit.apply();
    }

    /**
     * Each value is unboxed to boolean, so a null value throws. Keys outside the five known names
     * are ignored.
     */
    public static void setNotificationPreference(HashMap<String, Boolean>map){
        for (String key : map.keySet()) {
            Boolean isEnabled = map.get(key);
            setIndividualNotificationPreference(key,isEnabled);
        }
    }
    public static HashMap<String, Boolean> getNotificationPreference(){
        return getPreference();
    }

    /**
     * Only the five listed keys are written; any other key is dropped without error.
     */
    public static void setIndividualNotificationPreference(String key, boolean isEnabled){
        switch (key){
            case "notificationPrefAccountActions":
                setNotiPreference("notificationPrefAccountActions",isEnabled);
                break;
            case "notificationComments":
                setNotiPreference("notificationComments",isEnabled);
                break;
            case "notificationPrefGroups":
                setNotiPreference("notificationPrefGroups",isEnabled);
                break;
            case "notificationSchedule":
                setNotiPreference("notificationSchedule",isEnabled);
                break;
            case "notificationPrefShare":
                setNotiPreference("notificationPrefShare",isEnabled);
                break;
        }
    }

    /**
     * Builds a fresh map of all five flags, each false when never stored.
     */
    private static HashMap<String, Boolean> getPreference() {
        HashMap<String, Boolean> prefs = new HashMap<>();
        prefs.put("notificationPrefShare",getNotiPreference("notificationPrefShare"));
        prefs.put("notificationPrefGroups",getNotiPreference("notificationPrefGroups"));
        prefs.put("notificationComments",getNotiPreference("notificationComments"));
        prefs.put("notificationSchedule",getNotiPreference("notificationSchedule"));
        prefs.put("notificationPrefAccountActions",getNotiPreference("notificationPrefAccountActions"));
        return prefs;
    }

    private static boolean getNotiPreference(String key) {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean(key, false);
    }

    private static void setNotiPreference(String key, boolean val){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean(key, val);
        edit.apply();
    }

    /**
     * "" until an installation id is stored.
     */
    public static String getInstallationId() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getString("installationId", "");
    }

    public static void setInstallationId(String installationId){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("installationId", installationId);
        edit.apply();
    }

    public static int getSingleNotificationId() {
        return  AppGlobal.appGlobalInstance.getSharedPreferences().getInt("singleNotificationId", 0);
    }

    public static void setSingleNotificationId(int notificationId){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putInt("singleNotificationId", notificationId);
        edit.apply();
    }

    public static boolean isMarkAsRead(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("notificationMarkAsRead", false);
    }

    public static void setMarkAsRead(boolean isMarked){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("notificationMarkAsRead", isMarked);
        edit.apply();
    }

    public static boolean isDeviceRegisteredForPushNotification(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isDeviceRegistered", false);
    }

    /**
     * Registering also stamps the current time in epocToDateWithTimeForYear format and logs an
     * "on" event. Unregistering only logs an "off" event, so the stored time still shows the last
     * registration.
     */
    public void setDeviceRegisteredForPushNotification(boolean isRegistered){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("isDeviceRegistered", isRegistered);
        edit.apply();
        if (isRegistered) {
            String dateTime = epocToDateWithTimeForYear(String.valueOf(System.currentTimeMillis()));
            setNotificationRegistrationTime(dateTime);
            AppticsEvents.INSTANCE.addEvent(ZAEvents.Notification.PushNotificationPreferenceOn);
        } else {
            AppticsEvents.INSTANCE.addEvent(ZAEvents.Notification.PushNotificationPreferenceOff);
        }
    }

    /**
     * "" before any registration.
     */
    public static String getNotificationRegistrationTime(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("pushNotificationRegistrationTime", "");
    }
    public static void setNotificationRegistrationTime(String registeredTime){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putString("pushNotificationRegistrationTime", registeredTime);
        edit.apply();
    }

    public static boolean getIsNotificationFetched(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isNotificationListFetched", false);
    }

    public static void setIsNotificationFetched(boolean isNotificationFetched){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putBoolean("isNotificationListFetched", isNotificationFetched);
        edit.apply();
    }

    /**
     * A missing value returns the current time, so a never-synced state looks freshly synced.
     */
    public static long getLastSyncTimeForLanding(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getLong("syncTimeLanding", System.currentTimeMillis());
    }

    public static void setSyncTimeForLanding(long time){

        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putLong("syncTimeLanding", time);
        edit.apply();
    }

    /**
     * Same now-by-default rule for the profile photo sync time.
     */
    public static long getLastSyncTimeForProfilePhoto(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getLong("syncTimePhoto", System.currentTimeMillis());
    }

    public static void setLastSyncTimeForProfilePhoto(long time){
        Editor edit = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        edit.putLong("syncTimePhoto", time);
        edit.apply();
    }

    /**
     * Slides the bar up by the dimen10 offset while fading it in over 300 ms, and spins the
     * refresh icon. setListener(null) drops any listener left from an earlier animation on the
     * same view.
     */
    public static void showSyc(View v, View refreshIcon) {
        v.animate()
                .translationY(-AppGlobal.appGlobalInstance.getResources().getDimensionPixelOffset(R.dimen.dimen10))
                .alpha(1.0f)
                .setDuration(300)
                    .setListener(null);
        Animation anim = AnimationUtils.loadAnimation(AppGlobal.appGlobalInstance, R.anim.anim_refresh_rotate);
        anim.setRepeatMode(Animation.RESTART);
        // RESTART with a count of 1000 keeps the icon spinning until its animation is cleared or
        // replaced.
        anim.setRepeatCount(1000);
        refreshIcon.startAnimation(anim);
    }

    /**
     * Same as showSyc, but the slide waits 300 ms before starting.
     */
    public static void showSycWithDelay(View v, View refreshIcon) {
        v.animate()
                .translationY(-AppGlobal.appGlobalInstance.getResources().getDimensionPixelOffset(R.dimen.dimen10))
                .alpha(1.0f)
                .setStartDelay(300)
                .setDuration(300)
                .setListener(null);
        Animation anim = AnimationUtils.loadAnimation(AppGlobal.appGlobalInstance, R.anim.anim_refresh_rotate);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(1000);
        refreshIcon.startAnimation(anim);
    }

    /**
     * Moves the view back to its resting position and fades it out over 300 ms. Its visibility
     * does not change; it only becomes transparent.
     */
    public static void hideView(View v) {
        v.animate().translationY(0)
                .alpha(0.0f)
                .setDuration(300)
                .setListener(null);
    }

    /**
     * Explorer variant with the smaller dimen5 offset and a 350 ms slide.
     */
    public static void showSycExplorer(View v, View refreshIcon) {
        v.animate()
                .translationY(-AppGlobal.appGlobalInstance.getResources().getDimensionPixelOffset(R.dimen.dimen5))
                .alpha(1.0f)
                .setDuration(350)
                .setListener(null);

        Animation anim = AnimationUtils.loadAnimation(AppGlobal.appGlobalInstance, R.anim.anim_refresh_rotate);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(1000);
        refreshIcon.startAnimation(anim);
    }

    /**
     * Faster 200 ms hide for the explorer bar.
     */
    public static void hideSyncExplorer(View v) {
        v.animate().translationY(0)
                .alpha(0.0f)
                .setDuration(200)
                .setListener(null);
    }

    /**
     * Only the first permission in the list is checked, though all are requested. On API 23 and
     * later a denied permission is requested through the fragment when given, otherwise through
     * the activity. The pre-request result is returned at once, and the grant arrives later in the
     * result callback.
     */
    public static int checkPermission(WeakReference<View> root, String[] permissionListStrings, Activity activity, Fragment fragment, int requestCode) {
        int permissionIdentifier = getPermissionValue(activity.getApplicationContext(), permissionListStrings[0]);
        if (fragment != null && permissionIdentifier != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.requestPermissions(permissionListStrings, requestCode);
                return permissionIdentifier;
            }
        } else if (fragment == null && permissionIdentifier != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissionListStrings, requestCode);
                return permissionIdentifier;
            }
        }
        return permissionIdentifier;
    }
    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for one permission.
     */
    public static int getPermissionValue(Context activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission);
    }
    /**
     * Resolves against the application context, so the current app locale applies.
     */
    public static String getStringValueFromResource(int index) {
        return AppGlobal.appGlobalInstance.getString(index);
    }



    /**
     * Builds "<cache>/Attachments", then one nested folder per array element, creating each level
     * in turn. {"a","b"} ends at ".../Attachments/a/b", and null gives the base folder.
     */
    public static String getAttachmentPath(String[] filePathLists) {
        String mDirectoryPath = getProjectsAttachmentPath();
        checkAttachFolderAvail(mDirectoryPath);
        if (filePathLists != null) {
            for (String filePathList : filePathLists) {
                mDirectoryPath = mDirectoryPath + "/" + filePathList;
                checkAttachFolderAvail(mDirectoryPath);
            }
        }
        return mDirectoryPath;
    }
    /**
     * mkdir creates only the last level, which works because getAttachmentPath creates each parent
     * first.
     */
    public static void checkAttachFolderAvail(String path) {
        File folder = new File(path);
        if (!folder.exists()) createDirectory(path);
    }
    /**
     * Returns the File whether or not mkdir succeeded.
     */
    public static File createDirectory(String dir) {
        File myNewFolder = new File(dir);
        if (!myNewFolder.isDirectory()) myNewFolder.mkdir();
        return myNewFolder;
    }


    /**
     * Attachments live under the cache directory, so trimCache removes them too.
     */
    public static String getProjectsAttachmentPath() {
        return AppGlobal.appGlobalInstance.getCacheDir().getAbsolutePath() + "/Attachments";
    }

    /**
     * Types 1 and 15 load from the content URI and type 3 from a file under the attachments
     * folder. Other types and load failures return null.
     */
    public Bitmap getPreviewImage(Context context, String filePath, String imageUri, int attachmentType){
        Bitmap bitmap = null;
        switch (attachmentType){
            case 1:
            case 15:
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imageUri));
                } catch (Exception e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
                break;
            case 3:
                File imgFile = new File(getAttachmentPath(null), filePath);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                break;
        }
        return bitmap;
    }

    private void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the dialog window background to two layers: an empty transparent drawable and a
     * rectangle in the navigation color. Errors are reported and ignored.
     */
    public void setWhiteNavigationBar(Dialog dialog, Context context) {
        try {
              Window window = dialog.getWindow();
              if (window != null) {
                  DisplayMetrics metrics = new DisplayMetrics();
                  window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                  GradientDrawable dimDrawable = new GradientDrawable();

                  GradientDrawable navigationBarDrawable = new GradientDrawable();
                  navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
                  navigationBarDrawable.setColor(context.getResources().getColor(R.color.navigation_color));
                  Drawable[] layers = {dimDrawable, navigationBarDrawable};
                  LayerDrawable windowBackground = new LayerDrawable(layers);
                  // The top inset equals the full display height, so the colored layer shows only
                  // below that height.
                  windowBackground.setLayerInsetTop(1, metrics.heightPixels);
                  window.setBackgroundDrawable(windowBackground);
              }
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Path to the public Downloads folder on shared storage plus the file name; nothing is
     * created.
     */
    public static String getDownloadPath(String fileName) {
        return Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
    }

    /**
     * Copies the whole file through FileChannel.transferTo and returns true. A source that is not
     * a regular file, or any exception, returns false. Both channels are closed in the finally
     * block.
     */
    public static boolean handleAttachmentSaveAs(File fromFile, String toFile) {
        try {
            if (fromFile.isFile()) {
                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    inputChannel = new FileInputStream(fromFile).getChannel();
                    outputChannel = new FileOutputStream(new File(toFile)).getChannel();
                    inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                    return true;
                } finally {
                    if (inputChannel != null) inputChannel.close();
                    if (outputChannel != null) outputChannel.close();
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return false;
    }

    /**
     * Absolute path of the app cache directory, the root for attachments and user images.
     */
    public static String getCachePath() {
        return AppGlobal.appGlobalInstance.getCacheDir().getAbsolutePath();
    }

    /**
     * Creates the "userImages" folder under the cache on first use.
     */
    public static File getDiskCacheDir() {
        File file = new File(getCachePath() + File.separator + "userImages");
        if (!file.exists()) file.mkdir();
        return file;
    }

    /**
     * Produces a 32-character lowercase MD5 hex key, so the same name always maps to the same key.
     * If MD5 is unavailable, the decimal String.hashCode is used instead.
     */
    public static String hashKeyOfFileName(String fileName) {
        String cacheKey = null;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(fileName.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(fileName.hashCode());
        }
        return cacheKey;
    }
    /**
     * Joins the bytes as two-digit lowercase hex.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and a single
            // digit such as "a" for 10 gets a leading zero.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Saves the bitmap as "<ticketId>.jpg", JPEG quality 50, in the comments attachment folder. A
     * null bitmap returns "" without writing; otherwise the path is returned even if the write
     * failed.
     */
    public String saveScreenShot(Bitmap screenBitmap, String ticketId){
        File autoScreenFolder = new File(AppConstants.COMMENTS_ATTACHMENT_FILE);
        autoScreenFolder.mkdir();
        File destFile = new File(autoScreenFolder, ticketId + ".jpg");
        FileOutputStream out = null;
        try {
            if (screenBitmap == null) {
                return "";
            }
            destFile.createNewFile();
            out = new FileOutputStream(destFile);
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        } catch (IOException e) {
            JAnalyticsUtil.setNotFatalException(e);
        }finally{
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    JAnalyticsUtil.setNotFatalException(e);
                }
            }
        }
        return destFile.getPath();
    }
    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public Bitmap getImage(String imagePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return bitmap;
    }

    /**
     * Same channel copy and return rules as handleAttachmentSaveAs.
     */
    public static boolean saveFileToCache(File fromFile, String toFile) {
        try {
            if (fromFile.isFile()) {
                FileChannel inputChannel = null;
                FileChannel outputChannel = null;
                try {
                    inputChannel = new FileInputStream(fromFile).getChannel();
                    outputChannel = new FileOutputStream(new File(toFile)).getChannel();
                    inputChannel.transferTo(0, inputChannel.size(), outputChannel);
                    return true;
                } finally {
                    if (inputChannel != null) inputChannel.close();
                    if (outputChannel != null) outputChannel.close();
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return false;
    }

    /**
     * The title is appended directly, with no separator added.
     */
    public static String getInternalPath(String title) {
        return AppConstants.COMMENTS_ATTACHMENT_FILE + title;
    }


    /**
     * Uses decimal units of 1000. 512,000 bytes gives "512 KB", 5,300,000 gives "5.3 MB", and
     * 20,000,000 gives "20 MB". Above 20 MB the raw byte count is returned, e.g. "25000000".
     */
    public String getFileSizeString(long fileSize) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMaximumIntegerDigits(5);
        String sizeStr;
        double size = ((double) (fileSize)) / 1000;
        if (size < 1000) {
            sizeStr = df.format(size) + " KB";
        } else {
            size = (((double) (fileSize)) / 1000000);
            if (size <= 20 && size >= 1) {
                sizeStr = df.format(size) + " MB";
            }
            else {
                sizeStr = "" + fileSize;
            }
        }
        return sizeStr;
    }

    /**
     * Millisecond-precision timestamp in the default zone.
     */
    public String getFormattedDateFromTimestamp(long timestampInMilliSeconds)
    {
        Date date = new Date();
        date.setTime(timestampInMilliSeconds);
        String formattedDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
        return formattedDate;
    }

    public void setCommentsOnBoard(boolean value){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("commentsOnBoard", value);
        editor.apply();
    }
    /**
     * Defaults to true until setCommentsOnBoard(false).
     */
    public boolean isCommentsOnBoardShown(){
        return  (AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("commentsOnBoard", true));
    }

    /**
     * Appends the path to a fixed content-URI prefix with no encoding.
     */
    public Uri getUriFromFile(String cacheFilePath){
        return Uri.parse("content://com.zoho.reports/cache/attachment/" + cacheFilePath);
    }

    /**
     * MimeTypeMap expects a lowercase extension without the dot. Unknown or empty extensions give
     * null.
     */
    public String getMimeType(String filePath) {
        String type = null;
        String extension = getFileExtension(filePath);
        extension = extension.toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        return type;
    }

    /**
     * Takes the text after the last dot: "report.tar.gz" gives "gz", "readme" gives "" and null
     * gives "".
     */
    public static String getFileExtension(String filePath) {
        if (filePath == null) return "";
        int dotPos = filePath.lastIndexOf(".");
        if (-1 == dotPos) return "";
        return filePath.substring(dotPos + 1);
    }

    /**
     * Returns a File only when the name starts with the canonical data-directory path; otherwise,
     * or on error, null.
     */
    public File getFile(String fileName) {
        File file = null;
        try {
            if (fileName.startsWith(Environment.getDataDirectory().getCanonicalPath())) file = new File(fileName);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return file;
    }
    /**
     * Returns 0 for null or unparsable input such as "12a".
     */
    public static int getNormalisedNumber(String number) {
        int num = 0;
        try {
            num = Integer.parseInt(number);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return num;
    }
    /**
     * Caps counts by magnitude: 150 shows "99+", 1500 "999+", 50,000 "9999+" and 500,000 "99999+".
     * Values up to 99, negatives and 1,000,000 or more show as plain numbers.
     */
    public String getNumber(int number) {
        String formattedNumber = "";
        if(number>99 && number <= 999){
            formattedNumber = "99+";
        }else if(number>999 && number <= 9999){
            formattedNumber = "999+";
        }else if(number>9999 && number <= 99999){
            formattedNumber = "9999+";
        }else if(number>99999 && number <= 999999){
            formattedNumber = "99999+";
        }else {
            formattedNumber = number +"";
        }
        return formattedNumber;
    }

    /**
     * The new-feature and workspace flags default to false.
     */
    public void setNewFeatureAvailable(boolean isNewFeature){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("isNewFeatureAvailable", isNewFeature);
        editor.apply();
    }
    public boolean isNewFeatureAvailable(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isNewFeatureAvailable", false);
    }

    public void setIsWorkspaceAvailable(boolean isWorkspaceAvailable){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("isWorkspaceAvailable", isWorkspaceAvailable);
        editor.apply();
    }
    public boolean isWorkspaceAvailable(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("isWorkspaceAvailable", false);
    }

    public void setAppMode(int appMode){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putInt("appMode", appMode);
        editor.apply();
    }
    /**
     * 0 when no mode is stored; signout compares this with the AppConstants mode values.
     */
    public int appMode(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getInt("appMode", 0);
    }


    /**
     * Client id, client secret and account URL default to "".
     */
    public void setClientId(String clientId){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putString("clientId", clientId);
        editor.apply();
    }
    public String getClientId(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("clientId", "");
    }
    public void setClientSecret(String clientSecret){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putString("clientSecret", clientSecret);
        editor.apply();
    }
    public String getClientSecret(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("clientSecret", "");
    }

    public void setAccountUrl(String accountUrl){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putString("accountUrl", accountUrl);
        editor.apply();
    }
    public String getAccountUrl(){
        return AppGlobal.appGlobalInstance.getSharedPreferences().getString("accountUrl", "");
    }

    /**
     * Writes "isMigratedUser", the key that isOAuthScopeEnhanceNeeded reads and
     * needOAuthScopeEnhancement also writes.
     */
    public void setAsUserMigrated(boolean flag){
        SharedPreferences.Editor editor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editor.putBoolean("isMigratedUser", flag);
        editor.apply();
    }
    public static String getFileProviderAuthority() {
        return "com.calvodex.analyticsplus.provider";
    }
    private void showDownloadNotification() {
    }

    /**
     * Empty-state artwork per subtype; 0 means no icon for an unknown subtype.
     */
    public static int getIconForEmptyState(int subType){
        int imgSrc = 0;
        switch (subType) {
            case AppConstants.TABULAR_VIEW:
                imgSrc = R.drawable.ic_eptyviewtabular;
                break;
            case AppConstants.SUMMARY_VIEW:
                imgSrc = R.drawable.ic_eptyviewsummary;
                break;
            case AppConstants.CHART_VIEW:
                imgSrc = R.drawable.ic_eptyviewgraph;
                break;
            case AppConstants.PIVOT_VIEW:
                imgSrc = R.drawable.ic_eptyviewpivot;
                break;
            case AppConstants.TABLE_VIEW:
                imgSrc = R.drawable.ic_eptyviewtable;
                break;
            case AppConstants.QUERY_TABLE:
                imgSrc = R.drawable.ic_eptyquery;
                break;
            case AppConstants.DASHBOARD:
                imgSrc = R.drawable.ic_eptydashboard;
                break;
            default:
                break;
        }
        return imgSrc;
    }

    /**
     * List icon per subtype, with the same 0 fallback as getIconForEmptyState.
     */
    public static int getIconForSubtype(int subType){
        int imgSrc = 0;
        switch (subType) {
            case AppConstants.TABULAR_VIEW:
                imgSrc = R.drawable.reporticon_tabular;
                break;
            case AppConstants.SUMMARY_VIEW:
                imgSrc = R.drawable.reporticon_summary;
                break;
            case AppConstants.CHART_VIEW:
                imgSrc = R.drawable.reporticon_chart;
                break;
            case AppConstants.PIVOT_VIEW:
                imgSrc = R.drawable.reporticon_pivot;
                break;
            case AppConstants.TABLE_VIEW:
                imgSrc = R.drawable.reporticon_table;
                break;
            case AppConstants.QUERY_TABLE:
                imgSrc = R.drawable.reporticon_querytable;
                break;
            case AppConstants.DASHBOARD:
                imgSrc = R.drawable.reporticon_dashboard;
                break;
            default:
                break;
        }
        return imgSrc;
    }

}
