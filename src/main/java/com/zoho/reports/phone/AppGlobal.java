/*
 * Runs once when the app process starts and wires up the app's shared state before any screen
 * opens. It sets the build variant, starts the Apptics modules with tracking turned off, and fills
 * the static instance fields of the util classes. It applies the theme and then picks an auth
 * setup from the app mode: the internal SSO kit in cloud mode; otherwise either the white-label
 * client SDK, or the external SDK, which is re-initialised only when a user is already signed in.
 * After that it sets up app lock, the on-premise base URLs, screen size, version name, fonts, API
 * URLs and Ask Zia. Other classes reach this object through the static appGlobalInstance.
 */
package com.zoho.reports.phone;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zoho.accounts.externalframework.ZohoSDK;
import com.zoho.accounts.zohoaccounts.IAMConfig;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import com.zoho.applock.AppLock;
import com.zoho.apptics.analytics.AppticsAnalytics;
import com.zoho.apptics.analytics.BuildConfig;
import com.zoho.apptics.appupdates.AppticsInAppUpdates;
import com.zoho.apptics.common.AppticsSettings;
import com.zoho.apptics.common.AppticsTrackingState;
import com.zoho.apptics.crash.AppticsCrashTracker;
import com.zoho.apptics.feedback.AppticsFeedback;
import com.zoho.ask.zia.analytics.ApplicationInfo;
import com.zoho.ask.zia.analytics.AskZiaConfig;
import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.reports.R;
import com.zoho.reports.animationUtil.AnimationUtil;
import com.zoho.reports.askZia.AskZiaTheme;
import com.zoho.reports.askZia.AuthImpl;
import com.zoho.reports.feedback.FeedbackUtil;
import com.zoho.reports.onPremise.AppConstantsOnPremise;
import com.zoho.reports.onPremise.CustomTrustManager;
import com.zoho.reports.onPremise.ExternalAuthModel;
import com.zoho.reports.onPremise.OnPremiseParser;
import com.zoho.reports.onPremise.OnPremiseRequestUtil;
import com.zoho.reports.onPremise.OnPremiseUtil;
import com.zoho.reports.phone.notification.NotificationUtil;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppConstants;
import com.zoho.reports.phone.util.AppUtil;
import com.zoho.reports.phone.util.ConversionUtil;
import com.zoho.reports.phone.util.CursorUtil;
import com.zoho.reports.phone.util.LoadPreviewImageUtil;
import com.zoho.reports.phone.util.ParseUtil;
import com.zoho.reports.utils.AppLockCommunicationListener;
import com.zoho.reports.utils.AppLockThemeUtil;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.utils.Constants;
import com.zoho.reports.utils.FeedbackCommunicationUtil;
import com.zoho.reports.utils.FeedbackI18NUtil;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;
import com.zoho.vtouch.resources.FontManager;
import com.zoho.vtouch.resources.RobotoFontFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppGlobal extends Application {
    /**
     * Placeholder screen height and width in pixels, replaced in onCreate with the real system
     * display metrics.
     */
    public static int heightInPixel = 360;
    public static int widthInPixel =670;
    public FeedbackUtil feedbackUtil;
    /**
     * Filled lazily by getMDMHeaders once a user is signed in, then reused for the rest of the
     * process.
     */
    private HashMap<String, String> mdmHeaders;
    /**
     * Assigned as the first step of onCreate, so later steps and other classes can use it as a
     * context.
     */
    public static AppGlobal appGlobalInstance;
    private IAMOAuth2SDK iamoAuth2SDK;
    public AppLock appLock;

    @Override
    public void onCreate() {
        super.onCreate();
        appGlobalInstance = this;
        // With this value, initInternalSSOKit takes its "analyticsPlus" branch.
        AppConstants.buildVariant="analyticsPlus";
        appticsInit();
        AppUtil.enableCrashLogs();
        Constants.appContext = getApplicationContext();
        AuthUtil.instance = AuthUtil.getInstance(this);
        AnimationUtil.instance = AnimationUtil.getInstance();

        VGlobals.getInstance(this).setAppDetails("ZohoReportsAndroid",AppUtil.getVersion(),"Zoho Analytics");
        CursorUtil.instance = new CursorUtil();
        // AppUtil.instance must exist before setTheme and appMode below read it.
        AppUtil.instance = new AppUtil();
        APIUtil.instance = new APIUtil();
        NotificationUtil.instance = new NotificationUtil(this);
        ConversionUtil.instance = new ConversionUtil();
        ParseUtil.instance = new ParseUtil();
        setTheme(AppUtil.instance.getTheme());
        initializeFeedbackUtil();
        OnPremiseUtil.instance = new OnPremiseUtil();
        OnPremiseParser.instance = new OnPremiseParser();
        OnPremiseRequestUtil.instance = new OnPremiseRequestUtil(this);
        UserUtil.instance = new UserUtil();
        // The trust manager is set up before any auth SDK below is configured.
        if(OnPremiseRequestUtil.instance.getIsTrusted())
            CustomTrustManager.allowTrustedSSL();
        // Cloud mode uses the internal SSO kit; any other mode either configures the white-label
        // client SDK or reuses stored credentials for the external SDK.
        if(AppUtil.instance.appMode() == AppConstants.MODE_CLOUD)
            initInternalSSOKit();
        else
        {
            if(WhiteLabelConstants.isWhiteLabel)
            {
                // The white-label client gets its scope list first, then the portal URL, client
                // ID, secret, portal ID and redirect URL from WhiteLabelConstants.
                AuthUtil.iamClientSDK.init("zohodashboards.dashboardapi.all,zohoanalytics.data.all,zohoanalytics.share.all,zohoanalytics.metadata.all,zohoanalytics.nlp.all,zohoanalytics.embed.all,zohoanalytics.modeling.all");
                AuthUtil.iamClientSDK.setAccountsPortalBaseUrl(WhiteLabelConstants.whiteLabelUrlnoConstants);
                AuthUtil.iamClientSDK.setClientID(WhiteLabelConstants.clientID);
                AuthUtil.iamClientSDK.setClientSecret(WhiteLabelConstants.clientSecretID);
                AuthUtil.iamClientSDK.setPortalID(WhiteLabelConstants.clientPortalID);

                AuthUtil.iamClientSDK.setRedirUrl(WhiteLabelConstants.redirUrl);
            }
            else
            {
                // Stored in the static field even when nobody is signed in, so
                // initExternalSSOKit() and initExternalSSOKitExpiry can use it later.
                externalAuthSDK = ZohoSDK.getInstance(this);
                if(externalAuthSDK.isUserSignedIn())
                    initExternalSSOKit();
            }
        }
        IAMConfig.Builder.getBuilder().isMigratedFromV2(true).showFeedbackFlag(true);
        // getAppLockInstance also writes the field, so this only fills it when it is still empty.
        if(appLock == null)
            appLock = getAppLockInstance();
        LoadPreviewImageUtil.instance = new LoadPreviewImageUtil();
        AppConstantsOnPremise.baseUrl = OnPremiseUtil.instance.getAddress();
        // The ipreports URL is derived from the base address by appending a path, e.g. "base"
        // becomes "base/ipreports".
        AppConstantsOnPremise.baseUrlIpreports = AppConstantsOnPremise.baseUrl+"/ipreports";
        heightInPixel = Resources.getSystem().getDisplayMetrics().heightPixels;
        widthInPixel = Resources.getSystem().getDisplayMetrics().widthPixels;
        try {
            // If the package lookup fails, only the stack trace is logged and appVersionName keeps
            // its previous value.
            Constants.appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FontManager.initialize(new RobotoFontFactory(appGlobalInstance));
        APIUtil.instance.initUrl();
        // Runs last; a failure inside it is reported as non-fatal and does not stop startup.
        initAskZia();
    }
    /**
     * Starts the update, analytics, crash and feedback modules, then sets tracking to NO_TRACKING.
     * Any exception goes to non-fatal reporting, so startup goes on, but the modules after the
     * failing call are not started.
     */
    public void appticsInit(){
        try {
            AppticsInAppUpdates.INSTANCE.init(this);
            AppticsAnalytics.INSTANCE.init(this);
            AppticsCrashTracker.INSTANCE.init(this);
            AppticsFeedback.INSTANCE.init(this);
            AppticsSettings.INSTANCE.setTrackingStatus(AppticsTrackingState.NO_TRACKING);
        }catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
    public String getFileDirectory(){
        // Uses the app's private cache directory, which Android may clear when storage runs low.
        return getCacheDir().getAbsolutePath();
    }
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
    /**
     * Gets the AppLock with the app's listener, theme util and launcher icon, stores it in the
     * field and returns it.
     */
    public AppLock getAppLockInstance(){
        appLock = AppLock.getInstance(appGlobalInstance, new AppLockCommunicationListener(),new AppLockThemeUtil(), R.mipmap.ic_launcher);
        return appLock;
    }
    private void initializeFeedbackUtil(){
        // Both are registered statically on FeedbackUtil, after the theme has been applied in
        // onCreate.
        FeedbackUtil.setListener(new FeedbackCommunicationUtil(), appGlobalInstance);
        FeedbackUtil.setI18NManager(new FeedbackI18NUtil(appGlobalInstance));
    }


    /**
     * Static so the sign-in check in onCreate and the later init overloads share one SDK
     * reference.
     */
    public static ZohoSDK externalAuthSDK;
    /**
     * Builds the app info (name, fixed identifier, launcher logo, package name and version name)
     * and passes the auth and theme implementations to the SDK by class name. The debug flag comes
     * from the imported Apptics analytics BuildConfig. Any failure is reported as non-fatal.
     */
    private void initAskZia(){
        try {
            ApplicationInfo applicationInfo;
            applicationInfo = new ApplicationInfo(getString(R.string.app_name), "com.zoho.whitelabel", R.mipmap.ic_launcher);
            applicationInfo.setAppLogoResourceID(R.mipmap.ic_launcher);
            applicationInfo.setAppPackage(getPackageName());
            applicationInfo.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

            AskZiaConfig config = new AskZiaConfig.Builder().setApplicationInfo(applicationInfo).authImplClass(AuthImpl.class.getName()).themeImplClass(AskZiaTheme.class.getName()).build();
            AskZiaSDK.initialize(getApplicationContext(), config, BuildConfig.DEBUG);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Initialises the external SDK only when the model's client ID, secret and accounts URL are
     * all non-empty; otherwise it does nothing. On success it saves the three values in AppUtil,
     * so the no-argument overload can reuse them on a later start. Exceptions, including a null
     * model, are reported as non-fatal.
     */
    public void initExternalSSOKit(ExternalAuthModel externalAuthModel){
        try {
            if(!TextUtils.isEmpty(externalAuthModel.getClient_id()) && !TextUtils.isEmpty(externalAuthModel.getClient_secret()) && !TextUtils.isEmpty(externalAuthModel.getAccountsUrl())) {
                externalAuthSDK = ZohoSDK.getInstance(this);
                externalAuthSDK.init(externalAuthModel.getClient_id(), externalAuthModel.getClient_secret(), externalAuthModel.getAccountsUrl(), "ZROP.metadata.ALL,ZROP.data.ALL,ZROP.mobileapi.ALL,ZROP.share.ALL", false);
                AppUtil.instance.setClientId(externalAuthModel.getClient_id());
                AppUtil.instance.setClientSecret(externalAuthModel.getClient_secret());
                AppUtil.instance.setAccountUrl(externalAuthModel.getAccountsUrl());
            }
        } catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Re-initialises with the credentials saved by the other overload, and only when all three are
     * non-empty. It needs externalAuthSDK to be assigned already; otherwise the resulting
     * exception is caught and reported.
     */
    public void initExternalSSOKit(){
        try {
            if(!TextUtils.isEmpty(AppUtil.instance.getClientId()) && !TextUtils.isEmpty(AppUtil.instance.getClientSecret()) && !TextUtils.isEmpty(AppUtil.instance.getAccountUrl())) {
                externalAuthSDK.init(AppUtil.instance.getClientId(), AppUtil.instance.getClientSecret(), AppUtil.instance.getAccountUrl(), "ZROP.metadata.ALL,ZROP.data.ALL,ZROP.mobileapi.ALL,ZROP.share.ALL", false);
            }
        } catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    /**
     * Calls init with the fixed scope list alone and no client credentials; it needs
     * externalAuthSDK to be assigned already.
     */
    public void initExternalSSOKitExpiry(){
        try {
            externalAuthSDK.init("ZROP.metadata.ALL,ZROP.data.ALL,ZROP.mobileapi.ALL,ZROP.share.ALL", false);
        } catch (Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }

    public void initInternalSSOKit(){
        try
        {
            iamoAuth2SDK = IAMOAuth2SDK.getInstance(appGlobalInstance);
            // For a variant matching neither case, the SDK instance is fetched but init is never
            // called.
            switch (AppConstants.buildVariant) {
                case "reports":
                {
                    iamoAuth2SDK.init("aaaserver.profile.read,zohocontacts.userphoto.read,zohoreports.mobilebi.all,zohoreports.data.all,zohodashboards.dashboardapi.all,zohoanalytics.share.all,zohoanalytics.metadata.all,zohoanalytics.modeling.all,ZohoReports.metadata.READ,ZohoReports.share.CREATE,ZohoMobileProxy.mobileapi.ALL,ZohoContacts.contactapi.ALL,zohocontacts.photoapi.READ,ZohoPC.files.All,ZohoPC.license.All,zohocontacts.userphoto.ALL,zohomobileproxy.mobileapi.all,zohoreports.data.all,ZohoReports.metadata.create,ZohoReports.metadata.delete,ZohoReports.metadata.ALL,ZohoReports.share.ALL,zohoanalytics.nlp.all");
                    break;
                }
                case "analyticsPlus":
                {
                    iamoAuth2SDK.init("aaaserver.profile.read,zohocontacts.userphoto.read,MEAplus.mobilebi.all,MEAplus.data.all,zohodashboards.dashboardapi.all,MEAplus.share.all,MEAplus.metadata.all,MEAplus.modeling.all,MEAplus.metadata.READ,MEAplus.share.CREATE,ZohoMobileProxy.mobileapi.ALL,ZohoContacts.contactapi.ALL,zohocontacts.photoapi.READ,ZohoPC.files.All,ZohoPC.license.All,zohocontacts.userphoto.ALL,zohomobileproxy.mobileapi.all,MEAplus.data.all,MEAplus.metadata.create,MEAplus.metadata.delete,MEAplus.metadata.ALL,MEAplus.share.ALL,MEAplus.nlp.all");
                    break;
                }
            }
        } catch(Exception e){
            JAnalyticsUtil.setNotFatalException(e);
        }
    }
    /**
     * Returns the device-ID headers only after a sign-in, fetching them once and caching them.
     * Before sign-in, or when the SDK returns null, the result is an immutable empty map, so
     * callers can iterate over it without a null check but must not modify it.
     */
    public Map<String, String> getMDMHeaders() {
        if(IAMOAuth2SDK.getInstance(this).isUserSignedIn()){
            if(mdmHeaders == null)
                mdmHeaders = IAMOAuth2SDK.getInstance(this).getDeviceIDMDMHeader();
        }
        return mdmHeaders != null ? mdmHeaders : Collections.emptyMap();
    }
}
