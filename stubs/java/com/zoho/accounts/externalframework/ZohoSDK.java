/*
 * Stand-in for the on-premise sign-in SDK (not served here): no sign-in page is shown. The login
 * screen hands back a token at once (system property signin.stub.token, default "stub-token"),
 * kept in SharedPreferences so a restart stays signed in; revoke and clearUserData clear it. The
 * user's details come from the on-premise server itself, not from this SDK.
 */
package com.zoho.accounts.externalframework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class ZohoSDK {

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private static final String PREFS = "signin_stub_external";
    private static final String KEY_TOKEN = "token";

    private static ZohoSDK instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private ZohoSDK(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (a new application, as in a fresh test, gets a new one).
     */
    public static synchronized ZohoSDK getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ZohoSDK(appContext);
        }
        return instance;
    }

    /**
     * The client and the accounts server would be used by the sign-in page; the stand-in has none.
     */
    public void init(String clientId, String clientSecret, String accountsUrl, String scopes, boolean showLog) {
    }

    public void init(String scopes, boolean showLog) {
    }

    public boolean isUserSignedIn() {
        return prefs.getString(KEY_TOKEN, null) != null;
    }

    /**
     * The stored token, or null when no user is signed in.
     */
    public ZohoToken getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        return token == null ? null : new ZohoToken(token);
    }

    public void presentLoginScreen(Activity activity, ZohoTokenCallback callback, HashMap<String, String> params) {
        callback.onTokenFetchInitiated();
        String token = System.getProperty("signin.stub.token", "stub-token");
        prefs.edit().putString(KEY_TOKEN, token).commit();
        callback.onTokenFetchComplete(new ZohoToken(token));
    }

    public void revoke(OnLogoutListener listener) {
        prefs.edit().clear().apply();
        listener.onLogoutSuccess();
    }

    public void clearUserData() {
        prefs.edit().clear().apply();
    }
}
