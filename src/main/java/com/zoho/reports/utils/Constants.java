/*
 * Static holder for app-wide settings: mutable strings such as the user agent, DCL base domain and
 * prefix, and service URLs, the Roboto typefaces, and integer codes for report view types and main
 * tabs. The name and display-order arrays at the end are built from those view codes, so codes and
 * arrays must change together. initTypefaceConstants must run before any typeface field is read,
 * as they are null until then.
 */
package com.zoho.reports.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zoho.reports.phone.util.UrlConstant;

public final class Constants {

    public static String userAgent;

    public static boolean isExternalTab = false;

    public static String dclPrefix = "";
    public static String userAgentpart;
    public static String privacyUrl = "https://www.zoho.com/privacy.html";
    public static String serviceUrl = "https://www.zoho.com/terms.html";
    public static String appVersionName = "";
    public static String dclBaseDomain = "";
    public static final String DCL_BD = "dcl_bd";
    public static final String DCL_PFX = "dcl_pfx";
    public static Context appContext;
    public static String dC;
    /**
     * Built once at class initialization from UrlConstant's values at that moment; later changes
     * to those fields do not update it.
     */
    public static String url_FEEDBACK = UrlConstant.mproxyUrl + UrlConstant.ipreportsConstant + "/v2/submitfeedback";
    public static final String IAM_TFA_TICKET_PARAM_NAME = "TFATICKET";
    public static final String DCL_IS_PFX = "is_pfx";
    public static String mUserAgent;
    public static final String PREF_KEY_ZUID = "zuid";
    public static final String USER_PHOTO_FILENAME = "userphoto.png";

    public static String authtokenParamName = "IAMAUTHTOKEN";
    public static String tabAuth = "";
    public static String ext = "";
    public static Typeface robotoRegular, robotoMedium, robotoBold, robotoLight, robotoBoldCondensed;

    /**
     * Loads each font from the assets folder in turn; createFromAsset throws on a missing file,
     * leaving that field and the ones after it unset.
     */
    public static void initTypefaceConstants(Context appCon) {
        AssetManager am = appCon.getAssets();
        robotoRegular = Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(am, "fonts/Roboto-Medium.ttf");
        robotoBold = Typeface.createFromAsset(am, "fonts/Roboto-Bold.ttf");
        robotoLight = Typeface.createFromAsset(am, "fonts/Roboto-Light.ttf");
        robotoBoldCondensed = Typeface.createFromAsset(am, "fonts/Roboto-BoldCondensed.ttf");
    }

    public static final int COLOR_CUSTOM_BLUE = Color.rgb(72, 144, 226);
    // Report loading type
    public static final int TABLE_VIEW = 0;
    public static final int TABULAR_VIEW = 1;
    public static final int CHART_VIEW = 2;
    public static final int PIVOT_VIEW = 3;
    public static final int SUMMARY_VIEW = 4;
    public static final int QUERY_TABLE = 6;
    public static final int DASHBOARD = 7;

    // Main Folders Tab Constants
    public static final int FOLDERS = 1;
    public static final int RELATED_VIEWS = 2;
    public static final int FAVORITES = 3;
    public static final int RECENT_VIEWS = 4;
    /**
     * Tab codes are a numbering separate from the view codes: FOLDERS and TABULAR_VIEW are both 1,
     * so the two sets must not be compared with each other.
     */
    public static final int TYPES = 0;

    /**
     * Indexed by view code, so position 5 holds an empty name because no code 5 exists; for
     * example CHART_VIEW (2) gives "Chart" and DASHBOARD (7) gives "Dashboard".
     */
    public static final String[] SUBTYPE_DISPLAY_NAMES_BY_INDEX = {"Table", "Tabular View", "Chart", "Pivot",
            "Summary View", "", "Query Table", "Dashboard" };
    /**
     * Pairs by position with DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES: index 0 is DASHBOARD with
     * "Dashboards", index 4 is TABULAR_VIEW with "Tabular Views"; both arrays must keep the same
     * length and order.
     */
    public static final int[] DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES = {DASHBOARD, CHART_VIEW,
            PIVOT_VIEW, SUMMARY_VIEW, TABULAR_VIEW };
    public static final String[] DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES = {"Dashboards", "Charts", "Pivots",
            "Summary Views", "Tabular Views" };
    /**
     * Data group in display order: TABLE_VIEW pairs with "Tables" and QUERY_TABLE with "Query
     * Tables".
     */
    public static final int[] DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES = {TABLE_VIEW, QUERY_TABLE };
    public static final String[] DISPLAY_ORDER_OF_DATA_SUBTYPE_NAMES = {"Tables", "Query Tables" };
    /**
     * Row 0 holds the report subtypes and row 1 the data subtypes, each listing view codes in
     * display order.
     */
    public static final int[][] DISPLAY_ORDER_OF_SUBTYPE_GROUPS = {DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES,
            DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES };
}
