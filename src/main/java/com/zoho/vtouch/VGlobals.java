/*
 * Keeps process-wide settings for the library in one lazily created instance: a Resource, app
 * identity strings, notification details, and request defaults. getInstance(Application) must be
 * called at least once before getInstance() or getResource(); otherwise both throw. setVRequest
 * stores the user agent, base URL, build id and default GET/POST parameters, and marks request
 * settings as set. The other setters simply overwrite their fields.
 */
package com.zoho.vtouch;

import android.app.Application;

import com.zoho.vtouch.resources.Resource;

import java.util.HashMap;
import java.util.Map;

public class VGlobals {
    public static final String TAG = "com.zoho.vtouch.android";
    /**
     * The field is static but is only assigned together with the first instance, so it is loaded
     * from the first Application passed in and never replaced.
     */
    private static Resource resource;
    private String appName = null;
    private String appVersion = null;
    private String referer = null;
    private String notifDetails = null;
    private boolean isVRequestSet = false;
    private String userAgent = null;
    private String baseUrl = null;
    private int appBuildId;
    /**
     * These maps are created once and filled by setVRequest; the getters return the live maps, so
     * changes made by callers are seen everywhere.
     */
    private HashMap<String, Object> defaultGetParams = new HashMap<String, Object>();
    private HashMap<String, Object> defaultPostParams = new HashMap<String, Object>();
    private static VGlobals thisIns;

    private VGlobals() {

    }

    public Resource getResource() {
        if (resource == null)
            throw new RuntimeException(
                    "getInstance is not called with Application object at least once");
        return resource;
    }


    /**
     * Lazy creation is not synchronized, so two threads racing on the first call could each create
     * an instance. Later calls ignore their Application argument.
     */
    public static VGlobals getInstance(Application application) {
        if (thisIns == null) {
            thisIns = new VGlobals();
            resource = Resource.getInstance(application);
        }
        return thisIns;
    }

    public static VGlobals getInstance() {
        if (thisIns == null)
            throw new RuntimeException(
                    "getInstance is not called with Application object at least once");
        return thisIns;
    }

    public boolean isVRequestSet() {
        return isVRequestSet;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HashMap<String, Object> getDefaultGetParams() {
        return defaultGetParams;
    }

    public HashMap<String, Object> getDefaultPostParams() {
        return defaultPostParams;
    }

    public void setVRequest(String userAgent, String baseUrl,
                            HashMap<String, Object> defaultPostParams,
                            HashMap<String, Object> defaultGetParams, int appBuildId) {
        this.userAgent = userAgent;
        this.baseUrl = baseUrl;
        this.appBuildId = appBuildId;
        // Entries are merged into the existing maps rather than replacing them, so keys from
        // earlier calls remain unless they are overwritten. A null map adds nothing.
        if (defaultGetParams != null) {
            for (Map.Entry<String, Object> entry : defaultGetParams.entrySet()) {
                this.defaultGetParams.put(entry.getKey(), entry.getValue());
            }
        }
        if (defaultPostParams != null) {
            for (Map.Entry<String, Object> entry : defaultPostParams.entrySet()) {
                this.defaultPostParams.put(entry.getKey(), entry.getValue());
            }
        }
        // The flag is set even when both maps are null, so it shows only that setVRequest was
        // called.
        isVRequestSet = true;
    }

    public void setAppDetails(String referer, String appVersion, String appName) {
        this.referer = referer;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    public String getReferer() {
        return referer;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppBuildId() {
        return appBuildId;
    }

    public void setNotificationDetails(String details) {
        this.notifDetails = details;
    }

    public String getNotificationDetails() {
        return notifDetails;
    }
}
