/*
 * Stand-in for the sign-in SDK (not served here): no sign-in service is reached. Sign-in, Google
 * sign-in, sign-up and the authtoken exchange hand back a signed-in user and a token at once,
 * through the callback the caller passes. The user and the token come from system properties
 * (signin.stub.email, signin.stub.name, signin.stub.zuid, signin.stub.location, signin.stub.token)
 * with plain defaults, and are kept in SharedPreferences so a restart stays signed in. Logout
 * clears them. transformURL points URLs at the data centre set in signin.stub.dc.
 */
package com.zoho.accounts.zohoaccounts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;

import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack;

import java.util.HashMap;

public class IAMOAuth2SDK {

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutFailed();
    }

    private static final String PREFS = "signin_stub";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NAME = "name";
    private static final String KEY_ZUID = "zuid";
    private static final String KEY_LOCATION = "location";

    private static IAMOAuth2SDK instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private IAMOAuth2SDK(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (a new application, as in a fresh test, gets a new one).
     */
    public static synchronized IAMOAuth2SDK getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new IAMOAuth2SDK(appContext);
        }
        return instance;
    }

    /**
     * The scopes would be asked of the sign-in service; the stand-in grants every call.
     */
    public void init(String scopes) {
    }

    /**
     * Region choice of the sign-in page; the stand-in has one data centre (signin.stub.dc).
     */
    public void isCNSupported(boolean isCNSupported, boolean showCNOption) {
    }

    public boolean isUserSignedIn() {
        return prefs.getString(KEY_TOKEN, null) != null;
    }

    public UserData getCurrentUser() {
        if (!isUserSignedIn()) {
            return null;
        }
        String location = prefs.getString(KEY_LOCATION, "us");
        String dc = System.getProperty("signin.stub.dc", "");
        return new UserData(prefs.getString(KEY_ZUID, ""), prefs.getString(KEY_EMAIL, ""),
                prefs.getString(KEY_NAME, ""), location,
                new DCLData(location, System.getProperty("signin.stub.basedomain", ""), dc, false));
    }

    public void presentAccountChooser(Activity activity, IAMTokenCallback callback) {
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(signIn());
    }

    public void presentGoogleAccount(Activity activity, IAMTokenCallback callback, String clientId) {
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(signIn());
    }

    public void presentSignUpScreen(Activity activity, IAMTokenCallback callback, String signUpUrl) {
        callback.onTokenFetchInitiated();
        callback.onTokenFetchComplete(signIn());
    }

    /**
     * Exchanges an old authtoken for an OAuth token: the stand-in signs the user in at once.
     */
    public void getOAuthTokenForAuthToken(String appName, String authToken, String accountsUrl, IAMTokenCallback callback) {
        callback.onTokenFetchComplete(signIn());
    }

    public void getToken(IAMTokenCallback callback) {
        getToken(getCurrentUser(), callback);
    }

    public void getToken(UserData user, IAMTokenCallback callback) {
        String token = prefs.getString(KEY_TOKEN, null);
        if (user == null || token == null) {
            callback.onTokenFetchFailed(IAMErrorCodes.no_user);
        } else {
            callback.onTokenFetchComplete(new IAMToken(token, null));
        }
    }

    /**
     * Adds a scope or a device to the user's token; the token stays the same here.
     */
    public void enhanceToken(String scopeOrDeviceToken, UserData user, EnhanceTokenCallback callback) {
        callback.onTokenFetchInitiated();
        String token = prefs.getString(KEY_TOKEN, null);
        if (user == null || token == null) {
            callback.onTokenFetchFailed(new IAMToken(null, IAMErrorCodes.no_user));
        } else {
            callback.onTokenFetchComplete(new IAMToken(token, null));
        }
    }

    /**
     * Called after a request was refused: a signed-in user's token is still the one handed out,
     * so the user is kept; without one the user is logged out.
     */
    public void checkAndLogout(UserData user, CheckAndLogoutCallBack callBack) {
        String token = prefs.getString(KEY_TOKEN, null);
        if (user != null && token != null) {
            callBack.retainUser(new IAMToken(token, null));
        } else {
            prefs.edit().clear().apply();
            callBack.logoutUser();
        }
    }

    public void logoutAndRemoveCurrentUser(OnLogoutListener listener) {
        prefs.edit().clear().apply();
        listener.onLogoutSuccess();
    }

    public void logoutAndRemove(UserData user, OnLogoutListener listener) {
        prefs.edit().clear().apply();
        listener.onLogoutSuccess();
    }

    /**
     * Replaces the scheme, host and port of url with the data centre in signin.stub.dc; the URL
     * is returned unchanged when that setting is unset or the URL has no scheme.
     */
    public String transformURL(String url) {
        String dc = System.getProperty("signin.stub.dc");
        if (url == null || dc == null || dc.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = dc.endsWith("/") ? dc.substring(0, dc.length() - 1) : dc;
        return base + url.substring(end);
    }

    /**
     * No policy screen is shown: the policy counts as accepted at once.
     */
    public void showPrivacyPolicyScreen(PrivacyPolicyScreenCallback callback, FragmentManager fragmentManager, boolean isDarkTheme) {
        callback.onAccepted();
    }

    /**
     * The device is not managed (no MDM), so there are no MDM headers.
     */
    public HashMap<String, String> getDeviceIDMDMHeader() {
        return new HashMap<>();
    }

    private IAMToken signIn() {
        String token = System.getProperty("signin.stub.token", "stub-token");
        prefs.edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_EMAIL, System.getProperty("signin.stub.email", "user@example.com"))
                .putString(KEY_NAME, System.getProperty("signin.stub.name", "Stub User"))
                .putString(KEY_ZUID, System.getProperty("signin.stub.zuid", "1000"))
                .putString(KEY_LOCATION, System.getProperty("signin.stub.location", "us"))
                .commit();
        return new IAMToken(token, null);
    }
}
