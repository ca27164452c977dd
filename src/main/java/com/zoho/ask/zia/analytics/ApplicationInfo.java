/*
 * Holds what the SDK knows about its host app. The name, id and logo resource id are given to the
 * constructor. The package and version are set afterwards through setters, and only the package
 * can be read back.
 */
package com.zoho.ask.zia.analytics;

/**
 * Describes the Android application hosting the SDK.
 */
public class ApplicationInfo {
    private String appName;
    private String appId;
    private int appLogoResourceID;
    private String appPackage;
    private String appVersion;

    /**
     * Package and version stay null until their setters are called.
     */
    public ApplicationInfo(String appName, String appId, int appLogoResourceID) {
        this.appName = appName;
        this.appId = appId;
        this.appLogoResourceID = appLogoResourceID;
    }

    public void setAppLogoResourceID(int appLogoResourceID) {
        this.appLogoResourceID = appLogoResourceID;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
