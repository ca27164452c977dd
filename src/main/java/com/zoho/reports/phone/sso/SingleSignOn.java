/*
 * Hosts the sign-in landing screen: a slide pager with a dot indicator, buttons that lead to
 * cloud, white-label client portal, on-premise or Google sign-in and to sign-up through the IAM
 * SDKs, and an embedded WebView login that works out success or failure from the URLs it visits.
 * Subclasses supply the accounts URL, the slide resources and the two onLoginSuccess callbacks
 * that run once a token or auth cookies are obtained. In the WebView path, LoginClient passes each
 * URL to doBasedOnUrl. That method either shows an error dialog through handleErrorAndClose or
 * parses cookies in setSuccessDetails. setSuccessDetails saves data-centre values to preferences
 * and stores a trust cookie that setCookie puts back on the next onCreate. Each click handler
 * shows a rooted-device warning that keeps appearing until the user proceeds once.
 */
package com.zoho.reports.phone.sso;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.accounts.externalframework.Log;
import com.zoho.accounts.externalframework.ZohoErrorCodes;
import com.zoho.accounts.externalframework.ZohoSDK;
import com.zoho.accounts.externalframework.ZohoToken;
import com.zoho.accounts.externalframework.ZohoTokenCallback;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import com.zoho.apptics.analytics.AppticsEvents;
import com.zoho.apptics.analytics.ZAEvents;
import com.zoho.reports.R;
import com.zoho.reports.onPremise.ServerDetailActivity;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.UseCase;
import com.zoho.reports.phone.UseCaseHandler;
import com.zoho.reports.phone.activities.AppBaseActivity;
import com.zoho.reports.phone.activities.InitialDownloadActivity;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.notification.UseCase.SignUpTrackUC;
import com.zoho.reports.phone.reportsMainLanding.SampleView;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.ZohoReportsUtils;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.views.VTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public abstract class SingleSignOn extends AppBaseActivity {
    /**
     * Data-centre values parsed from the is_pfx, dcl_pfx and dcl_bd cookies by setSuccessDetails;
     * they keep their values across calls and are written to the app preferences when present.
     */
    private String dcl_isPrefix;
    private String dcl_Prefix;
    private String dcl_baseDomain;
    /**
     * Filled from the package info in onCreate and again in geturl, falling back to "1.2" if the
     * package lookup throws.
     */
    String versionName;
    /**
     * Start page of the embedded login; every reset path reloads it, and geturl may replace it
     * with a locale-adjusted URL when the user switches server.
     */
    private String accountsUrl;
    private FragmentPagerAdapter pagerAdapter;
    private SSOResources ssoResources;

    private FrameLayout googleSignIn;
    /**
     * Passed with each accountsUrl load; this class never adds entries to it.
     */
    Map<String, String> extraHeaders = new HashMap<String, String>();
    private SlideDotView dotView;
    private RelativeLayout homeScreen;
    private ViewPager slidesPager;
    private PopupWindow popupWindow;
    private RelativeLayout progress;
    private String loginUri;
    private String authtoken;
    /**
     * Set by LoginClient.onReceivedError; proceedSignIn clears it and reloads instead of revealing
     * the login layout.
     */
    public boolean isErrorReceived = false;
    /**
     * Set in onPageFinished and cleared when proceedSignIn or onCancelLoadingClick start a fresh
     * load of the start page.
     */
    private boolean isLoginPageLoaded = false;
    private boolean isSignInClicked = false;
    private ImageButton ibDomainChange;
    private WebView zohoLogin;
    private LinearLayout zohoLoginLayout;
    /**
     * Request code for the server-detail screen; onActivityResult continues on-premise login only
     * for this code together with RESULT_OK.
     */
    public final int signinonpremise=2;

    /**
     * Subclass hook; this and the other slide getters supply the values that setSSOResources
     * copies into the shared SSOResources object.
     */
    public abstract int getAnimationLogo();

    @Override
    public void onCreate(Bundle savedInstanceState) {

            // The theme is applied before super.onCreate so that it governs every view inflated
            // afterwards.
            setTheme(AppUtil.instance.getTheme());

        // Status bar styling is best effort: any failure is reported as a non-fatal exception and
        // startup continues.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        // Clears the cached user agent and then recomputes Constants.userAgent; setSuccessDetails
        // repeats the same pair after saving data-centre values.
        AppUtil.mUserAgent = null;
        Constants.initTypefaceConstants(this);
        Constants.userAgent = AppUtil.getUserAgent(AppGlobal.appGlobalInstance);

        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, since the platform rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zoho_login_sso);

        progress = findViewById(R.id.progress_contanier);

        final String lang = Locale.getDefault().getLanguage();
        ibDomainChange=findViewById(R.id.domain_Change);
        // The domain switch button is shown, and CN routing enabled, only for Chinese-language or
        // CN devices; the click listener repeats the same check before opening the server popup.
        if("zh".equals(lang)|| ZohoReportsUtils.isCnDevice()) {
            ibDomainChange.setVisibility(View.VISIBLE);
            AuthUtil.pointToCn(true);
        }
        ibDomainChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            if("zh".equals(lang)|| ZohoReportsUtils.isCnDevice()) {

                    onDomainClick(v);
            }

            }
        });
        // Puts any saved trust cookie back into the cookie store before the login page can be
        // loaded.
        setCookie();

        // Must come before the next line, which reads slideSize from the resources object that
        // this call fills.
        setSSOResources();

        SSOConstants.vSLIDE_SIZE = ssoResources.slideSize;
        ProgressBar loginProgress = ((ProgressBar)findViewById(R.id.webview_progress));

        zohoLogin = findViewById(R.id.zohoLoginPage);

        accountsUrl = getAccountsUrl();

        // Fallback used when the package lookup below throws NameNotFoundException.
        versionName = "1.2";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        homeScreen = findViewById(R.id.home_screen);
        slidesPager = findViewById(R.id.slide_pager);
        pagerAdapter = new LoginFragmentAdapter(getSupportFragmentManager());
        slidesPager.setAdapter(pagerAdapter);
        zohoLoginLayout = (LinearLayout) findViewById(R.id.zohoLoginLayout);
        dotView = (SlideDotView) findViewById(R.id.slide_dotView);
        // The dot view is bound to the pager so it can follow the selected slide;
        // pageChangedListener also redraws it on each page change.
        dotView.setViewPager(slidesPager);

        RelativeLayout inOnpremise=(RelativeLayout) findViewById(R.id.in_onpremise);
        LinearLayout orSection=(LinearLayout) findViewById(R.id.or_section);
        LinearLayout up=(LinearLayout) findViewById(R.id.up);
        slidesPager.setOnPageChangeListener(pageChangedListener);


        final WebSettings webSettings = zohoLogin.getSettings();

        // JavaScript is on for the login page, while password and form-data saving are off so the
        // WebView does not keep typed credentials.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        zohoLogin.setWebViewClient(new LoginClient());

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // Third-party cookies are allowed only on API 21 and above, where this per-WebView setting
        // exists.
        if(Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(zohoLogin, true);
        }
        // Assigned to the static handler field; its handleMessage does nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }

        };

        VTextView tv=findViewById(R.id.Vt_sample);

        tv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i=new Intent(SingleSignOn.this, SampleView.class);
                        startActivity(i);
                    }
                });
        // The sample link is hidden for the analyticsPlus build variant, and again for white-label
        // builds below.
        if (Objects.equals(AppConstants.buildVariant, "analyticsPlus")){

            tv.setVisibility(View.GONE);

        }



        // White-label builds hide the in_onpremise, or_section and up views together with the
        // sample link.
        if (WhiteLabelConstants.isWhiteLabel) {
           inOnpremise.setVisibility(View.GONE);
           orSection.setVisibility(View.GONE);
           up.setVisibility(View.GONE);
           tv.setVisibility(View.GONE);
        }
    }

    public abstract String getAccountsUrl();

    public abstract int getLogoImageResource();

    public void setVisiblility()
    {findViewById(R.id.footer).setVisibility(View.VISIBLE);
       findViewById(R.id.dotView).setVisibility(View.VISIBLE);
        final Animation zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.login_header_anim);

        zoomAnimation.setFillAfter(true);}



    /**
     * Same visibility change as setVisiblility, without loading the animation.
     */
    public void setVisiblilityOnly(){findViewById(R.id.footer).setVisibility(View.VISIBLE);
        findViewById(R.id.dotView).setVisibility(View.VISIBLE);}


    public abstract void onLoginSuccess();

    public abstract void onLoginSuccess(HashMap<String, String> details);

    /**
     * Clears every cookie in the shared WebView store, auth cookies included; used after a
     * successful login and when an error dialog is dismissed.
     */
    private void removeCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Resets the login page, then shows a non-cancelable dialog that describes the error carried
     * in url. For example, a url ending in error=invalid_password yields "Invalid password", which
     * is inserted into the vErrorWhileAuthenticate string. A url with none of the known markers
     * gets a dialog with no message text.
     */
    public void handleErrorAndClose(String url) {
        zohoLogin.stopLoading();
        String error = "";
        zohoLogin.loadUrl(accountsUrl, extraHeaders);
        isSignInClicked = false;
        // Known codes are checked before the generic error= branch, so their own string resources
        // take priority.
        if(url.contains("EXCEEDED_MAXIMUM_ALLOWED_AUTHTOKENS")) {
            error = getString(R.string.sso_max_authtoken_error);
        } else if(url.contains("SERVER_ERROR")) {
            error = getString(R.string.sso_server_error);
        } else if(url.contains("USER_NOT_ACTIVE")) {
            error = getString(R.string.sso_useractive_error);
        } else if (url.contains("error=")) {
            // Takes everything after the first error=, so any later query parameters remain part
            // of the text.
            error = url.substring(url.indexOf("error=") + 6, url.length());
            error = error.replace("_", " ");
            error = error.substring(0, 1).toUpperCase() + error.substring(1).toLowerCase();
            error = getString(R.string.vErrorWhileAuthenticate, error);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SingleSignOn.this);
        builder.setMessage(error);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK wipes all cookies and reloads the start page so the next attempt
                        // begins without the failed session.
                        removeCookie();
                        zohoLogin.loadUrl(accountsUrl, extraHeaders);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shared by all instances; onCreate sets a no-op handler and onDestroy swaps in a plain
     * main-looper handler.
     */
    static Handler handler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replacing the handler drops the field's reference to the anonymous handler created in
        // onCreate, which refers to this activity.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Watches WebView navigation and hands each URL to doBasedOnUrl, whether it arrives through
     * shouldOverrideUrlLoading or only through onPageStarted.
     */
    private class LoginClient extends WebViewClient {

        /**
         * True once shouldOverrideUrlLoading has handled the current navigation, so onPageStarted
         * does not process the same URL again; cleared in onPageFinished.
         */
        private boolean isProcessed = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reveals the WebView and hides the loading spinner layout as soon as any page
            // finishes.
            isLoginPageLoaded = true;
            LinearLayout pgress = ((LinearLayout)findViewById(R.id.signin_webview_progressbar_layout));
            if(isLoginPageLoaded) {
                zohoLogin.setVisibility(View.VISIBLE);
                pgress.setVisibility(View.GONE);
            } else {
                pgress.setVisibility(View.VISIBLE);
                zohoLogin.setVisibility(View.GONE);
            }
            isProcessed = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When doBasedOnUrl returns true, the WebView does not load that URL.
            isProcessed = true;
            return doBasedOnUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Covers loads that skip shouldOverrideUrlLoading, such as an app-initiated loadUrl;
            // the return value is ignored because the page has already started.
            if(!isProcessed) {
                doBasedOnUrl(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the WebView on a load failure; proceedSignIn later sees isErrorReceived and
            // reloads.
            view.setVisibility(View.GONE);
            isErrorReceived = true;
        }

        private String getCookie(String url) {
            return CookieManager.getInstance().getCookie(url);
        }

        /**
         * Tells doBasedOnUrl whether the last successful setSuccessDetails call found an authtoken
         * (true) or only matched the post-login page (false).
         */
        private boolean isAuthenticationAvail = false;
        /**
         * Reads the cookies for url, saves the data-centre cookies to the app preferences, then
         * decides the outcome. With no cookies at all it returns false. Without an authtoken
         * cookie it returns true only if url equals the post-login page rebuilt for the current
         * data centre. With an authtoken it stores the trust cookie, clears the cookies, hides the
         * WebView and calls onLoginSuccess with the parsed map.
         */
        private boolean setSuccessDetails(String url) {
            SharedPreferences.Editor preferences = getSharedPreferences("sso_prefs", MODE_PRIVATE).edit();
            String cookieString = CookieManager.getInstance().getCookie(url);
            SharedPreferences.Editor pref = AppGlobal.appGlobalInstance.getSharedPreferences().edit();
            if(cookieString == null) {
                return false;
            }
            // Each entry is split on =, and only the text between the first and second = is kept
            // as its value.
            String[] cookies = cookieString.split(";");
            for(String cookieDetail : cookies) {
                // The branches are exclusive and checked in this order, so an entry that matches
                // one test is not checked against the later ones.
                if(cookieDetail.contains(Constants.authtokenParamName+"=")){
                    String[] splitAuth = cookieDetail.split("=");
                    if (splitAuth.length > 1) {
                        authtoken = splitAuth[1];
                    }

                }
                else if(cookieDetail.contains("is_pfx=")){
                    String[] splitAuth = cookieDetail.split("=");
                    if (splitAuth.length > 1) {
                        dcl_isPrefix = splitAuth[1];
                    }

                }else if(cookieDetail.contains("dcl_pfx=")){
                    String[] splitAuth = cookieDetail.split("=");
                    if (splitAuth.length > 1) {
                        dcl_Prefix = splitAuth[1];
                        // The prefix is also published to Constants.dC for use elsewhere in the
                        // app.
                        Constants.dC = splitAuth[1];
                    }

                }else if(cookieDetail.contains("dcl_bd=")){
                    String[] splitAuth = cookieDetail.split("=");
                    if (splitAuth.length > 1) {
                        dcl_baseDomain = splitAuth[1];
                    }

                }
            }

            // When no data-centre cookie has been seen and the URL is on the CN domain, CN
            // defaults are assumed; because the fields persist, this happens only while all three
            // are still null.
            if(dcl_isPrefix==null && dcl_Prefix==null && dcl_baseDomain==null){
                if(url.contains("zoho.com.cn")) {
                    dcl_baseDomain = "zoho.com.cn";
                    dcl_Prefix = "cn";
                    dcl_isPrefix = "false";
                }
            }
            if(dcl_isPrefix!=null) {
                pref.putString("is_pfx",  dcl_isPrefix);
            }

            if(dcl_Prefix!=null && dcl_Prefix.length()>0){
                pref.putString("dcl_pfx",  dcl_Prefix);
                pref.putString("DataCenterLocation_Prefix",  dcl_Prefix);
            }

            if(dcl_baseDomain!=null && dcl_baseDomain.length()>0){
                pref.putString("dcl_bd",  dcl_baseDomain);
            }

            // apply saves asynchronously; the user agent is then recomputed and copied into
            // Constants.mUserAgent.
            pref.apply();
            AppUtil.mUserAgent = null;
            Constants.userAgent = AppUtil.getUserAgent(AppGlobal.appGlobalInstance);
            Constants.mUserAgent = Constants.userAgent;
            SharedPreferences prefs = AppGlobal.appGlobalInstance.getSharedPreferences();
            HashMap<String, String> cookieDetails = getCookieDetails(getCookie(url));
            if(!cookieDetails.containsKey("authtoken")) {
                isAuthenticationAvail = false;
                String isPrefix_str = "";
                boolean is_prefix = false;
                if(cookieDetails.containsKey("is_pfx")) {
                    // Any is_pfx value other than true, ignoring case, leaves the host without a
                    // prefix.
                    is_prefix = cookieDetails.get("is_pfx").equalsIgnoreCase("true");
                }
                if(is_prefix) {
                    isPrefix_str = cookieDetails.get("dcl_pfx")+"-";
                }

                loginUri = "https://accounts.zoho.com/u/h";
                if(isPrefix_str.length() != 0) {
                    loginUri = getSuccessUrlWithPrefix(loginUri, isPrefix_str);
                }
                if(cookieDetails.containsKey("dcl_bd")) {
                    loginUri = getUrlWithBaseDomain(loginUri, cookieDetails.get("dcl_bd").toString());
                }
                // On a match doBasedOnUrl reloads the start page, because isAuthenticationAvail is
                // false on this path.
                return url.equals(loginUri);
            }
            Iterator<String> itr = cookieDetails.keySet().iterator();
            isAuthenticationAvail = true;
            while(itr.hasNext()) {
                String key = itr.next();
                // Only the first IAMTFATICKET_ key found in map order is kept; commit writes it
                // synchronously to sso_prefs, where setCookie reads it on the next launch.
                if(key.contains("IAMTFATICKET_")) {
                    preferences.putString("trust_me_cookie", key + "=" + cookieDetails.get(key) + ";");
                    preferences.commit();
                    break;
                }
            }
            // Cookies are cleared before onLoginSuccess, so the subclass receives the credentials
            // only through cookieDetails.
            removeCookie();
            zohoLogin.setVisibility(View.GONE);
            zohoLogin.stopLoading();
            onLoginSuccess(cookieDetails);
            return true;
        }

        private String getSuccessUrlWithPrefix(String url, String prefix) {
            return url.replaceFirst("https://", "https://" + prefix);
        }

        private String getUrlWithBaseDomain(String url,String dcl_baseDomain) {
            // replaceFirst treats its first argument as a regular expression, so the dot matches
            // any character, and only the first occurrence is replaced.
            return url.replaceFirst("zoho.com", dcl_baseDomain);
        }

        /**
         * Handles a navigating URL in a fixed order: null is blocked, mailto: is handed to a mail
         * app if one resolves, any error= URL opens the error dialog, and a detected success
         * resets the page when needed. true means the WebView must not load the URL; false lets it
         * load normally.
         */
        private boolean doBasedOnUrl(WebView view, String url) {
            if (url == null) {
                return true;
            }

            else if(url.startsWith("mailto:")) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // If no app handles mailto, the link is dropped but still blocked.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
                return true;
            } else if (url.contains("error=")) {
                String errorString = url.substring(url.indexOf("error=") + 6, url.length());
                handleErrorAndClose(url);
                view.loadUrl(accountsUrl, extraHeaders);
                isSignInClicked = false;
                return true;
            } else if(setSuccessDetails(url)) {
                // The start page is reloaded only when the post-login page matched without a
                // token; a real login has already hidden the WebView.
                if(!isAuthenticationAvail) {
                    view.loadUrl(accountsUrl, extraHeaders);
                }
                isSignInClicked = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Mirrors page-load progress into a progress bar: hidden at 100, otherwise shown with the
     * current value.
     */
    private class LoginChromeClient extends WebChromeClient {
        ProgressBar progressBar;

        public LoginChromeClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * On a rooted device the warning appears until the user proceeds once; cancelling leaves the
     * flag unset, so the warning shows again on the next tap.
     */
    public void onSignInClickOnPremise(View view) {
        if(ZohoReportsUtils.isDeviceRooted() && !AppUtil.instance.isPrivacyScreenShown()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                    SingleSignOn.this);

            builder .setTitle(R.string.alert_title_for_rooted_device);
            builder.setMessage(R.string.rooted_device_alert_description);
            builder.setNegativeButton(R.string.signin_cancel, null);
            builder.setPositiveButton("proceed",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            showSignForOnPremise();
                            AppUtil.instance.setPrivacyScreenShown(true);
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        } else {
            showSignForOnPremise();
        }

    }

    /**
     * Sets the app mode first, then opens the client portal login for white-label builds or the
     * account chooser for cloud, both behind the same rooted-device warning.
     */
    public void onSignInClick(View view) {
        if (WhiteLabelConstants.isWhiteLabel) {
          AppUtil.instance.setAppMode(AppConstants.MODE_WhiteLabel);
          if (ZohoReportsUtils.isDeviceRooted() && !AppUtil.instance.isPrivacyScreenShown()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                    SingleSignOn.this);
            builder.setTitle(R.string.alert_title_for_rooted_device);
            builder.setMessage(R.string.rooted_device_alert_description);
            builder.setNegativeButton(R.string.signin_cancel, null);
            builder.setPositiveButton("proceed",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            openClientPortalSignInView();
                            AppUtil.instance.setPrivacyScreenShown(true);
                        }
                    });
            builder.setCancelable(false);
            builder.show();
          } else {
            openClientPortalSignInView();
          }
        }
        else {
          AppUtil.instance.setAppMode(AppConstants.MODE_CLOUD);
          // The internal SSO kit is initialised before the dialog, so it runs even if the user
          // cancels the rooted-device warning.
          AppGlobal.appGlobalInstance.initInternalSSOKit();
          if (ZohoReportsUtils.isDeviceRooted() && !AppUtil.instance.isPrivacyScreenShown()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                    SingleSignOn.this);
            builder.setTitle(R.string.alert_title_for_rooted_device);
            builder.setMessage(R.string.rooted_device_alert_description);
            builder.setNegativeButton(R.string.signin_cancel, null);
            builder.setPositiveButton("proceed",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            showSignForCloud();
                            AppUtil.instance.setPrivacyScreenShown(true);
                        }
                    });
            builder.setCancelable(false);
            builder.show();
          } else {
            showSignForCloud();
          }
        }
    }


    /**
     * Cloud only: sets cloud mode and initialises the internal kit before the rooted-device check,
     * then presents sign-up.
     */
    public void onSignUpClick(View view) {
        AppUtil.instance.setAppMode(AppConstants.MODE_CLOUD);
        AppGlobal.appGlobalInstance.initInternalSSOKit();
        if (ZohoReportsUtils.isDeviceRooted()
                && !AppUtil.instance.isPrivacyScreenShown()) {
            androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(SingleSignOn.this);
            builder.setTitle(R.string.alert_title_for_rooted_device);
            builder.setMessage(R.string.rooted_device_alert_description);
            builder.setNegativeButton(R.string.signin_cancel, null);
            builder.setPositiveButton("proceed",
                    new DialogInterface.OnClickListener() {

                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            presentSignUp();
                            AppUtil.instance.setPrivacyScreenShown(true);
                        }
                    }
            );
            builder.setCancelable(false);
            builder.show();
        } else {
            presentSignUp();
        }
    }

    /**
     * Opens the sign-up screen at UrlConstant.signUpUrl, with a spinner while the token is
     * fetched. On success it sets the OAuth, sign-up and onboarding flags, stores the data centre,
     * opens InitialDownloadActivity and tracks the result. On failure it tracks the error message
     * instead.
     */
    private void presentSignUp(){

        RelativeLayout signUpProgress = (RelativeLayout) findViewById(R.id.signUpProgress);

        AppticsEvents.INSTANCE.addEvent(ZAEvents.Authentication.SignupClick);

        AuthUtil.iamoAuth2SDK.presentSignUpScreen(this, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                signUpProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {

                AppticsEvents.INSTANCE.addEvent(ZAEvents.Authentication.SignUpSuccessfull);

                AuthUtil.setOAuthUser(true);
                AppUtil.setSignUpUser(true);
                AppUtil.setOnBoardScreenStatus(true);
                AppUtil.setOnBoardThemeScreenStatus(true);

                AppUtil.instance.setDataCentre(AuthUtil.getDataCenter());

                Intent initialDownloadIntent=new Intent(SingleSignOn.this, InitialDownloadActivity.class);
                startActivity(initialDownloadIntent);
                // finish does not stop this callback, so URL initialisation and tracking below
                // still run after the next screen has started.
                finish();

                APIUtil.instance.initUrl();
                SignUpTrackUC signUpTrackUC
                        = new SignUpTrackUC(ReportsRepository.getInstance(SingleSignOn.this));

                SignUpTrackUC.RequestValues requestValues
                        = new SignUpTrackUC.RequestValues(true, "");
                UseCaseHandler.getInstance().execute(signUpTrackUC, requestValues,
                        new UseCase.UseCaseCallback<SignUpTrackUC.ResponseValue>() {
                            @Override
                            public void onSuccess(SignUpTrackUC.ResponseValue response) {

                            }

                            @Override
                            public void onError(AppError appError) {

                            }
                        });

                signUpProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {

                signUpProgress.setVisibility(View.INVISIBLE);

                AppticsEvents.INSTANCE.addEvent(ZAEvents.Authentication.SignUpFailed);
                // user_feedback opens an email chooser pre-filled with the feedback address and
                // the app version in the subject.
                if (iamErrorCodes != null
                        && iamErrorCodes.equals(IAMErrorCodes.user_feedback)) {
                    Intent reportIssue = new Intent(android.content.Intent.ACTION_SEND);
                    reportIssue.putExtra(Intent.EXTRA_EMAIL, new String[]{AppGlobal.appGlobalInstance.getString(R.string.feedback_emailid)});
                    reportIssue.putExtra(Intent.EXTRA_SUBJECT, "Zoho Analytics version " + ZohoReportsUtils.getAppVersion() + " on Android - Feedback");
                    reportIssue.setType("text/html");
                    startActivity(Intent.createChooser(reportIssue, AppGlobal.appGlobalInstance.getString(R.string.feedback_send_using_app)));
                }

                if(iamErrorCodes!=null) {
                    // The tracked message falls back to "Error" when the description is empty.
                    String errorMessage = "Error";
                    if (!TextUtils.isEmpty(iamErrorCodes.getDescription())) {
                        errorMessage = iamErrorCodes.getDescription();
                    }

                    AppUtil.instance.showToast(iamErrorCodes.getDescription());

                    SignUpTrackUC signUpTrackUC
                            = new SignUpTrackUC(ReportsRepository.getInstance(SingleSignOn.this));

                    SignUpTrackUC.RequestValues requestValues
                            = new SignUpTrackUC.RequestValues(false, errorMessage);
                    UseCaseHandler.getInstance().execute(signUpTrackUC, requestValues,
                            new UseCase.UseCaseCallback<SignUpTrackUC.ResponseValue>() {
                                @Override
                                public void onSuccess(SignUpTrackUC.ResponseValue response) {

                                }

                                @Override
                                public void onError(AppError appError) {

                                }
                            });
                }



            }
        },UrlConstant.signUpUrl);

    }

    /**
     * Without a network only a toast is shown. Otherwise the start page loads. If an earlier load
     * had failed, the flags are reset and the page reloaded while the home screen stays; if not,
     * the home screen gives way to the login layout.
     */
    private void proceedSignIn() {
        if(!isNetworkConnectionAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        isSignInClicked = false;
        zohoLogin.loadUrl(accountsUrl, extraHeaders);
        if(isErrorReceived) {
            isErrorReceived = false;
            isLoginPageLoaded = false;
            zohoLogin.loadUrl(accountsUrl, extraHeaders);
            return;
        }
        homeScreen.setVisibility(View.GONE);
        zohoLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Routes by the saved app mode: cloud goes to the account chooser, and any other mode goes to
     * the client portal on white-label builds or to the on-premise server screen otherwise.
     */
    private void proceedForSignIn() {
        if(AppUtil.instance.appMode() == AppConstants.MODE_CLOUD) {
            showSignForCloud();
        } else {
            if (WhiteLabelConstants.isWhiteLabel) {
                openClientPortalSignInView();
            } else {
            showSignForOnPremise();
            }
        }
    }

    /**
     * The mode is set before launching, so the server screen and later steps run in on-premise
     * mode; the result returns through onActivityResult.
     */
    private void showSignForOnPremise() {
        AppUtil.instance.setAppMode(AppConstants.MODE_ONPREMISE);
        startActivityForResult(new Intent(this, ServerDetailActivity.class), signinonpremise);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if(requestCode == signinonpremise && resultCode == RESULT_OK) {
            onPremiseAccountChooser();
        }
    }

    private void onPremiseAccountChooser() {
        // The external SDK is created once and kept in AppGlobal, while the external kit is
        // initialised on every call.
        if(AppGlobal.externalAuthSDK == null) {
            AppUtil.instance.setAppMode(AppConstants.MODE_ONPREMISE);
            AppGlobal.externalAuthSDK = ZohoSDK.getInstance(this);
        }
        AppGlobal.appGlobalInstance.initExternalSSOKit();

        AppGlobal.externalAuthSDK.presentLoginScreen(this, new ZohoTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                Log.d("");
            }

            @Override
            public void onTokenFetchComplete(ZohoToken zohoToken) {
                Log.d("");
                // Only a completed token moves on to InitialDownloadActivity; initiation and
                // failure only log.
                startActivity(new Intent(SingleSignOn.this, InitialDownloadActivity.class));
                finish();
            }

            @Override
            public void onTokenFetchFailed(ZohoErrorCodes zohoErrorCodes) {
                Log.d("");
            }
        }, null);
    }

    private void openClientPortalSignInView() {

        // Client portal login with a fixed theme colour; success goes straight to
        // InitialDownloadActivity, and failure does nothing.
        AuthUtil.iamClientSDK.presentLoginScreen(this, new com.zoho.accounts.clientframework.IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(com.zoho.accounts.clientframework.IAMToken iamToken) {
                startActivity(new Intent(SingleSignOn.this, InitialDownloadActivity.class));
                finish();
            }

            @Override
            public void onTokenFetchFailed(com.zoho.accounts.clientframework.IAMErrorCodes iamErrorCodes) {

            }
        }, null, Color.parseColor("#E42527"));

    }

    /**
     * Cloud mode and the login event are recorded even when offline, since the network check comes
     * after them.
     */
    private void showSignForCloud() {
        AppUtil.instance.setAppMode(AppConstants.MODE_CLOUD);

        AppticsEvents.INSTANCE.addEvent(ZAEvents.Authentication.login);

        IAMOAuth2SDK iamoAuth2SDK = IAMOAuth2SDK.getInstance(this);
        if(!isNetworkConnectionAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // CN data-centre support is enabled before the chooser is shown.
        iamoAuth2SDK.isCNSupported(true,true);

        iamoAuth2SDK.presentAccountChooser(this, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                ((ProgressBar)findViewById(R.id.signin_progressbar)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                // The token is stored before onLoginSuccess so the subclass can use it.
                AuthUtil.setmToken(iamToken.getToken());
                onLoginSuccess();
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                ((ProgressBar) findViewById(R.id.signin_progressbar)).setVisibility(View.GONE);

                if (iamErrorCodes != null
                        && iamErrorCodes.equals(IAMErrorCodes.user_feedback)) {
                    Intent reportIssue = new Intent(android.content.Intent.ACTION_SEND);
                    reportIssue.putExtra(Intent.EXTRA_EMAIL, new String[]{AppGlobal.appGlobalInstance.getString(R.string.feedback_emailid)});
                    reportIssue.putExtra(Intent.EXTRA_SUBJECT, "Zoho Analytics version " + ZohoReportsUtils.getAppVersion() + " on Android - Feedback");
                    reportIssue.setType("text/html");
                    startActivity(Intent.createChooser(reportIssue, AppGlobal.appGlobalInstance.getString(R.string.feedback_send_using_app)));
                }


                // A null error code gives no toast.
                if(iamErrorCodes!=null)
                    AppUtil.instance.showToast(iamErrorCodes.getDescription());
            }
        });
    }

    public abstract void onFeedbackClick(View view);

    /**
     * Parses a "k=v; k2=v2" cookie header into a map. Entries without exactly one = are dropped,
     * so "a=b=c" and bare flags are lost. Keys are trimmed, and values lose quotes and spaces. For
     * duplicate keys the last value wins, and a null header gives an empty map.
     */
    public HashMap<String, String> getCookieDetails(String cookie) {
        String[] cookieDetails = null;
        String key = "", value = "";
        HashMap<String, String> cookieHashMap = new HashMap<String, String>();
        if(cookie != null) {
            cookieDetails = cookie.split(";");
        } else {
            return cookieHashMap;
        }
        for(String detail : cookieDetails) {
            String[] details = detail.split("=");
            if(details.length == 2) {
                key = details[0].trim();
                value = details[1].replace("\"", "").replace(" ", "").trim();
                cookieHashMap.put(key, value);
            }
        }
        return cookieHashMap;
    }

    /**
     * Restores the trust cookie saved by setSuccessDetails for SSOConstants.serviceBaseurl.
     * CookieSyncManager.createInstance must run before its getInstance is used, and the store is
     * then synced.
     */
    public void setCookie() {
        SharedPreferences pref = getSharedPreferences("sso_prefs", Context.MODE_PRIVATE);
        String authCookie = pref.getString("trust_me_cookie", null);

        if(authCookie != null) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(SSOConstants.serviceBaseurl, authCookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Three cases: on the start page with the login layout visible, return to the home screen; on
     * another page with history, step back in the WebView; otherwise use default back handling. A
     * null URL falls through to the default.
     */
    @Override
    public void onBackPressed() {
        String currentUrl = zohoLogin.getUrl();
        isSignInClicked = false;
        if(currentUrl != null && currentUrl.equals(accountsUrl) && zohoLoginLayout.getVisibility() == View.VISIBLE) {
            zohoLoginLayout.setVisibility(View.GONE);
            homeScreen.setVisibility(View.VISIBLE);
            return;
        } else if(currentUrl != null && !currentUrl.equals(accountsUrl)) {
            if(zohoLogin.canGoBack()) {
                zohoLogin.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Stops loading, hides the keyboard, returns to the start page if the WebView is elsewhere,
     * and clears history; if the login layout is showing, it is hidden and the home screen fades
     * in.
     */
    public void onCancelLoadingClick(View view) {
        zohoLogin.stopLoading();
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        isSignInClicked = false;
        String currentUrl = zohoLogin.getUrl();
        if(currentUrl != null && !currentUrl.equals(accountsUrl)) {
            zohoLogin.loadUrl(accountsUrl, extraHeaders);
            isLoginPageLoaded = false;
        }
        zohoLogin.clearHistory();
        if(zohoLoginLayout.getVisibility() == View.VISIBLE) {
            zohoLoginLayout.setVisibility(View.GONE);
            fadeInAnim(homeScreen);
        }
    }

    /**
     * Builds the key name for the stored user name; for a prefix eu that toAppenDCPrefix accepts,
     * it returns IAMEU1AGENTTICKET_un. Locale.US keeps the upper-casing independent of the device
     * language.
     */
    private String getUserNameKey(String dcPrefix) {
        if(AppUtil.instance.toAppenDCPrefix(dcPrefix)) {
            return "IAM"+ dcPrefix.toUpperCase(Locale.US) +"1AGENTTICKET_un";
        } else {
            return "IAMAGENTTICKET_un";
        }
    }

    /**
     * Plays a 200 ms fade-in on toView and sets it VISIBLE when the animation ends.
     */
    private void fadeInAnim(final View toView) {
        Animation uiTransitionAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        uiTransitionAnim.setDuration(200);
        uiTransitionAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toView.startAnimation(uiTransitionAnim);
    }

    public abstract int[] getSlideImageSrc();

    public abstract int[] getSlideDetailSrc();

    public abstract int[] getSlideCaptionSrc();

    public abstract int[] getWelcomeText();

    /**
     * Copies the subclass resources into the SSOResources singleton, so any reader of that shared
     * instance sees the values from the most recent screen that ran this.
     */
    public void setSSOResources() {
        ssoResources = SSOResources.getInstance();
        ssoResources.imgSrc = getSlideImageSrc();
        ssoResources.textSrc = getSlideDetailSrc();
        ssoResources.captionSrc = getSlideCaptionSrc();
        ssoResources.slideSize = getSlideSize();
        ssoResources.animImageSource = getAnimationLogo();
        ssoResources.welcomeHeading = getWelcomeText();
    }

    public abstract int getSlideSize();


    /**
     * True when the active network is connected or connecting; no active network gives false.
     */
    public static boolean isNetworkConnectionAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public void finishActivity(){
        finish();
    }

    /**
     * Google sign-in in cloud mode; here the privacy flag is set before proceeding, which reverses
     * the order used in the other dialogs.
     */
    public void onGSignInClick(View view) {
        AppUtil.instance.setAppMode(AppConstants.MODE_CLOUD);
        AppGlobal.appGlobalInstance.initInternalSSOKit();
        if(ZohoReportsUtils.isDeviceRooted() && !AppUtil.instance.isPrivacyScreenShown()) {
            androidx.appcompat.app.AlertDialog.Builder builder =
                    new androidx.appcompat.app.AlertDialog.Builder(
                    SingleSignOn.this);

            builder.setTitle(R.string.alert_title_for_rooted_device);
            builder.setMessage(R.string.rooted_device_alert_description);
            builder.setNegativeButton(R.string.signin_cancel, null);
            builder.setPositiveButton("proceed",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.instance.setPrivacyScreenShown(true);
                            proceedGsignIn();
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        } else {
            proceedGsignIn();
        }
    }

    /**
     * Passes the client SDK's client ID to the Google flow; on success the token is stored and
     * onLoginSuccess runs, while failure is ignored.
     */
    void proceedGsignIn(){
        AuthUtil.iamoAuth2SDK.presentGoogleAccount(this, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {

            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                AuthUtil.setmToken(iamToken.getToken());
                onLoginSuccess();
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {

            }
        },AuthUtil.iamClientSDK.getClientID());
    }

    /**
     * Shows a focusable popup under the domain button, shifted 14 px upward. The china_server_img
     * indicator is shown when accountsUrl contains locale=zh, and global_server_img otherwise.
     */
    public void onDomainClick(View domain_change){

        View popupView = getLayoutInflater().inflate(R.layout.popup_list, null);


        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.showAsDropDown(domain_change, 0, -14);

        String[] split = Locale.getDefault().getLanguage().split("_");

        if(accountsUrl.contains("locale=zh")){
            popupView.findViewById(R.id.china_server_img).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.global_server_img).setVisibility(View.GONE);

        }else{
            popupView.findViewById(R.id.china_server_img).setVisibility(View.GONE);
            popupView.findViewById(R.id.global_server_img).setVisibility(View.VISIBLE);
        }
    }






    /**
     * Saves the choice as IS_CN_SELECTED, 1 for the China server and 2 for global, using commit so
     * it is written before the page reloads; then it dismisses the popup and loads the URL from
     * geturl.
     */
    public void onServerClick(View serverImg){

       SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppGlobal.appGlobalInstance);

        SharedPreferences.Editor preferencesEditor = localSharedPreferences.edit();
        int id = serverImg.getId();
        if (id == R.id.china_server) {
                preferencesEditor.putInt("IS_CN_SELECTED", 1).commit();
                if (popupWindow != null){
                    popupWindow.getContentView().findViewById(R.id.china_server_img).setVisibility(View.GONE);
                    popupWindow.getContentView().findViewById(R.id.global_server_img).setVisibility(View.VISIBLE);}
        } else if (id == R.id.global_server) {
                preferencesEditor.putInt("IS_CN_SELECTED", 2).commit();
                if(popupWindow != null){
                    popupWindow.getContentView().findViewById(R.id.china_server_img).setVisibility(View.VISIBLE);
                    popupWindow.getContentView().findViewById(R.id.global_server_img).setVisibility(View.GONE);}
        }
        if (popupWindow != null)
        popupWindow.dismiss();

        zohoLogin.loadUrl(geturl(serverImg));
    }

    /**
     * Returns the login URL for the clicked server and makes it the new accountsUrl. The China
     * option gives getAccountsUrl() only on a CN URL or CN device, and null otherwise. The global
     * option swaps locale=zh for locale=us, so "...locale=zh&x=1" becomes "...locale=us&x=1". Any
     * other view gives null.
     */
    public String geturl(View v){
        versionName = "1.2";
        try {

            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String url = null;
        int id = v.getId();
        if (id == R.id.china_server) {
                if (ZohoReportsUtils.isCnUrl()||ZohoReportsUtils.isCnDevice()) {
                    url = getAccountsUrl();
                    this.accountsUrl = url;
                }
        } else if (id == R.id.global_server) {
                url = getAccountsUrl();
                url=url.replace("locale=zh","locale=us");
                this.accountsUrl = url;
        }
        return url;
    }

    /**
     * Redraws the dot indicator whenever a new slide is selected.
     */
    ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            dotView.invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * progress is looked up in onCreate, so calls made before that are ignored.
     */
    public void showMigrationProgress(boolean isProgress) {
        if(progress != null) {
            if(isProgress) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }

}
