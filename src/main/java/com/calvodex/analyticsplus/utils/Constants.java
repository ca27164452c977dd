/*
 * Holds app-wide settings as static fields: fixed parameter names, view subtype codes with their
 * display names and order, shared typefaces, and the server endpoints. The endpoint strings are
 * mutable, and their initializers run against empty hosts, so they hold bare paths until changeURL
 * rebuilds each of them from the reports host, the port and the accounts URL. getIAMUrl sets only
 * the reports-side fields and waits on a background task for its result.
 */
package com.calvodex.analyticsplus.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.concurrent.ExecutionException;

public final class Constants {

	public static Context appContext = null;

	public static final String USER_PHOTO_FILENAME = "userphoto.png";
	
	public static final String AUTHTOKEN_PARAM_NAME = "IAMAUTHTOKEN";

	public static final String PACKAGE_NAME = "com.calvodex.analyticsplus";

	public static final String URL_USERPHOTO = "https://contacts.zoho.com/file/download";
	public static final String URL_CONTACTS_SYNC = "https://contacts.zoho.com/syncapi/contacts";


	public static String URL = "";
	public static String PORT = "";

	public static String ACCOUNTS_URL = "";
	/**
	 * Computed once at class load from an empty ACCOUNTS_URL, so this is just "/login" until
	 * changeURL reassigns it, and the same holds for each derived endpoint below.
	 */
	public static String LOGIN_BASE_URL = ACCOUNTS_URL + "/login";

	public static String REPORTS_URL = "";
	public static String MPROXY_SERVER = "";
	public static final String REPORTS_API_AUTHTOKEN_SCOPE = "ZROP/reportsapi";

	public static String URL_GETUSERDETAILS = MPROXY_SERVER + "/getuserdetails";

	public static String URL_DBLIST = MPROXY_SERVER + "/ipreports/dbList";
	public static String URL_FOLDERLIST = MPROXY_SERVER + "/ipreports/folderList";
	public static String URL_VIEWLIST = MPROXY_SERVER + "/ipreports/viewList";

	public static String URL_SHAREVIEWS = MPROXY_SERVER + "/ipreports/shareViews";

	public static String URL_FEEDBACK = MPROXY_SERVER + "/submitfeedback";

	public static String URL_AUTHTOKEN_REVOKE  = ACCOUNTS_URL + "/apiauthtoken/delete";
	public static String URL_TICKET_REVOKE  = ACCOUNTS_URL + "/logout";

	public static final String PREFERENCES_NAME_DATABASE_DOWNLOAD_STATUS = "Database_Download_Status";

	public static final String TICKET_PARAM_NAME = "IAMAGENTTICKET";

	public static final String IAM_TFA_TICKET_PARAM_NAME = "IAMTFATICKET";

	public static final int COLOR_CUSTOM_BLUE = Color.rgb(72, 144, 226);

	public static Typeface robotoLight;
	public static Typeface robotoRegular;
	public static Typeface robotoMedium;
	public static Typeface robotoBold;
	public static Typeface robotoBoldCondensed;

	/**
	 * Must run, with a Context that can reach the app assets, before the typeface fields are read,
	 * because they stay null until then.
	 */
	public static void initTypefaceConstants(Context context) {
		AssetManager assetManager = context.getAssets();
		robotoRegular = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
		robotoMedium = Typeface.createFromAsset(assetManager, "fonts/Roboto-Medium.ttf");
		robotoBold = Typeface.createFromAsset(assetManager, "fonts/Roboto-Bold.ttf");
		robotoLight = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
		robotoBoldCondensed = Typeface.createFromAsset(assetManager, "fonts/Roboto-BoldCondensed.ttf");
	}

	public static final int TYPES = 0;
	public static final int FOLDERS = 1;
	public static final int RELATED_VIEWS = 2;
	public static final int FAVORITES = 3;
	public static final int RECENT_VIEWS = 4;

	/**
	 * Reports-side address set by both getIAMUrl and changeURL, empty by default.
	 */
	public static String SET_ACCOUNTS_URL = "";

