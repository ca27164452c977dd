/*
 * Stand-in for the client-portal sign-in SDK (not served here): no portal is reached. The login
 * screen hands back a token at once (system property signin.stub.token, default "stub-token"),
 * kept in SharedPreferences so a restart stays signed in; revoke clears it. The portal settings
 * are kept only for getClientID.
 */
package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class IAMClientSDK {

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private static final String PREFS = "signin_stub_client";
    private static final String KEY_TOKEN = "token";

    private static IAMClientSDK instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private String clientId;

    private IAMClientSDK(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (a new application, as in a fresh test, gets a new one).
     */
    public static synchronized IAMClientSDK getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new IAMClientSDK(appContext);
        }
        return instance;
    }

    public void init(String scopes) {
    }

    public void setAccountsPortalBaseUrl(String url) {
    }

    public void setClientID(String clientId) {
        this.clientId = clientId;
    }

    public String getClientID() {
        return clientId;
    }

    public void setClientSecret(String clientSecret) {
    }

    public void setPortalID(String portalId) {
    }

    public void setRedirUrl(String redirUrl) {
    }

    public boolean isUserSignedIn() {
        return prefs.getString(KEY_TOKEN, null) != null;
    }

    public void getToken(IAMTokenCallback callback) {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
        } else {
            callback.onTokenFetchComplete(new IAMToken(token));
        }
    }

    public void presentLoginScreen(Activity activity, IAMTokenCallback callback, HashMap<String, String> params, int color) {
        callback.onTokenFetchInitiated();
        String token = System.getProperty("signin.stub.token", "stub-token");
        prefs.edit().putString(KEY_TOKEN, token).commit();
        callback.onTokenFetchComplete(new IAMToken(token));
    }

    public void revoke(OnLogoutListener listener) {
        prefs.edit().clear().apply();
        listener.onLogoutSuccess();
    }
}
