package com.zoho.reports.phone;

import android.app.Application;

import java.util.HashMap;

/**
 * The app's process-wide request settings (user agent, base url, build id, default parameters)
 * and app details. The values are kept in {@link com.zoho.vtouch.VGlobals}, so both classes read
 * the same settings; this one adds the static accessors the app's requests use.
 * getInstance(Application) must run once before getInstance(); getInstance() throws until then.
 */
public class VGlobals {
    private static VGlobals thisIns;
    private final com.zoho.vtouch.VGlobals globals;

    private VGlobals(com.zoho.vtouch.VGlobals globals) {
        this.globals = globals;
    }

    /**
     * Only the first call creates the instance. Later calls ignore their Application argument.
     */
    public static VGlobals getInstance(Application application) {
        if (thisIns == null) {
            thisIns = new VGlobals(com.zoho.vtouch.VGlobals.getInstance(application));
        }
        return thisIns;
    }

    public static VGlobals getInstance() {
        if (thisIns == null)
            throw new RuntimeException(
                    "getInstance is not called with Application object at least once");
        return thisIns;
    }

    public static String getUserAgent() {
        return getInstance().globals.getUserAgent();
    }

    public static int getAppBuildId() {
        return getInstance().globals.getAppBuildId();
    }

    public boolean isVRequestSet() {
        return globals.isVRequestSet();
    }

    public String getBaseUrl() {
        return globals.getBaseUrl();
    }

    public HashMap<String, Object> getDefaultGetParams() {
        return globals.getDefaultGetParams();
    }

    public void setVRequest(String userAgent, String baseUrl,
                            HashMap<String, Object> defaultPostParams,
                            HashMap<String, Object> defaultGetParams, int appBuildId) {
        globals.setVRequest(userAgent, baseUrl, defaultPostParams, defaultGetParams, appBuildId);
    }

    public void setAppDetails(String referer, String appVersion, String appName) {
        globals.setAppDetails(referer, appVersion, appName);
    }

    public String getAppVersion() {
        return globals.getAppVersion();
    }

    public String getAppName() {
        return globals.getAppName();
    }
}
