/*
 * Static helpers for an Android reporting app. They cover network and root checks, China-region
 * detection, bitmap downsampling, a cached user-agent string, name and initials formatting,
 * preference flags, feedback JSON, sign-out navigation, blocking copy on text fields and icons for
 * report subtypes. Most helpers read global state through Constants.appContext or
 * AppGlobal.appGlobalInstance, so these must be set before any call. Two preference stores are
 * used: the default shared preferences (China selection, data-center prefix, first login) and
 * AppGlobal's own store (zuid, screen-shown and text-copy flags), so a key written in one is never
 * seen through the other. getUserAgent and getAppVersion cache their results in Constants fields.
 */
package com.zoho.reports.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.scottyab.rootbeer.RootBeer;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.SignInActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZohoReportsUtils {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ZohoReportsUtils() {

    }

    /**
     * Needs Constants.appContext set. With no active network, getActiveNetworkInfo returns null
     * and the result is false; a network that exists but is not connected also gives false.
     */
    public static final boolean isConnectedToNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) Constants.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if(info!=null)
            if (info.isConnected()) {
                return true;
            }
        return false;
    }

    public static final String correctedDescription(String description){
    	
    	// Null or zero-length text becomes the localized "not provided" string. Whitespace-only
    	// text is returned unchanged.
    	if (description == null || description.length() ==0){
    		return Constants.appContext.getString(R.string.description_not_provided);	
    	}
    	return description;
    }
    
    public static final String correctedDbViewDescription(String description){
    	
    	// Also treats the two-character literal backslash-N as missing, alongside null and empty.
    	if (description == null || description.equals("\\N") || description.length() ==0){
    		return Constants.appContext.getString(R.string.description_not_provided);	
    	}
    	return description;
    }
    
    /**
     * Default preferences, which are separate from the AppGlobal store used by the flag methods
     * below.
     */
    public static SharedPreferences getSharedPrefs(Context context){
    	return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isCnUrl(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobal.appGlobalInstance);
        // isCnDevice runs first and may write IS_CN_SELECTED=1 through apply(). apply() updates
        // the in-memory preferences at once, so the read on the next line already sees that value.
        boolean isCnDevice = isCnDevice();
        int cnSelected = sharedPreferences.getInt("IS_CN_SELECTED", 0);
        // Both must hold: a China locale and a stored selection of exactly 1. The default 0 and
        // any other stored value give false.
        return isCnDevice && cnSelected == 1;
    }

    public static boolean isCnDevice(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobal.appGlobalInstance);
        boolean cnApi = false;
        Locale locale = AppGlobal.appGlobalInstance.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Case-insensitive, so country CN or any zh-language locale counts. For example zh_TW
        // qualifies through the language check alone.
        if((country != null && country.equalsIgnoreCase("cn")) || (country != null && language.equalsIgnoreCase("zh"))){
            cnApi = true;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            int cnSelected = sharedPreferences.getInt("IS_CN_SELECTED", 0);
            // Seeds the selection only when nothing is stored (0), so an existing choice is kept.
            // apply() on an edit with no changes writes nothing new.
            if(cnSelected == 0) {
                editor.putInt("IS_CN_SELECTED", 1);
            }
            editor.apply();
        }
        return cnApi;
    }

    /**
     * Returns the largest power of two for which both half-dimensions, divided by it, still reach
     * the requested size. Example: a 2000x1000 image with a 500x250 request gives halves of
     * 1000x500. Sample 1 passes, so it becomes 2; 500>=500 and 250>=250 pass, so it becomes 4;
     * 250<500 stops the loop, so the result is 4 and decodes to 500x250. An image already within
     * both limits returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, byte[] decodedCanvas, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight without
        // allocating pixels. calculateInSampleSize needs those two values before the real decode.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(decodedCanvas, 0, decodedCanvas.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Clearing the flag makes the second pass decode actual pixels at the chosen sample size.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(decodedCanvas, 0, decodedCanvas.length, options);
    }

    public static String getUserAgent(Context context) {
        // Built once and cached in Constants.userAgent (and userAgentpart). A later change to
        // DataCenterLocation_Prefix is not reflected until that field is reset to null.
        if (Constants.userAgent == null) {
            String version = "";
            try {
                // If the package lookup fails, version stays "" and the prefix becomes the app
                // name, a slash and a space.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            // A throwaway WebView supplies the platform's default user-agent string.
            WebView wv = new WebView(context);
            String userAgent = wv.getSettings().getUserAgentString();
            String zrDroid = "ZohoReports/"+version+" ";
            // Replaces everything before the first "(" with the app-name/version prefix. For
            // example "Mozilla/5.0 (Linux; Android 12 ...)" becomes the prefix followed by
            // "(Linux; Android 12 ...)".
            String userAgentpart = userAgent.replace(userAgent.substring(0, userAgent.indexOf("(")), zrDroid);
            SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
            Constants.userAgentpart=userAgentpart;
            // Appends the data-center tag from default preferences, falling back to "us", e.g.
            // "...; DC:us;".
            Constants.userAgent = userAgentpart + "; DC:" + sp.getString("DataCenterLocation_Prefix", "us") + ";";

        }
        return Constants.userAgent;

    }
    public static void unlockScreenOrientation(Activity activity)
    {
        if (activity != null)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
    public static String userTextPhoto(String name){
        String initials = "";
        // Splits on single spaces, so consecutive spaces produce empty words.
        String[] words = name.split(" ");
        int i=0;
        for(String word: words){
            words[i] = word;
            i++;
        }
        // After the loop i equals the word count; only the first two words are used.
        if(i>2){
            i=2;
        }
        // Letters are uppercased and digits kept. An empty word or any other first character
        // resets everything collected so far to "". Examples: "john smith" gives "JS", "ann 7"
        // gives "A7", "#x y" gives "Y" and "x #y" gives "".
        for(int a=0;a<i;a++){
            if(words[a].length()>=1) {
                if (words[a].substring(0, 1).matches("[a-zA-Z]")) {
                    initials += words[a].substring(0, 1).toUpperCase();
                } else if (words[a].substring(0, 1).matches("[0-9]")){
                    initials += words[a].substring(0, 1);
                }else{
                    initials="";
                }
            } else {
                initials="";
            }
        }
        return initials;
    }

    /**
     * Stored under "zuid" in AppGlobal's store, not the default preferences.
     */
    public static void setZid(String zuid) {
        SharedPreferences userPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putString("zuid", zuid);
        editor.apply();
    }

    public static void setPrivacyScreenShown(boolean isShown) {
        SharedPreferences userPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean("IsPrivacyScreenShown", isShown);
        editor.apply();
    }

    public static boolean isPrivacyScreenShown(boolean status) {
        SharedPreferences userPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        // False until setPrivacyScreenShown(true) has been called.
        return userPreferences.getBoolean("IsPrivacyScreenShown", false);
    }

    public static void setOnBoardingScreenShown(boolean isShown) {
        SharedPreferences userPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean("IsOnBoardScreenShown", isShown);
        editor.apply();
    }

    public static void setAllowTextCopy(boolean allow){
        SharedPreferences userPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putBoolean("AllowTextCopy", allow);
        editor.apply();
    }

    public static boolean allowTextCopy(){
        SharedPreferences userPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        // Defaults to true, so copying is allowed until setAllowTextCopy(false) is stored.
        return userPreferences.getBoolean("AllowTextCopy", true);
    }

    public static boolean isOnBoardingScreenShown() {
        SharedPreferences userPreferences = AppGlobal.appGlobalInstance.getSharedPreferences();
        return userPreferences.getBoolean("IsOnBoardScreenShown", false);
    }


    /**
     * Capitalizes the first character of each non-empty word and leaves the rest of each word
     * unchanged. Every word is followed by one space, so runs of spaces collapse and the result
     * ends in a space: "ada  lovelace" becomes "Ada Lovelace ". Null or empty input is returned as
     * is.
     */
    public static String formatName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            String[] words = userName.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String w: words) {
                if (!TextUtils.isEmpty(w)) {
                    String first = w.substring(0, 1);
                    sb.append(first.toUpperCase()).append(w.substring(1));
                    sb.append(" ");
                }
            }
            userName = sb.toString();
        }
        return userName;
    }

    public static void setUserFirstLogin(boolean isFirstLogin){
        SharedPreferences sharedPreferences = getSharedPrefs(AppGlobal.appGlobalInstance);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written to the default preferences, unlike the screen-shown flags above.
        editor.putBoolean("IsFirstLogin", isFirstLogin);
        editor.apply();
    }

    /**
     * Produces {"User Details": {Referer, User-Agent, Time, ZUID}}. Time is a Date object, so it
     * serializes through its toString form. If a put throws JSONException, feedobj is still
     * returned empty, because it is filled last.
     */
    public static JSONObject getFeedbackDetails() {
        Date date = Calendar.getInstance().getTime();
        JSONObject userObj = new JSONObject();
        JSONObject feedobj=new JSONObject();
        try {
            userObj.put("Referer","ZohoReportsAndroid");
            userObj.put("User-Agent", AppUtil.getUserAgent(AppGlobal.appGlobalInstance));
            userObj.put("Time", date);
            // Tablets take the ZUID from UserUtil; phones take it from AppUtil.
            if(AppUtil.instance.isTablet()){
                getSharedPrefs(AppGlobal.appGlobalInstance);
                userObj.put("ZUID", UserUtil.instance.getUserZuId());

            }else{

                userObj.put("ZUID", AppUtil.instance.getZuId());
            }

            feedobj.putOpt("User Details",userObj);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return feedobj;
    }


    public static String getAppVersion() {
    try {
        // A successful lookup refreshes the cached Constants.appVersionName.
        Constants.appVersionName = AppGlobal.appGlobalInstance.getPackageManager().getPackageInfo(AppGlobal.appGlobalInstance.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        // On failure this returns the settings_about_version resource string and leaves the cache
        // unchanged.
        return AppGlobal.appGlobalInstance.getResources().getString(R.string.settings_about_version);
    }

    return Constants.appVersionName;
}
    // 1 when a passcode is set, otherwise 2
    public static int signOutDialogStatus(){
        // Any lock status other than exactly 1 maps to 2.
        if(AppGlobal.appGlobalInstance.appLock.getStatus()!=1){
            AppUtil.isUserFirstLogin();
            return 2;
        }
            else{
                return 1;
            }
        }
    public static JSONObject getFeedbackContent( String text) {
        JSONArray jsonArray;

        JSONObject userObj;
        JSONObject dataObj = new JSONObject();
        try {

            jsonArray = new JSONArray();

            // Works on the shared AppConstants.userAgent object itself, so "message" is added to
            // that object and each call overwrites the previous message.
            userObj=AppConstants.userAgent;
            userObj.put("message",text);
            // The "keys" array lists every key of the data object, "message" included. The result
            // looks like {"data": {..., "message": text}, "keys": [..., "message"]}.
            Iterator keys = userObj.keys();
            while (keys.hasNext()){
                jsonArray.put(keys.next());
            }

            dataObj.put("data",userObj);
            dataObj.put("keys",jsonArray);

            return dataObj;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObj;
    }
    public static void logoutFinish(Context context){
        if(context !=null){
            // NEW_TASK with CLEAR_TASK starts sign-in as the root of a fresh task, removing the
            // existing back stack. A null context does nothing.
            Intent signIntent=new Intent(null,null,Constants.appContext,SignInActivity.class);
            signIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The cast that follows requires the context to be an Activity; any other Context
            // throws ClassCastException.
            context.startActivity(signIntent);
            ((Activity)context).finish();
        }

    }


    public static boolean isDeviceRooted() {
        RootBeer rootBeer = new RootBeer(AppGlobal.appGlobalInstance);
        // Uses the RootBeer library's root checks, with the BusyBox check excluded.
        if(rootBeer.isRootedWithoutBusyBoxCheck()  ){
            return true;
        }
        return false;
    }


    /**
     * Strips copy-related actions from the text-selection menu while still letting selection mode
     * open. The EditText and AutoCompleteTextView overloads below have identical bodies and must
     * be kept in step.
     */
    public static void setTextSelectionFalse(TextView textView){
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            // Runs each time the selection menu is prepared, so the items are removed again
            // whenever the menu is refreshed.
            public boolean onPrepareActionMode(ActionMode mode,
                                               Menu menu) {
                menu.removeItem(android.R.id.copy);
                menu.removeItem(android.R.id.selectAll);
                menu.removeItem(android.R.id.cut);
                // android.R.id.shareText exists only from API 23 (M), hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    menu.removeItem(android.R.id.shareText);
                }

                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode,
                                              Menu menu) {
                // Returning true lets the action mode start; returning false would block text
                // selection entirely.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                // Returning false leaves clicks on the remaining items to the default handling.
                return false;
            }
        });
    }
    /**
     * Overload resolution picks this version for EditText arguments.
     */
    public static void setTextSelectionFalse(EditText textView){
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode,
                                               Menu menu) {
                menu.removeItem(android.R.id.copy);
                menu.removeItem(android.R.id.selectAll);
                menu.removeItem(android.R.id.cut);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    menu.removeItem(android.R.id.shareText);
                }

                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode,
                                              Menu menu) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                return false;
            }
        });
    }
    /**
     * Overload resolution picks this version for AutoCompleteTextView arguments, the most specific
     * of the three.
     */
    public static void setTextSelectionFalse(AutoCompleteTextView textView){
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode,
                                               Menu menu) {
                menu.removeItem(android.R.id.copy);
                menu.removeItem(android.R.id.selectAll);
                menu.removeItem(android.R.id.cut);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    menu.removeItem(android.R.id.shareText);
                }

                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode,
                                              Menu menu) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                return false;
            }
        });
    }


    /**
     * Maps a report subtype constant from AppConstants to its drawable. An unknown subtype returns
     * 0, which is never a valid resource id, so callers must treat 0 as "no icon".
     */
    public static int getIconForSubtype(int subType) {
        int iconId = 0;
        switch (subType) {
            case AppConstants.TABLE_VIEW :
                iconId = R.drawable.reporticon_table;
                break;
            case AppConstants.TABULAR_VIEW :
                iconId = R.drawable.reporticon_tabular;
                break;
            case AppConstants.CHART_VIEW :
                iconId = R.drawable.reporticon_chart;
                break;
            case AppConstants.PIVOT_VIEW :
                iconId = R.drawable.reporticon_pivot;
                break;
            case AppConstants.SUMMARY_VIEW :
                iconId = R.drawable.reporticon_summary;
                break;
            case AppConstants.QUERY_TABLE :
                iconId = R.drawable.reporticon_querytable;
                break;
            case AppConstants.DASHBOARD :
                iconId = R.drawable.reporticon_dashboard;
                break;
            default :
                break;
        }
        return iconId;
    }
}
