/*
 * Static white-label settings, held in static fields even though the class extends the Android
 * Application class. Both URL fields are built once when the class loads: the protocol plus the
 * domain, then that base plus the path suffix.
 */
package com.zoho.reports.whiteLabel.constants;

import android.app.Application;

public class WhiteLabelConstants extends Application {

    /* White label constants*/
    public static final String APP_NAME = "Samplebrand";
    public static final String CUSTOM_DOMAIN = "reports.samplebrand.example";
    public static final String HTTP_PROTOCOL = "https://";
    public static final String CUSTOM_DOMAIN_CONSTANTS = "/wlapp/za";

    /**
     * Reassigning this later does not change WHITE_LABEL_URL_WITH_CONSTANTS, which took its value
     * when the class loaded.
     */
    public static String whiteLabelUrlnoConstants = HTTP_PROTOCOL + CUSTOM_DOMAIN;
    public static String WHITE_LABEL_URL_WITH_CONSTANTS = whiteLabelUrlnoConstants + CUSTOM_DOMAIN_CONSTANTS;
    public static String appDescription = "", termsOfUseUrl = "", privacyPolicyUrl = "", supportMailId = "", appColor = "", feedbackTitle = "", about = "";
    public static String clientID = "", clientSecretID = "", clientPortalID = "", redirUrl = "";
    public static boolean isWhiteLabel = false;

}
