/*
 * Central access point for sign-in state and OAuth tokens, choosing among three account SDKs by
 * app mode: the client SDK for white-label builds, the OAuth2 SDK for cloud, and the external SDK
 * otherwise. Building the instance through getInstance stores all three SDK instances in static
 * fields that the static helpers read, so it must happen before those helpers are called. The
 * access token is cached in a static string that the delayed refresh callback or setmToken
 * replaces, and the prefix helpers turn it into Authorization header values. The class also reads
 * the user's DCL data for base domain and data centre, and exchanges legacy auth tokens for OAuth
 * tokens.
 */
package com.zoho.reports.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.accounts.externalframework.ZohoSDK;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.ask.zia.analytics.TokenFetchCallback;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

public class AuthUtil {
    /**
     * Scopes are joined by commas with no spaces; the concatenated pieces depend on the commas at
     * their ends or starts to stay separate, since the third piece ends without one and the fourth
     * starts with one.
     */
    public static final String APP_OAUTH_SCOPES = "aaaserver.profile.read,zohocontacts.userphoto.read,zohoreports.mobilebi.all,zohoreports.data.all," +
            "zohodashboards.dashboardapi.all,zohoanalytics.share.all,zohoanalytics.metadata.all,zohoanalytics.modeling.all,ZohoReports.metadata.READ," +
            "ZohoReports.share.CREATE,ZohoMobileProxy.mobileapi.ALL,ZohoContacts.contactapi.ALL,zohocontacts.photoapi.READ,ZohoPC.files.All,ZohoPC.license.All" +
            ",zohocontacts.userphoto.ALL,zohomobileproxy.mobileapi.all,zohoreports.data.all,ZohoReports.metadata.create,ZohoReports.metadata.delete,ZohoReports.metadata.ALL,ZohoReports.share.ALL";
    public static final String APP_OAUTH_SCOPES_NEW = "zohoanalytics.nlp.all";
    /**
     * App name sent when a legacy auth token is exchanged for an OAuth token, both in
     * getOAuthForAuth and in MigrationUtil.
     */
    private static final String AUTH_TO_OAUTH_APP_NAME = "ZohoReports";
    /**
     * Cached access token shared by every getter here; it starts empty, so until a refresh or
     * setmToken fills it, getOAuthWithPrefix yields the bare prefix with nothing after it.
     */
    private static String mToken = "";
    /**
     * Authorization prefix for non-white-label tokens; the trailing space separates it from the
     * token.
     */
    public static final String OAUTH_PREFIX = "Zoho-oauthtoken ";
    public static final String WL_OAUTH_PREFIX = "Bearer ";
    public static final String AUTHORIZATION = "Authorization";
    public static final String KEY_AUTHTOKEN = "authtoken";

    /**
     * SDK handles set by the constructor; they stay null until getInstance or the constructor has
     * run, and the static helpers that dereference them assume it has.
     */
    public static IAMOAuth2SDK iamoAuth2SDK;

    public static ZohoSDK externalAuthSDK;
    public static IAMClientSDK iamClientSDK;
    public static AuthUtil instance;

