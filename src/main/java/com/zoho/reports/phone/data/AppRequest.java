/*
 * Serves as the base for the app's Volley requests. It owns the header and parameter maps, picks
 * authentication headers for the app mode during construction, and runs the success and error
 * callbacks on its own small thread pool. In cloud and white-label modes the token arrives in an
 * asynchronous callback, and getHeaders returns the live map, so Authorization is present only
 * once that callback has run. deliverError passes the server's error body text to the error
 * runnable when there is a response, and error.toString() when there is none. An empty-bodied
 * AuthFailureError is handled instead by checking whether the user must be logged out.
 */
package com.zoho.reports.phone.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.accounts.zohoaccounts.utils.CheckAndLogoutCallBack;
import com.zoho.ask.zia.analytics.TokenFetchCallback;
import com.zoho.reports.onPremise.OnPremiseUtil;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.VGlobals;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppRequest<T> extends Request<T> {
    /**
     * Returned by getParams; Volley form-encodes these when no explicit body is set.
     */
    private final Map<String, String> paramsMap = new HashMap<>();
    /**
     * Returned as the live map and filled later by token callbacks, possibly from another thread.
     */
    private final Map<String, String> headersMap = new HashMap<>();

    /**
     * Static, so the thread counter runs across every request.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ZohoReports Executor #" +mCount.getAndIncrement());
        }
    };

    /**
     * Shared by every request's executor, so a worker of any request's pool may run a task queued
     * by another request. When the queue holds 30 tasks and 3 threads are busy,
     * DiscardOldestPolicy drops the oldest queued task.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>(30);

    /**
     * Stays null unless the JSON constructor sets it.
     */
    private byte[] body = null;

    private StringResponseRunnable onSucessRunnable;

    /**
     * Core 1, max 3 threads, extra threads idle out after 1 second. Because the queue is bounded,
     * threads beyond the first start only once it is full. Each request instance builds its own
     * executor, whose core thread idles out too.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(1,
            3,1, TimeUnit.SECONDS,
            WORK_QUEUE,
            THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    {
        executor.allowCoreThreadTimeOut(true);
    }

    private final ErrorResponseRunnable onErrorRunnable;

    public AppRequest(int method, String url, ErrorResponseRunnable onErrorRunnable) {
        super(method, url, null);
        this.onErrorRunnable = onErrorRunnable;
        setAuthentication();
    }

    /**
     * The flag's value is never read. Choosing this overload skips setAuthentication, so the
     * request carries only the two user-agent headers and no Authorization.
     */
    public AppRequest(int method, String url,ErrorResponseRunnable onErrorRunnable,boolean isPublic) {
        super(method, url, null);
        this.onErrorRunnable = onErrorRunnable;
        headersMap.put("app-user-agent","ZohoReports_iPad_v1.0");
        headersMap.put("User-Agent", VGlobals.getUserAgent());
    }

    public AppRequest(int method, String url, String jsonParams, ErrorResponseRunnable onErrorRunnable) {
        super(method, url, null);
        // Encoded with the platform default charset. Only this constructor sets a body; other
        // requests send their params (addParam) as a form body.
        this.body = jsonParams.getBytes();
        this.onErrorRunnable = onErrorRunnable;
        setAuthentication();
    }

    public AppRequest(int method, String url, HashMap<String,String> headersMap, ErrorResponseRunnable onErrorRunnable) {
        super(method, url, null);
        this.onErrorRunnable = onErrorRunnable;
        // The caller's headers go in first, so the authentication headers replace any caller
        // entries with the same keys.
        setHeader(headersMap);
        setAuthentication();
    }

    private void setHeader(HashMap<String,String> headersMap){
        this.headersMap.putAll(headersMap);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headersMap;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // An explicit body takes precedence over the params map.
        if(body != null)
            return body;
        return super.getBody();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return paramsMap;
    }

    public void addParam(String key,String value){
        paramsMap.put(key,value);
    }

    private void setAuthentication() {

        // app mode 2 is the on-premise server
        if (AppUtil.instance.appMode() == AppConstants.MODE_ONPREMISE) {
            // The on-premise token is set synchronously and without the "Zoho-oauthtoken " prefix
            // used in cloud mode.
            headersMap.put("Authorization", OnPremiseUtil.instance.getIamAuthToken());
            headersMap.put("app-user-agent","APLUS_android_V2.0");
        } else if (WhiteLabelConstants.isWhiteLabel) {
            // The token string is used unchanged. On a fetch error nothing is added, so the
            // request goes out without Authorization.
            AuthUtil.getClientSDKTokenWithCallback(new TokenFetchCallback() {
                @Override
                public void onTokenFetched(String s) {
                    headersMap.put("Authorization", s);
                    headersMap.put("app-user-agent","ZohoReports_iPad_v1.0");
                    headersMap.put("User-Agent", VGlobals.getUserAgent());
                }

                @Override
                public void onTokenFetchError() {

                }
            });
        } else {
            // The cloud token is also cached in AuthUtil. The MDM headers below are added as soon
            // as getToken returns, whether or not this callback has fired.
            AuthUtil.iamoAuth2SDK.getToken(AuthUtil.iamoAuth2SDK.getCurrentUser(), new IAMTokenCallback() {
                @Override
                protected void onTokenFetchComplete(IAMToken iamToken) {
                    AuthUtil.setmToken(iamToken.getToken());
                    headersMap.put("Authorization", "Zoho-oauthtoken " + iamToken.getToken());
                    headersMap.put("app-user-agent","ZohoReports_iPad_v1.0");
                    headersMap.put("User-Agent", VGlobals.getUserAgent());
                }

                @Override
                protected void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                    // A network error leaves the session alone; any other failure triggers the
                    // logout check.
                    if (!(iamErrorCodes == IAMErrorCodes.NETWORK_ERROR)) {
                        logoutDuringInvalidAuth(AuthUtil.iamoAuth2SDK);
                    }
                }

                @Override
                protected void onTokenFetchInitiated() {
                }
            });

                // Only the cloud branch adds MDM headers.
                Map<String, String> headers = AppGlobal.appGlobalInstance.getMDMHeaders();
                for (String headerkey : headers.keySet()){
                    headersMap.put(headerkey, headers.get(headerkey));
                }
        }
    }

    /**
     * Does nothing when no user is signed in. Otherwise checkAndLogout decides: logoutUser signs
     * out from the current activity, and retainUser does nothing.
     */
    private void logoutDuringInvalidAuth(IAMOAuth2SDK iamoAuth2SDK) {
        if (AuthUtil.iamoAuth2SDK.isUserSignedIn()){
            iamoAuth2SDK.checkAndLogout(AuthUtil.iamoAuth2SDK.getCurrentUser(), new CheckAndLogoutCallBack() {
                @Override
                public void logoutUser() {
                    AppUtil.instance.signout(AppBaseActivity.getCurrentActivity(), false);
                }

                @Override
                public void retainUser(IAMToken iamToken) {

                }
            });
        }
    }

    @Override
    public void deliverError(final VolleyError error) {

        // Volley's error delivery is moved onto this request's pool. For example, a 401
        // AuthFailureError with an empty body runs the logout check and never calls
        // onErrorRunnable, while a 400 with a JSON body passes that text to it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error.networkResponse != null){
                        // Decoded with the platform default charset.
                        String jsonError = new String(error.networkResponse.data);
                        if(jsonError.isEmpty() && error instanceof AuthFailureError) {
                            IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(AppGlobal.appGlobalInstance);
                            logoutDuringInvalidAuth(iamoAuth2SDK);
                        } else {
                            onErrorRunnable.run(error, jsonError);
                        }
                    }
                    else {
                        // Without a networkResponse, such as on a timeout or no connection, the
                        // runnable gets the error's string form.
                        String errString = error.toString();
                        onErrorRunnable.run(error, errString);
                    }
                } catch (NullPointerException ne){
                    ne.printStackTrace();
                }
            }
        });
    }

}
