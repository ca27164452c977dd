/*
 * Resolves the current user's name, email and zuId according to AppUtil's app mode. White-label
 * mode reads values that the setters stored in the app's SharedPreferences. Cloud mode asks
 * AuthUtil.iamoAuth2SDK for the signed-in account, and any other mode goes to OnPremiseUtil. The
 * getters read the stored values back only in white-label mode.
 */
package com.zoho.reports.utils;

import android.content.SharedPreferences;

import com.zoho.reports.onPremise.OnPremiseUtil;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;

public class UserUtil {

    /**
     * Not assigned in this class; JAnalyticsUtil.setUser reaches it directly.
     */
    public static UserUtil instance;
    SharedPreferences pref = null;

    public UserUtil() {
        this.pref = AppGlobal.appGlobalInstance.getSharedPreferences();
    }

    /**
     * Falls back to a fresh lookup whenever pref is null.
     */
    private SharedPreferences getPreference() {
        if (this.pref != null) {
            return this.pref;
        } else {
            return AppGlobal.appGlobalInstance.getSharedPreferences();
        }
    }

    public void setUserName(String userName){
        SharedPreferences preferences = getPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userName", userName);
        // apply() saves asynchronously, while the in-memory value is visible to later reads at
        // once.
        editor.apply();
    }

    public String getUserName(){
        String userName;
        if(AppUtil.instance.appMode() == AppConstants.MODE_WhiteLabel) {
            SharedPreferences preferences = getPreference();
            userName = preferences.getString("userName", "");
        } else if(AppUtil.instance.appMode() == AppConstants.MODE_CLOUD){
            // When signed out, cloud mode yields empty and never calls getCurrentUser.
            userName = AuthUtil.isUserSignedIn() ? AuthUtil.iamoAuth2SDK.getCurrentUser().getDisplayName() : "";
        } else {
            // Any mode that is neither white-label nor cloud uses the on-premise full name with no
            // sign-in check, unlike getUserEmailId and getUserZuId.
            userName = OnPremiseUtil.instance.getFullName();
        }
        return userName;
    }

    public void setUserEmailId(String emailId){
        SharedPreferences preferences = getPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("emailAddress", emailId);
        editor.apply();
    }

    public String getUserEmailId(){
        // Starts empty, so every signed-out path returns empty rather than null.
        String emailId = "";
        if(AppUtil.instance.appMode() == AppConstants.MODE_WhiteLabel) {
            SharedPreferences preferences = getPreference();
            emailId = preferences.getString("emailAddress", "");
        } else if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            if(AuthUtil.isUserSignedIn()) {
                emailId = AuthUtil.iamoAuth2SDK.getCurrentUser().getEmail();
            }
        } else {
            // On-premise sign-in is checked through externalAuthSDK, whereas the cloud branch uses
            // AuthUtil.isUserSignedIn.
            if(AuthUtil.externalAuthSDK.isUserSignedIn())
            emailId = OnPremiseUtil.instance.getEmailAddress();
        }
        return emailId;
    }

    public void setUserZuId(String zuId){
        SharedPreferences preferences = getPreference();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("zuId", zuId);
        editor.apply();
    }

    public String getUserZuId(){
        String zuId = "";
        if(AppUtil.instance.appMode() == AppConstants.MODE_WhiteLabel) {
            SharedPreferences preferences = getPreference();
            zuId = preferences.getString("zuId", "");
        } else if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            if(AuthUtil.isUserSignedIn()) {
                zuId = AuthUtil.iamoAuth2SDK.getCurrentUser().getZuid();
            }
        }else {
            if(AuthUtil.externalAuthSDK.isUserSignedIn()) {
                zuId = OnPremiseUtil.instance.getZuId();
            }
        }
        return zuId;
    }

    /**
     * Reports only AuthUtil.isUserSignedIn, not the externalAuthSDK check used by the on-premise
     * branches.
     */
    public boolean isUserSigned(){
        return AuthUtil.isUserSignedIn();
    }

}
