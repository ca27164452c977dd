/*
 * Sends the app's HTTP requests to an on-premise server through one Volley RequestQueue per
 * instance, and hands the responses to OnPremiseParser, CursorUtil or AppUtil. Authenticated
 * requests send the stored IAM token from OnPremiseUtil.instance as the Authorization header, plus
 * a fixed app-user-agent header, read each time Volley asks for headers. Results reach callers
 * through small callback interfaces. Most fetch methods call onSuccess on both response and error,
 * while checkConnection and getBuildDetails report failures and send "SHOW_CONSENT" when an
 * untrusted server fails the TLS handshake. A "SSL_TRUST" flag in shared preferences records the
 * user's trust choice.
 */
package com.zoho.reports.onPremise;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.Database;
import com.zoho.reports.phone.util.ParserUtilV2;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ParserUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.security.cert.CertificateException;

import org.json.JSONObject;

public class OnPremiseRequestUtil {

    /**
     * Listeners call instance.getIsTrusted() rather than this, so this static must be set before
     * any request that reads trust is started.
     */
    public static OnPremiseRequestUtil instance;
    /**
     * Type codes for fetchGlobal; only RECENT leads to anything being stored there.
     */
    public static final int RECENT = 1;
    public static final int DASHBOARDS = 2;
    /**
     * Every request in this class goes through this queue, which is created once in the
     * constructor from the given Context.
     */
    RequestQueue queue;

    public OnPremiseRequestUtil(Context context) {

        this.queue = Volley.newRequestQueue(context);
    }

