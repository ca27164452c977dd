/*
 * Wraps a private SharedPreferences file named by SHARED_PREFERENCE_NAME with string and boolean
 * put and get helpers. The file is looked up from the application instance on every call, and the
 * keys interface lists names stored there.
 */
package com.zoho.reports.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.reports.phone.AppGlobal;

public class SharedPrefer {

    public static final String SHARED_PREFERENCE_NAME="ZohoReportsApp";


    /**
     * Each constant's value is the key written to disk, so changing a value orphans data saved
     * under the old one.
     */
    public interface keys{
        String IS_GOOGLE_USER ="isGooglUser";
        String IS_OAUTH_USER ="is_oauth_user";
        String CSEZ_MACHINE_NAME= "csez_machine_name";
        String CSEZ_SCOPE= "csez_scope";
        String RECENT_VIEW_IS_GRID_VIEW = "RecentViewIsGridView";
    }

    public static void put(String key, String value ){
        SharedPreferences mSharedPreference = AppGlobal.appGlobalInstance.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mSharedPreference.edit();
        prefsEditor.putString(key,value);
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // discarded.
        prefsEditor.commit();
    }

    public static void put(String key, boolean value ){
        SharedPreferences mSharedPreference = AppGlobal.appGlobalInstance.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mSharedPreference.edit();
        prefsEditor.putBoolean(key,value);
        prefsEditor.commit();
    }

    public static String getString(String key){
        SharedPreferences mSharedPreference = AppGlobal.appGlobalInstance.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns null when the key is absent, so callers must check for null.
        return mSharedPreference.getString(key,null);
    }


    public static boolean get(String key){
        SharedPreferences mSharedPreference = AppGlobal.appGlobalInstance.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false; use the two-argument overload when another default is
        // needed.
        return mSharedPreference.getBoolean(key,false);
    }

    public static boolean get(String key, boolean defaultVal){
        SharedPreferences mSharedPreference = AppGlobal.appGlobalInstance.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return mSharedPreference.getBoolean(key,defaultVal);
    }


}
