/*
 * Keeps the on-premise session settings in the app's shared preferences. Each getter reads one key
 * with a fixed default ("" for strings, "1" for the input option, false for the flags), and each
 * setter writes that key back. getIamAuthToken builds its header from the live auth SDK instead.
 * initUrl copies the saved address into the static base URLs in AppConstantsOnPremise.
 */
package com.zoho.reports.onPremise;

import android.content.SharedPreferences;

import com.zoho.reports.phone.AppGlobal;

public class OnPremiseUtil {

    public static OnPremiseUtil instance;
    /**
     * Read when the object is built, so AppGlobal.appGlobalInstance must already exist; every
     * getter and setter shares this one preferences object.
     */
    SharedPreferences pref = AppGlobal.appGlobalInstance.getSharedPreferences();

    /**
     * Returns the scheme prefix plus the SDK's current token when a user is signed in, and the
     * prefix alone otherwise; AppGlobal.externalAuthSDK must be set before this is called.
     */
    public String getIamAuthToken() {
        return AppGlobal.externalAuthSDK.isUserSignedIn() ? "Zoho-oauthtoken " + AppGlobal.externalAuthSDK.getToken().getToken() : "Zoho-oauthtoken " ;
    }

    public void setIamAuthToken(String iamAuthToken) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("IAMAUTHTOKEN", iamAuthToken);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value; the same holds for every setter here.
        edit.apply();
    }

    public boolean isInitialDownloadFinished() {
        return pref.getBoolean("initialDownload", false);
    }

    public void setInitialDownload(boolean isInitialDownload) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("initialDownload", isInitialDownload);
        edit.apply();
    }

    public String getZuId() {
        return pref.getString("zuid", "");
    }

    public void setZuId(String zuId) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("zuid", zuId);
        edit.apply();
    }

    public String getZoId() {
        return pref.getString("zoid", "");
    }

    public void setZoId(String zoId) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("zoid", zoId);
        edit.apply();
    }

    public String getFullName() {
        return pref.getString("fullname", "");
    }

    public void setFullName(String fullName) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("fullname", fullName);
        edit.apply();
    }

    public String getEmailAddress() {
        return pref.getString("emailId", "");
    }

    public void setEmailAddress(String emailAddress) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("emailId", emailAddress);
        edit.apply();
    }

    public String getAddress() {
        return pref.getString("address", "");
    }

    public void setAddress(String address) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("address", address);
        editor.apply();
    }

    public String getInputOption() {
        return pref.getString("inputOption", "1");
    }

    public void setInputOption(String inputOption) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("inputOption", inputOption);
        edit.apply();
    }

    public boolean isConnectionSuccessful() {
        return pref.getBoolean("isConnectionSuccessful",false);
    }

    public void setConnectionSuccessful(boolean responseSuccessful) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isConnectionSuccessful",responseSuccessful);
        editor.apply();
    }

    public void initUrl() {
        // Reads through the static instance rather than this object, so OnPremiseUtil.instance
        // must be assigned first; a saved address X gives baseUrlIpreports X/ipreports.
        AppConstantsOnPremise.baseUrl = OnPremiseUtil.instance.getAddress();
        AppConstantsOnPremise.baseUrlIpreports = AppConstantsOnPremise.baseUrl + "/ipreports";
    }
}