	public static final int TABLE_VIEW = 0;
	public static final int TABULAR_VIEW = 1;
	public static final int CHART_VIEW = 2;
	public static final int PIVOT_VIEW = 3;
	public static final int SUMMARY_VIEW = 4;
	public static final int QUERY_TABLE = 6;
	public static final int DASHBOARD = 7;
	
	/**
	 * Sent as the User-Agent header by ViewsDownloadTask and null until assigned.
	 */
	public static String userAgent;

	/**
	 * Indexed by the subtype codes above, so QUERY_TABLE (6) gives "Query Table", and index 5 has
	 * no code.
	 */
	public static final String[] SUBTYPE_DISPLAY_NAMES_BY_INDEX = {"Table", "Tabular View", "Chart", "Pivot", 
			"Summary View", "", "Query Table", "Dashboard"};
	
	/**
	 * Pairs position by position with DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES, so DASHBOARD at
	 * position 0 is listed as "Dashboards". Both arrays must keep the same length and order.
	 */
	public static final int[] DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES = {DASHBOARD, CHART_VIEW, PIVOT_VIEW, 
			SUMMARY_VIEW, TABULAR_VIEW};
	
	public static final String[] DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES ={"Dashboards", "Charts", "Pivots", 
			"Summary Views", "Tabular Views"};
	
	public static final int[] DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES = {TABLE_VIEW, QUERY_TABLE};
	
	public static final String[] DISPLAY_ORDER_OF_DATA_SUBTYPE_NAMES = {"Tables", "Query Tables"};
	
	/**
	 * Group 0 holds the report subtypes and group 1 the data subtypes.
	 */
	public static final int[][] DISPLAY_ORDER_OF_SUBTYPE_GROUPS = {DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES, 
			DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES};
	
	public static void changeURL(String newURL, String repPortNum, String accUrl) {
		URL = newURL;
		PORT = repPortNum;

		if (repPortNum.equals("")) {
			REPORTS_URL = "https://" + newURL;
		} else {
			REPORTS_URL = "https://" + newURL + ":" + repPortNum;
		}

		MPROXY_SERVER = Constants.REPORTS_URL;

		Constants.SET_ACCOUNTS_URL = Constants.REPORTS_URL + "/ZROPUtility?ZROP_ACTION=getIAMURL";
		Constants.ACCOUNTS_URL = accUrl;
		Constants.LOGIN_BASE_URL = Constants.ACCOUNTS_URL + "/login";

		Constants.URL_GETUSERDETAILS = MPROXY_SERVER + "/getuserdetails";

		Constants.URL_DBLIST = MPROXY_SERVER + "/ipreports/dbList";
		Constants.URL_FOLDERLIST = MPROXY_SERVER + "/ipreports/folderList";
		Constants.URL_VIEWLIST = MPROXY_SERVER + "/ipreports/viewList";

		Constants.URL_SHAREVIEWS = MPROXY_SERVER + "/ipreports/shareViews";

		Constants.URL_FEEDBACK = MPROXY_SERVER + "/submitfeedback";

		Constants.URL_AUTHTOKEN_REVOKE = Constants.ACCOUNTS_URL + "/apiauthtoken/delete";
		Constants.URL_TICKET_REVOKE = Constants.ACCOUNTS_URL + "/logout";
	}
	
	/**
	 * Sets REPORTS_URL, MPROXY_SERVER and SET_ACCOUNTS_URL as changeURL does, but leaves URL,
	 * PORT, ACCOUNTS_URL and the endpoint strings alone. It blocks the calling thread until
	 * GetAccountsURL finishes and returns that task's result, or null if the wait is interrupted
	 * or the task throws.
	 */
	public static String getIAMUrl(String newURL, String repPortNum){
		if (repPortNum.equals("")) {
			REPORTS_URL = "https://" + newURL;
		} else {
			REPORTS_URL = "https://" + newURL + ":" + repPortNum;
		}

		MPROXY_SERVER = Constants.REPORTS_URL;

		Constants.SET_ACCOUNTS_URL = Constants.REPORTS_URL + "/ZROPUtility?ZROP_ACTION=getIAMURL";
		
		String newAccURL = null;
		try {
			newAccURL = new GetAccountsURL().execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return newAccURL;
		
	}

}