    /**
     * When the server is already trusted, CustomTrustManager.allowTrustedSSL() runs before the
     * request is queued. The probe URL for base "B" is "B/ZROPUtility?ZROP_ACTION=getIAMURL".
     */
    public void checkConnection(String baseUrl, RequestCallBack requestCallBack) {

        if (instance.getIsTrusted()) {

            CustomTrustManager.allowTrustedSSL();
        }

        String url = baseUrl + "/ZROPUtility" + "?ZROP_ACTION=getIAMURL";

        // Any successful response counts as reachable; the body is not read.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                requestCallBack.onSuccess("");
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only an untrusted server gets "SHOW_CONSENT", and only when the cause is
                // SSLHandshakeException or the javax.security.cert CertificateException imported
                // here. Every other failure passes "".
                if (!instance.getIsTrusted()) {

                    if (error.getCause() instanceof SSLHandshakeException || error.getCause() instanceof CertificateException) {

                        String Reason = "SHOW_CONSENT";

                        requestCallBack.onFailure(Reason);

                    } else {

                        requestCallBack.onFailure("");
                    }
                } else {

                    String Reason = "";

                    requestCallBack.onFailure(Reason);
                }
            }
        });

        queue.add(request);

    }

    /**
     * On success, ParseUserDetails fills OnPremiseUtil before onSuccess fires, so the callback can
     * already read the user fields. A non-null error passes error.toString() to onFailure.
     */
    public void fetchUserDetails(String url, RequestCallBack requestCallBack) {

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                OnPremiseParser.instance.ParseUserDetails(response);

                requestCallBack.onSuccess("");

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (error != null) {

                    requestCallBack.onFailure(error.toString());
                }
            }
        }) {

            // Volley calls this when it sends the request, so the token current at send time is
            // used, not the one at the time fetchUserDetails was called.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);

    }

    /**
     * POSTs to baseUrl with the URL-encoded config {"type":"getauthkey"}; for base "B" that is
     * "B?config=%7B%22type%22%3A%22getauthkey%22%7D". If building the URL or request throws, the
     * exception is reported and nothing is queued, so the callback never fires.
     */
    public void fetchZRAuthkey(String baseUrl, RequestCallBack requestCallBack) {

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("type", "getauthkey");

            baseUrl = baseUrl + "?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

            StringRequest request = new StringRequest(Request.Method.POST, baseUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    String zrAuth = OnPremiseParser.instance.parseV1ZrAuthKey(response);

                    // The stored key changes only when a non-empty key was parsed, so a bad body
                    // keeps the previous key in AppUtil.
                    if (!TextUtils.isEmpty(zrAuth)) {

                        AppUtil.instance.setZRAuthKey(zrAuth);
                    }

                    requestCallBack.onSuccess("");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // The error path logs with an empty tag and still calls onSuccess; the
                    // previous key stays in AppUtil.
                    Log.d("", "");

                    requestCallBack.onSuccess("");
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = new HashMap<>();

                    params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                    params.put("app-user-agent", "APLUS_android_V2.0");

                    return params;
                }
            };

            queue.add(request);

        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Same config, parsing and callbacks as fetchZRAuthkey, but sent as a GET.
     */
    public void createZRAuthkey(String baseUrl, RequestCallBack requestCallBack) {

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("type", "getauthkey");

            baseUrl = baseUrl + "?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

            StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    String zrAuth = OnPremiseParser.instance.parseV1ZrAuthKey(response);

                    if (!TextUtils.isEmpty(zrAuth)) {

                        AppUtil.instance.setZRAuthKey(zrAuth);
                    }

                    requestCallBack.onSuccess("");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.d("", "");

                    requestCallBack.onSuccess("");
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> params = new HashMap<>();

                    params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                    params.put("app-user-agent", "APLUS_android_V2.0");

                    return params;
                }
            };

            queue.add(request);

        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }
    }


    /**
     * isMyDb chooses config type "myorg" or "sharedorg". If encoding fails, the exception is
     * reported and the request still goes to the unchanged baseUrl.
     */
    public void fetchDb(String baseUrl, final boolean isMyDb, RequestCallBack requestCallBack) {

        JSONObject jsonObject = new JSONObject();

        try {

            if (!isMyDb) {

                jsonObject.put("type", "sharedorg");

            } else {

                jsonObject.put("type", "myorg");
            }

            baseUrl = baseUrl + "?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }

        StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Parsing happens before dropDBs, so if parseWorkspace throws, the stored
                // workspaces of that kind are not dropped. Otherwise the old rows of this kind are
                // removed and replaced by exactly the parsed list.
                ArrayList<Database> databases = ParserUtilV2.parseWorkspace(response, isMyDb);

                CursorUtil.instance.dropDBs(isMyDb);

                CursorUtil.instance.insertDatabaseList(databases, isMyDb);

                requestCallBack.onSuccess("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("", "");

                requestCallBack.onSuccess("");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Only type RECENT stores anything; for any other type the response is ignored and onSuccess
     * is still called.
     */
    public void fetchGlobal(String url, final int type, RequestCallBack requestCallBack) {

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    if (type == RECENT) {

                        ArrayList<ReportViewModel> recents = null;

                        // An empty body leaves recents null, and that null is passed on to
                        // insertRecentViews.
                        if (!TextUtils.isEmpty(response)) {

                            recents = ParserUtilV2.parseRecents(response);
                        }

                        CursorUtil.instance.insertRecentViews(recents);
                    }

                } catch (Exception e) {

                    // Parse or insert failures are reported, but onSuccess below still runs.
                    JAnalyticsUtil.setNotFatalException(e);
                }

                requestCallBack.onSuccess("");
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("", "");

                requestCallBack.onSuccess("");
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * isOwned chooses both the config type ("myorg" or "sharedorg") and the tag passed to
     * CursorUtil ("GETMYDASHBOARDS" or "GETSHAREDDASHBOARDS"). A failed URL encoding falls back to
     * the unchanged baseUrl, as in fetchDb.
     */
    public void fetchDashboards(String baseUrl, final boolean isOwned, RequestCallBack requestCallBack) {

        JSONObject jsonObject = new JSONObject();

        try {

            if (!isOwned) {

                jsonObject.put("type", "sharedorg");

            } else {

                jsonObject.put("type", "myorg");
            }

            baseUrl = baseUrl + "?config=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

        } catch (Exception e) {

            JAnalyticsUtil.setNotFatalException(e);
        }

        final StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {


                    if (isOwned) {

                        CursorUtil.instance.insertDashboardsForInitialDownload(ParserUtilV2.parseDashboards(response, isOwned), "GETMYDASHBOARDS");

                    } else {

                        CursorUtil.instance.insertDashboardsForInitialDownload(ParserUtilV2.parseDashboards(response, isOwned), "GETSHAREDDASHBOARDS");
                    }

                } catch (Exception e) {

                    JAnalyticsUtil.setNotFatalException(e);

                }

                requestCallBack.onSuccess("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("", "");

                requestCallBack.onSuccess("");
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    public void fetchFavorites(String url, RequestCallBack requestCallBack) {

        // The URL is built from UrlConstant.mproxyUrl, UrlConstant.ipreportsConstant and
        // "/restapi/internal/v1/favourite".
        String favoritesUrl = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/" + "restapi/internal/v1/favourite";

        final StringRequest request = new StringRequest(Request.Method.GET, favoritesUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Parses with ParserUtil.parseFavorites from the utils package, not
                    // OnPremiseParser.parseFavorites, and hands the list to
                    // insertFavoritesForSync.
                    ArrayList<ReportViewModel> models = ParserUtil.parseFavorites(response);

                    CursorUtil.instance.insertFavoritesForSync(models);

                } catch (Exception e) {

                    JAnalyticsUtil.setNotFatalException(e);

                }

                requestCallBack.onSuccess("");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("", "");

                requestCallBack.onSuccess("");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * The header still carries the token being signed out, because getHeaders runs before the
     * response. Only a successful response clears the token; an error leaves it stored, and no
     * callback is given.
     */
    public void signOut(String url) {

        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                OnPremiseUtil.instance.setIamAuthToken("");
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("", "");
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * POSTs to url and reads response.result.message as an auth key through ParseZRAuthkey. It
     * stores that key only when it is non-empty, and calls onSuccess on both response and error.
     */
    public void shareView(String url, RequestCallBack requestCallBack) {

        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                String zrAuth = OnPremiseParser.instance.ParseZRAuthkey(response);

                if (!TextUtils.isEmpty(zrAuth)) {

                    AppUtil.instance.setZRAuthKey(zrAuth);
                }

                requestCallBack.onSuccess("");


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("", "");

                requestCallBack.onSuccess("");

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Same handling as shareView, but sent as a GET.
     */
    public void export(String url, RequestCallBack requestCallBack) {

        final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String zrAuth = OnPremiseParser.instance.ParseZRAuthkey(response);

                if (!TextUtils.isEmpty(zrAuth)) {

                    AppUtil.instance.setZRAuthKey(zrAuth);
                }

                requestCallBack.onSuccess("");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("", "");

                requestCallBack.onSuccess("");

            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Appends "/ipreports/getBuildDetails" to baseUrl. A successful response always yields a
     * config, because ParseBuildDetails returns its object even when parsing fails.
     */
    public void getBuildDetails(String baseUrl, final ConfigCallback requestCallBack) {

        baseUrl = baseUrl + "/ipreports/getBuildDetails";

        final StringRequest request = new StringRequest(Request.Method.GET, baseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                OnPremiseConfig config = OnPremiseParser.instance.ParseBuildDetails(response);

                requestCallBack.onSuccess(config);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Applies the same consent rule as checkConnection: "SHOW_CONSENT" only for an
                // untrusted server with a handshake or certificate cause, otherwise "".
                if (!instance.getIsTrusted()) {

                    if (error.getCause() instanceof SSLHandshakeException || error.getCause() instanceof CertificateException) {

                        String Reason = "SHOW_CONSENT";

                        requestCallBack.onFailure(Reason);

                    } else {

                        requestCallBack.onFailure("");
                    }
                } else {

                    requestCallBack.onFailure("");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                params.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());

                params.put("app-user-agent", "APLUS_android_V2.0");

                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Reads "SSL_TRUST" with default false, so the server counts as untrusted until
     * setIsTrusted(true) has run.
     */
    public boolean getIsTrusted() {

        return AppGlobal.appGlobalInstance.getSharedPreferences().getBoolean("SSL_TRUST", false);
    }

    /**
     * apply() writes to disk asynchronously, but SharedPreferences updates its in-memory copy at
     * once, so getIsTrusted sees the new value straight away.
     */
    public static void setIsTrusted(boolean isTrusted) {

        SharedPreferences.Editor sharedPreferencesEditor = AppGlobal.appGlobalInstance.getSharedPreferences().edit();

        sharedPreferencesEditor.putBoolean("SSL_TRUST", isTrusted);

        sharedPreferencesEditor.apply();
    }

    /**
     * onFailure receives "SHOW_CONSENT" or "" from getBuildDetails.
     */
    public interface ConfigCallback {

        void onSuccess(OnPremiseConfig config);

        void onFailure(String error);
    }

    /**
     * In this class onSuccess always receives "", and onFailure receives "SHOW_CONSENT", "" or a
     * VolleyError's toString().
     */
    public interface RequestCallBack {

        void onSuccess(String msg);

        void onFailure(String error);
    }

    /**
     * Sends no auth headers. The callback gets the parsed model, or an empty ExternalAuthModel on
     * a parse exception or network error, so callers must check its fields for emptiness.
     */
    public void getOAuthDetails(String redirectUrl, final OAuthCallBack oAuthCallBack) {

        StringRequest request = new StringRequest(Request.Method.GET, redirectUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    oAuthCallBack.getOAuthDetails(OnPremiseParser.instance.parseOAuthDetails(response));

                } catch (Exception e) {

                    oAuthCallBack.getOAuthDetails(new ExternalAuthModel());
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                oAuthCallBack.getOAuthDetails(new ExternalAuthModel());


            }

        });

        queue.add(request);
    }

    /**
     * Loads url in an off-screen WebView to find out whether its certificate raises an SSL error.
     * On the first error it asks for consent if the server is untrusted, or proceeds if it is
     * already trusted. If no error is reported within 2000 ms, it proceeds without consent.
     */
    public void checkIfTrustedUrl(String url, Context context, UrlTrustCallBack urlTrustCallBack) {

        // A one-element array lets both anonymous classes set the flag while the local reference
        // stays final; whichever path sets it first is the only one that calls back.
        final boolean[] isCalled = {false}; // Track if the callback was already invoked
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Every SSL error cancels the load, including repeats after the first callback, so
                // the page never loads past a certificate problem.
                handler.cancel();
                if (isCalled[0]) {
                    return;
                }
                if (!instance.getIsTrusted()) {
                    isCalled[0] = true;
                    urlTrustCallBack.askConsentAndProceed();
                } else {
                    isCalled[0] = true;
                    urlTrustCallBack.proceedWithOutConsent();
                }
            }
        });
        // This runs on the main looper, as WebView callbacks do, so it and onReceivedSslError do
        // not run at the same time. It destroys the WebView whatever happened, so the check lasts
        // about two seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCalled[0]) {
                    isCalled[0] = true;
                    urlTrustCallBack.proceedWithOutConsent();
                }
                webView.destroy();
            }
        }, 2000);
    }


    /**
     * getOAuthDetails delivers every outcome, including failures, through this single method.
     */
    public interface OAuthCallBack {

        void getOAuthDetails(ExternalAuthModel externalAuth);
    }

    /**
     * checkIfTrustedUrl calls exactly one of these two methods for each check.
     */
    public interface UrlTrustCallBack {

        void proceedWithOutConsent();

        void askConsentAndProceed();
    }

    /**
     * Holds the two outcomes of a consent prompt: proceed or decline.
     */
    public interface RequestCallBackForConsent{

        void proceed();

        void decline();
    }
}