    /**
     * Lazy singleton: the first call builds the instance with its context and later calls ignore
     * theirs. There is no locking, so two threads making the first call at once can each construct
     * one.
     */
    public static AuthUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AuthUtil(context);
        }
        return instance;
    }

    /**
     * Stores the three SDK singletons into the static fields, then schedules one token refresh.
     * Because the constructor is public, every direct new also overwrites the fields and schedules
     * another refresh.
     */
    public AuthUtil(Context context) {
        iamoAuth2SDK = IAMOAuth2SDK.getInstance(context);
        externalAuthSDK = ZohoSDK.getInstance(context);
        iamClientSDK = IAMClientSDK.getInstance(context);
        // The refresh callback only copies a fetched token into mToken; initiation and failure
        // leave the cached token as it was.
        final IAMTokenCallback iamTokenCallback = new IAMTokenCallback() {

            @Override
            protected void onTokenFetchComplete(IAMToken iamToken) {
                mToken = iamToken.getToken();
            }

            @Override
            protected void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {
            }

            @Override
            protected void onTokenFetchInitiated() {
            }
        };

        // Handler() binds to the constructing thread's Looper, so construction must happen on a
        // thread that has one, such as the main thread.
        Handler mHandler = new Handler();
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                OauthTokenUtil.INSTANCE.onRefresh(iamoAuth2SDK, iamTokenCallback);
            }
        };
        // postDelayed takes milliseconds, so the refresh runs once, 3,000,000 ms (fifty minutes)
        // after construction; the runnable does not post itself again.
        mHandler.postDelayed(runnableCode, 3000000);
    }


    /**
     * Replaces the cached token directly, without the SDK; every getter that reads mToken sees the
     * new value.
     */
    public static void setmToken(String mToken) {
        AuthUtil.mToken = mToken;
    }

    public static boolean isOAuthUser() {
        return SharedPrefer.get("is_oauth_user");
    }

    public static void setOAuthUser(boolean oauthUser) {
        SharedPrefer.put("is_oauth_user", oauthUser);
    }

    /**
     * In white-label mode the auth token stored in AppUtil is returned instead of the cached
     * mToken.
     */
    public static String getOAuth() {
        if (AppUtil.instance.appMode() == AppConstants.MODE_WhiteLabel) {
            return AppUtil.instance.getAuthtoken();
        }
        return mToken;
    }

    /**
     * In white-label builds the client SDK is asked for a token, but its result is used only if
     * the callback has already run when getClientSDKTokenWithCallback returns; otherwise the
     * Bearer prefix is joined to the cached mToken. Other builds get the cloud prefix plus mToken.
     */
    public static String getOAuthWithPrefix() {
        if (WhiteLabelConstants.isWhiteLabel) {
            // One-element array so the anonymous callback can set a value the enclosing method
            // reads; an empty string means no token has arrived yet.
            final String[] Oauth = {""};
            getClientSDKTokenWithCallback(new TokenFetchCallback() {
                @Override
                public void onTokenFetched(String token) {
                    Oauth[0] = token;
                }

                @Override
                public void onTokenFetchError() {
                }
            });
            if (!Oauth[0].equals("")) {
                return Oauth[0];
            }
            return WL_OAUTH_PREFIX + mToken;
        }
        return OAUTH_PREFIX + mToken;
    }

    /**
     * Asks the client SDK for a token and forwards the outcome: a non-null token reaches
     * onTokenFetched already prefixed with Bearer, while a null token or an SDK failure both call
     * onTokenFetchError. Initiation is not forwarded.
     */
    public static void getClientSDKTokenWithCallback(final TokenFetchCallback tokenFetchCallback) {
        com.zoho.accounts.clientframework.IAMTokenCallback callback = new com.zoho.accounts.clientframework.IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(com.zoho.accounts.clientframework.IAMToken iamToken) {
                if (iamToken.getToken() != null) {
                    tokenFetchCallback.onTokenFetched(WL_OAUTH_PREFIX + iamToken.getToken());
                } else {
                    tokenFetchCallback.onTokenFetchError();
                }
            }

            @Override
            public void onTokenFetchFailed(com.zoho.accounts.clientframework.IAMErrorCodes iamErrorCodes) {
                tokenFetchCallback.onTokenFetchError();
            }
        };
        iamClientSDK.getToken(callback);
    }

    /**
     * Picks the SDK by app mode: client SDK for white label, OAuth2 SDK for cloud, and the
     * external SDK for any other mode.
     */
    public static boolean isUserSignedIn() {
        if (AppUtil.instance.appMode() == AppConstants.MODE_WhiteLabel) {
            return iamClientSDK.isUserSignedIn();
        } else if (AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            return iamoAuth2SDK.isUserSignedIn();
        } else {
            return externalAuthSDK.isUserSignedIn();
        }
    }

    public static void pointToCn(boolean isCNLoginReq) {
        iamoAuth2SDK.isCNSupported(isCNLoginReq, false);
    }

    /**
     * Starts from a default domain and overrides it from the signed-in user's DCL data: a
     * non-empty base domain wins; otherwise the accounts URL is mapped, and only the EU and China
     * URLs change the result. If the SDK field is null or has no user, a fresh SDK instance is
     * asked, and a NullPointerException there keeps the default.
     */
    public static String getBaseDomain() {
        String baseDomain = "zoho.com";
        if (iamoAuth2SDK != null && iamoAuth2SDK.getCurrentUser() != null) {
            if (!TextUtils.isEmpty(iamoAuth2SDK.getCurrentUser().getDCLData().getBaseDomain())) {
                baseDomain = iamoAuth2SDK.getCurrentUser().getDCLData().getBaseDomain();
            } else if (!TextUtils.isEmpty(iamoAuth2SDK.getCurrentUser().getDCLData().getAccountsUrl())) {
                String acountsUrl = iamoAuth2SDK.getCurrentUser().getDCLData().getAccountsUrl();
                // Any accounts URL other than the EU or China one leaves the default domain in
                // place.
                if (!"https://accounts.zoho.com".equals(acountsUrl)) {
                    if ("https://accounts.zoho.eu".equals(acountsUrl)) {
                        baseDomain = "zoho.eu";
                    } else if ("https://accounts.zoho.com.cn".equals(acountsUrl)) {
                        baseDomain = "zoho.com.cn";
                    }
                }
            }
        } else if (IAMOAuth2SDK.getInstance(AppGlobal.appGlobalInstance).getCurrentUser() != null) {
            try {
                baseDomain = IAMOAuth2SDK.getInstance(AppGlobal.appGlobalInstance).getCurrentUser().getDCLData().getBaseDomain();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return baseDomain;
    }

    /**
     * Prefers the signed-in user's DCL location, then the data centre stored in AppUtil, and falls
     * back to "us" when both are missing or empty; iamoAuth2SDK must already be set here.
     */
    public static String getDataCenter() {
        if (iamoAuth2SDK.getCurrentUser() != null && iamoAuth2SDK.getCurrentUser().getDCLData() != null) {
            return iamoAuth2SDK.getCurrentUser().getDCLData().getLocation();
        } else if (!TextUtils.isEmpty(AppUtil.instance.getDataCentre())) {
            return AppUtil.instance.getDataCentre();
        }
        return "us";
    }

    /**
     * Expects a signed-in user with DCL data; the prefixed flag is read with no fallback.
     */
    public static boolean isPrefixed() {
        return iamoAuth2SDK.getCurrentUser().getDCLData().isPrefixed();
    }

    /**
     * Exchanges a legacy auth token against the default accounts server through a fresh SDK
     * instance. Success passes iamToken.toString(), not getToken() as MigrationUtil does, and
     * failure passes a null exception with the SDK error code.
     */
    public static void getOAuthForAuth(String authToken, final AuthCallback authCallback) {
        IAMOAuth2SDK.getInstance(AppGlobal.appGlobalInstance).getOAuthTokenForAuthToken(AUTH_TO_OAUTH_APP_NAME, authToken, "https://accounts.zoho.com", new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                authCallback.onAuthenticationInitiated();
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                authCallback.onAuthenticationSuccess(iamToken.toString());
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                authCallback.onAuthenticationFailed(null, iamErrorCodes);
            }
        });
    }

    public static boolean isGoogleUser() {
        return SharedPrefer.get("isGooglUser");
    }

    /**
     * Returns the same cached mToken as the other getters; nothing here separates a Google token
     * from any other.
     */
    public static String getGoogleToken() {
        try {
            return mToken;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the cloud prefix whatever the app mode.
     */
    public static String getGoogleTokenWithPrefix() {
        return OAUTH_PREFIX + getGoogleToken();
    }

    /**
     * Writes to the app's own shared preferences rather than through SharedPrefer; apply() saves
     * asynchronously, so the value may not be on disk when this returns.
     */
    public static void setAuthToken(String authToken) {
        SharedPreferences.Editor editors = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
        editors.putString(KEY_AUTHTOKEN, authToken);
        editors.apply();
    }

    /**
     * Writes the key that isGoogleUser reads; the two literals must stay identical.
     */
    public static void setIsGoogleUser(boolean isGoogleUser) {
        SharedPrefer.put("isGooglUser", isGoogleUser);
    }

    private static class logoutCallback implements IAMOAuth2SDK.OnLogoutListener {

        @Override
        public void onLogoutSuccess() {
        }

        @Override
        public void onLogoutFailed() {
        }
    }

    /**
     * Result callback for token exchanges; the callers in this class pass a null exception on
     * failure and carry the cause in the error code.
     */
    public interface AuthCallback {
        void onAuthenticationSuccess(String authToken);

        void onAuthenticationFailed(Exception exception, IAMErrorCodes iamErrorCodes);

        void onAuthenticationInitiated();
    }

    public static class MigrationUtil {

        /**
         * Non-Google users exchange the auth token stored in AppUtil at the accounts server formed
         * by prefixing baseDomain with the accounts subdomain; Google users instead fetch the
         * SDK's current token. Both paths forward initiation, the raw token string on success, and
         * the error code with a null exception on failure.
         */
        public static void authToOauthMigration(final Context context, final String baseDomain, String did, final AuthCallback authCallback) {
            if (!isGoogleUser()) {
                IAMOAuth2SDK.getInstance(context).getOAuthTokenForAuthToken(AUTH_TO_OAUTH_APP_NAME, AppUtil.instance.getAuthtoken(), "https://accounts." + baseDomain, new IAMTokenCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                        authCallback.onAuthenticationInitiated();
                    }

                    @Override
                    public void onTokenFetchComplete(IAMToken iamToken) {
                        authCallback.onAuthenticationSuccess(iamToken.getToken());
                    }

                    @Override
                    public void onTokenFetchFailed(IAMErrorCodes errorCodes) {
                        authCallback.onAuthenticationFailed(null, errorCodes);
                    }
                });

            } else {
                IAMOAuth2SDK.getInstance(context).getToken(new IAMTokenCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                        authCallback.onAuthenticationInitiated();
                    }

                    @Override
                    public void onTokenFetchComplete(IAMToken iamToken) {
                        authCallback.onAuthenticationSuccess(iamToken.getToken());
                    }

                    @Override
                    public void onTokenFetchFailed(IAMErrorCodes errorCodes) {
                        authCallback.onAuthenticationFailed(null, errorCodes);
                    }
                });
            }
        }
    }

    /**
     * Builds an indeterminate dialog with the loading string that neither back presses nor outside
     * touches dismiss, shows it and returns it, so the caller must dismiss it.
     */
    private static ProgressDialog showLoggingInDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(AppGlobal.appGlobalInstance.getString(R.string.vloading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
