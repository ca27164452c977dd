/*
 * Holds the app's shared values: fixed string keys, action names and file-name pieces; integer
 * codes for view types, tabs, filters, sort orders and states; and mutable static fields that
 * other classes read and write as process-wide state. Most members are compile-time constants. The
 * localized view-type labels and the cache-directory paths are computed from
 * AppGlobal.appGlobalInstance when the class is initialized, so that instance must already exist
 * when any such member is first read. The mutable fields have no accessors or locking, so every
 * caller in the process shares one copy of each. Parallel arrays at the end pair view-type codes
 * with their labels in display order.
 */
package com.zoho.reports.phone.util;

import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.fragments.DatabaseListRecyclerView;
import com.zoho.reports.phone.notification.ViewModel.NotificationViewModel;

import org.json.JSONObject;

/**
 * Every member is static. The Java compiler inlines compile-time constants (final primitives and
 * string literals) at each use site. Reading one of them therefore does not initialize this class,
 * and changing its value needs the classes that use it to be recompiled. Reading any other field
 * runs all the static initializers below in textual order, including the getString and getCacheDir
 * calls.
 */
public class AppConstants {

    public static final String URL_EXAMPLE = "https://analytics-server.com";
    public static final String HOST_EXAMPLE = "analytics-server";
    public static final String PORT_EXAMPLE = "443";
    /**
     * Sort codes run from 0 to 3. explorerDashboardSort and explorerReportSort start at 0, which
     * is SORT_BY_NAME.
     */
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_PARENT_NAME = 1;
    public static final int SORT_BY_LAST_MODIFIED = 2;
    public static final int SORT_BY_DESCRIPTION = 3;
    public static final String INVITE_MAIL_SUBJECT = "inviteMailSubject";
    public static final String INVITE_MAIL_BODY = "inviteMailBody";
    public static final String ENTERED_MAIL_LIST = "enteredEmailsList";
    public static final String INVITE_MAIL_CC_ME = "inviteMailCC_Me";
    public static final String INVITE_MAIL = "inviteMail";
    /**
     * Holds the same string as TITLE, so both names refer to one entry.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MARK_AS_READ = "notificationMarkAsRead";

    /* constants for database types*/
    public static final int TAB_FAVORITE_DATABASE = 3;
    /**
     * The tab codes (1 to 5) and the database-type codes (1 to 4) are separate numberings.
     * Favorites is 3 as a tab but 1 as a type, and 4 is the home-views tab but the recents type. A
     * value from one set must never be tested against a constant from the other.
     */
    public static final int TAB_MY_DATABASE = 1;
    public static final int TAB_SHARED_DATABASE = 2;
    public static final int TAB_HOMEVIEWS_DATABASE = 4;
    public static final int TAB_RECENT_DATABASE = 5;
    public static final int DATABASE_TYPE_RECENTS = 4;
    public static final int DATABASE_TYPE_FAVORITES = 1;
    public static final int DATABASE_TYPE_MY_DBS = 2;
    public static final int DATABASE_TYPE_SHARED_DBS = 3;
    /**
     * Plain mutable statics that start at 0. Whatever one class last wrote here is what every
     * other class reads.
     */
    public static int viewTop = 0;
    public static int viewEnd = 0;
    public static int viewPos = 0;

     /*constants for view types in database*/
    public static final int TABLE_VIEW = 0;
    /**
     * View-type codes run from 0 to 13 with no gaps or repeats. The DISPLAY_ORDER index arrays at
     * the end of the class use this numbering, for example 2 for CHART_VIEW and 6 for QUERY_TABLE.
     */
    public static final int TABULAR_VIEW = 1;
    public static final int CHART_VIEW = 2;
    public static final int PIVOT_VIEW = 3;
    public static final int SUMMARY_VIEW = 4;
    public static final int SETTINGS = 5;
    public static final int QUERY_TABLE = 6;
    public static final int DASHBOARD = 7;
    public static final int VIEW_TYPE_RECENTS = 8;
    public static final int VIEW_TYPE_FAVORITES = 9;
    public static final int VIEW_TYPE_SEARCH = 10;
    public static final int MY_DASHBOARD = 11;
    public static final int SHARED_DASHBOARD = 12;
    public static final int RECENTITEMS = 13;

    /**
     * The three request codes are distinct from one another. The values 11 and 12 also equal
     * MY_DASHBOARD and SHARED_DASHBOARD, but those belong to the view-type numbering, not to this
     * set.
     */
    public static final int ACTIVITY_REQUESTCODE_RECENTREPORT = 90;
    public static final int ACTIVITY_REQUESTCODE_DBEXPLORER = 11;
    public static final int ACTIVITY_REQUESTCODE_DB_RECENTREPORT = 12;

    /**
     * The loader ids here and TYPES_LOADER cover 104 to 108, each used once. Any new loader id
     * should stay distinct from all five.
     */
    public static final int RELATED_VIEWS_CURSOR_LOADER = 106;

    public static final int FOLDERS_CURSOR_LOADER = 105;
    public static final int VIEWS_CURSOR_LOADER = 104;
    /**
     * A two-value request-method selector, POST as 1 and GET as 2. These are not HTTP status
     * codes.
     */
    public static final int POST = 1;
    public static final int GET = 2;
    public static final String SSO_PREFS_TFA = "ssoPreference";
    public static final String MY_DASHBOARDS = "GETMYDASHBOARDS";
    public static final String SHARED_DASHBOARDS = "GETSHAREDDASHBOARDS";
    public static final String ALLOW_TEXT_COPY = "AllowTextCopy";
    public static final String COMMENT_REPLY_TO_ID = "commentReplyToId";
    public static final String COMMENT_ID = "commentId";
    public static final String IS_READ_PERMISSION = "isReadPermission";
    public static final int SEARCH_SUGGESTION_LOADER = 107;
    public static final String SHARE_ORG = "sharedorg";
    public static final String MY_ORG = "myorg";

    /**
     * Interface fields are implicitly public, static and final. These labels contain spaces and
     * capitals, so a match must be exact, for example "Tabular View" and not "TabularView".
     * TABULER_VIEW keeps its spelling as a name; only the value matters when comparing.
     */
    public interface TypeConstants {
        String TABLE = "Table";
        String TABULER_VIEW = "Tabular View";
        String QUERY_TABLE = "Query Table";
        String PIVOT = "Pivot";
        String SUMMARY_VIEW = "Summary View";
        String DASHBOARD = "Dashboard";
        String CHART = "Chart";
    }

    /**
     * Tab labels compared as exact text. RECENT is singular here, while CONSTANT_RECENTS further
     * down is "Recents", so the two are not interchangeable.
     */
    public interface DataBaseTabConstants {
        String TYPES = "Types";
        String FOLDER = "Folders";
        String RECENT = "Recent";
        String FAVORITES = "Favorites";
        String RELATED = "Related";
    }

    /**
     * TYPE_DASHBOARD through TYPE_FAVORITE form a fourth numbering (1 to 4) that overlaps both the
     * tab codes and the database-type codes in value.
     */
    public static final int TYPES_LOADER = 108;
    public static final int TYPE_DASHBOARD = 1;
    public static final int TYPE_DATABASE = 2;
    public static final int TYPE_RECENTS = 3;
    public static final int TYPE_FAVORITE = 4;
    /**
     * These labels are resolved once, through getString, when the class initializes. They keep the
     * language in effect at that moment and do not follow a later locale change within the same
     * process. If appGlobalInstance is still null at that point, class initialization fails and
     * the class cannot be used.
     */
    public static final String TABLE_VIEW_STR =  AppGlobal.appGlobalInstance.getString(R.string.viewTypes_tables);
    public static final String TABULAR_VIEW_STR =  AppGlobal.appGlobalInstance.getString(R.string.viewTypes_tabularViews);
    public static final String CHART_VIEW_STR =  AppGlobal.appGlobalInstance.getString(R.string.viewTypes_charts);
    public static final String PIVOT_VIEW_STR =  AppGlobal.appGlobalInstance.getString(R.string.viewTypes_pivots);
    public static final String SUMMARY_VIEW_STR =  AppGlobal.appGlobalInstance.getString(R.string.viewTypes_summaryViews);
    public static final String QUERY_TABLE_STR =  AppGlobal.appGlobalInstance.getString(R.string.viewTypes_queryTables);
    public static final String DASHBOARD_STR =  AppGlobal.appGlobalInstance.getString(R.string.viewTypes_dashboards);
    /**
     * These identifiers differ from the display labels above. A tabular view is "Report" and a
     * chart is "AnalysisView". PIVOT_VIEW_CONST, DASHBOARD_CONST and TABLE_VIEW_CONST share their
     * strings with TypeConstants.PIVOT, DASHBOARD and TABLE, while the summary-view and
     * query-table identifiers have no spaces, unlike their TypeConstants counterparts.
     */
    public static final String CHART_VIEW_CONST = "AnalysisView";
    public static final String PIVOT_VIEW_CONST = "Pivot";
    public static final String SUMMARY_VIEW_CONST = "SummaryView";
    public static final String DASHBOARD_CONST = "Dashboard";
    public static final String QUERY_TABLE_CONST = "QueryTable";
    public static final String TABLE_VIEW_CONST = "Table";
    public static final String TABULAR_VIEW_CONST = "Report";
    //viewsize constants
    public static final String INTENTPARAM_VIEWWIDTH = "viewWidth";
    public static final String INTENTPARAM_VIEWHEIGHT = "viewHeight";
    /**
     * Several of these intent parameter names equal the workspace-listing keys below, for example
     * "dbId", "viewId", "viewName", "dbName", "dbDesc" and "viewDesc". Extras written under either
     * name can be read under the other.
     */
    public static final String INTENTPARAM_DBID = "dbId";
    public static final String INTENTPARAM_VIEWID = "viewId";
    public static final String INTENTPARAM_DBNAME = "dbName";
    public static final String INTENTPARAM_VIEWNAME = "viewName";
    public static final String INTENTPARAM_DBDESC = "dbDesc";
    public static final String INTENTPARAM_VIEWDESC = "viewDesc";
    public static final String INTENTPARAM_PREVIEW = "preview";
    public static final String INTENTPARAM_TABLE_SUBTYPE = "tableSubtype";
    /**
     * Only 1 means set. Two distinct values, 2 and 3, both mean not set, so a test for exactly one
     * of them does not match the other.
     */
    public static final int APPLOCK_NOTSET = 2;
    public static final int APPLOCK_SET = 1;
    public static final int APPLOCK_NOTSET_FU = 3;


    /**
     * Four scope states: 1 before any attempt, 2 when the user cancelled, 3 once started, and 4
     * once enhanced.
     */
    public static final int OAUTHSCOPE_NOT_INITIATED = 1;
    public static final int OAUTHSCOPE_INITIATED_CANCELLED_BY_USER = 2;
    public static final int OAUTHSCOPE_INITIATED = 3;
    public static final int OAUTHSCOPE_ENHANCED = 4;
    public static final String OAUTH_SCOPE_ENHANCED_STATE = "oAuthScopeEnhancedType";
    /**
     * Some list keys are upper case with underscores and others are camel case. Each is compared
     * exactly, so the case must be kept.
     */
    public static final String READ_PERMISSION_VALUE_LIST = "READ_PERMISSION_VALUE_LIST";
    public static final String IMPORT_PERMISSION_VALUE_LIST = "IMPORT_PERMISSION_VALUE_LIST";
    public static final String PERMISSION_VALUE_LIST = "permissionValueList";
    public static final String PERMISSION_LABEL_LIST = "permissionLabelList";
    public static final String PERMISSION_DISPLAY_NAME_LIST = "permissionDisplayNameList";
    public static final String WRITE_PERMISSION_VALUE_LIST = "WRITE_PERMISSION_VALUE_LIST";
    public static final String CLONED_PERMISSION_VALUE_LIST = "clonedPermissionValueList";
    public static final String SHARE_PERMISSION_VALUE_LIST = "SHARE_PERMISSION_VALUE_LIST";
    public static final int NULL_FOLDER = 1010;
    /**
     * Three separate grid-mode keys, one general and one each for the explorer's dashboards and
     * reports. Setting one does not affect the others.
     */
    public static final String CONSTANT_ISGRID = "isGrid";
    public static final String CONSTANT_ISGRID_WORKSPACE_EXPLORER_DASHBOARDS = "isGridWorkspaceExplorerDashboards";
    public static final String CONSTANT_ISGRID_WORKSPACE_EXPLORER_REPORTS = "isGridWorkspaceExplorerReports";
    public static final String SESSION_EXPIRED = "sessionExpired";
    /**
     * Holds the same string as SESSION_EXPIRED, so both names read and write one entry.
     */
    public static final String SESSION_EXPIRED_FOR_OAUTH = "sessionExpired";
    public static final String ZOHO_RERPORTS_REFERER = "ZohoReportsAndroid";
    public static final String SELECTION_PARAM = "SELECTION_PARAM";
    public static final String SELECTION_ARGS_PARAM = "SELECTION_ARGS_PARAM";
    public static final String SORT_ORDER_PARAM = "SORT_ORDER_PARAM";
    /**
     * Shared explorer sort state. Both start ascending and at sort code 0, which is by name.
     */
    public static boolean explorerDashboardIsAscending = true;
    public static int explorerDashboardSort = 0;
    public static boolean explorerReportIsAscending = true;
    public static int explorerReportSort = 0;
    public static final String GLOBAL_IS_GRID = "isGridGlobal";
    /**
     * Non-final, so any code can replace this default at run time.
     */
    public static String buildVariant = "reports";
    /**
     * App modes are 1 to 3. KEY_APP_MODE is the string key defined alongside them.
     */
    public static final int MODE_CLOUD = 1;
    public static final int MODE_ONPREMISE = 2;
    public static final int MODE_WhiteLabel = 3;
    public static final String KEY_APP_MODE = "appMode";
    public static final String APP_NAME = "Zoho Analytics";
    public static final String APP_USER_AGENT = "ZohoReports_iPad_v1.0";
    public static final String LOG = "ZReportsLog";
    public static final String LOG_FILE_NAME = "ZREPORTS_LOG";
    public static final String KEY_THEME = "theme";
    public static final String KEY_THEME_TAB = "tabTheme";
    public static final String KEY_USER_ZOID = "userZoId";
    public static final String IS_FIRST_LOGIN = "IsFirstLogin";
    /**
     * Broadcast action strings must match exactly between sender and receiver. All four share one
     * dotted prefix and differ only in the last segment.
     */
    public static final String TOGGLE_BROADCAST = "com.zoho.reports.toggle";
    public static final String CONTACT_BROADCAST = "com.zoho.reports.contact";
    public static final String NETWORK_BROADCAST = "com.zoho.reports.network";
    public static final String DATABASE_VIEW_BROADCAST = "com.zoho.reports.databaseViewFetch";
    /*constants for sorting and filtering*/
    public static final String KEY_FILTER_TYPE = "filterType";
    /**
     * Filter codes run from 0 to 3. dashBoardFilterType and databaseFilterType start at 0, which
     * is FILTER_ALL.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_OWNED = 1;
    public static final int FILTER_SHARED = 2;
    public static final int FILTER_FAVORITE = 3;
    public static final String CONSTANT_RECENTS = "Recents";
    public static final String CONSTANT_FAVORITES = "Favorites";
    public static final String CONSTANT_DASHBOARDS = "Dashboards";
    public static final String CONSTANT_WORSKAPCE = "Workspace";
    public static final String KEY_IS_FIRST_INSTALL = "isFirstInstall";
    public static final String KEY_IS_NEW_FEATURE = "isNewFeatureAvailable";
    public static final String KEY_FILTER_UPDATED_TIME = "filterUpdatedTime";
    public static final String CONSTANT_OWNED = "Owned";
    public static final String CONSTANT_SHARED = "Shared";
    public static final String CONSTANT_ALL = "All";
    public static final String CONSTANT_REPORT = "report";
    public static final String CONSTANT_DATABASE = "database";
    public static final String KEY_IS_WORKSPACE_AVAILBLE = "isWorkspaceAvailable";
    public static final String KEY_NAVGIATED_WORKSPACE = "navigateToWorkspaceForFirstTime";

    /**
     * Export type names are upper case. CONSTANT_EXPORT_TYPE_JSON and JSON hold the same string.
     */
    public static final String CONSTANT_EXPORT_TYPE_CSV = "CSV";
    public static final String CONSTANT_EXPORT_TYPE_PDF = "PDF";
    public static final String CONSTANT_EXPORT_TYPE_IMAGE = "IMAGE";
    public static final String CONSTANT_EXPORT_TYPE_HTML = "HTML";
    public static final String CONSTANT_EXPORT_TYPE_XML = "XML";
    public static final String CONSTANT_EXPORT_TYPE_JSON = "JSON";
    public static final String JSON = "JSON";
    /**
     * These short keys differ from the longer PREF_KEY_DCL_ keys below, so values stored under one
     * set cannot be read with the other.
     */
    public static final String IS_PREFIX_AVAIL = "is_pfx";
    public static final String STRING_BASE_DOMAIN = "dcl_bd";
    public static final String DATA_CENTRE = "dcl_pfx";
    public static final String IN_SUPPORT = "+91 00 00000000";
    public static final String US_SUPPORT = "+1 555 010 0000";

    public static final String KEY_SIGNUP_USER = "signUpUser";
    public static final String KEY_FAV_MIGRATION = "favoriteMigration";
    public static final String PREF_KEY_DCL_IS_PREFIX = "DataCenterLocation_IsPrefix";
    public static final String PREF_KEY_DCL_BASE_DOMAIN = "DataCenterLocation_BaseDomain";
    public static final String PREF_KEY_DCL_PREFIX = "DataCenterLocation_Prefix";
    public static final String PREF_KEY_ACCOUNT_BASE_URL = "accountsBaseURL";
    public static final String PREF_KEY_CURRENT_SCOPE = "currScopes";
    public static final String PREF_KEY_DISPLAY_NAME = "displayName";
    public static final String PREF_KEY_USER_NAME = "userName";
    public static final String PREF_KEY_EMAIL_ADDRESS = "emailAddress";
    public static final String PREF_KEY_LOCATION = "location";
    public static final String PREF_KEY_IS_USER_DATA_SET = "isUserDataSet";
    public static final String DEFAULT_DOMAIN = "vendor.example";
    /**
     * The two keys differ only by the "_un" suffix. Each names its own entry.
     */
    public static final String IAMAGENTTICKET_UN = "IAMAGENTTICKET_un";
    public static final String IAMAGENTTICKET = "IAMAGENTTICKET";
    public static final String KEY_NOTIFICATION_REGISTRTAION_TIME = "pushNotificationRegistrationTime";
    public static final String KEY_CONTACT_JOB = "contactJob";
    public static final String KEY_CONTACT_DOWNLOADED = "contactDownloaded";
    public static final String KEY_NEW_USER = "newUser";
    /**
     * The online and offline token keys are separate entries. Writing one leaves the other
     * unchanged.
     */
    public static final String KEY_AUTHTOKEN = "authtoken";
    public static final String KEY_AUTHTOKEN_OFFLINE = "authtokenOffline";
    public static final String KEY_WELCOME_SCREEN = "welcomeScreen";
    public static final String KEY_COMMENT_ONBOARD = "commentsOnBoard";

    /*Constants used for Notification*/
    public static final String KEY_NOTIFICATION_SCHEDULE = "notificationSchedule";
    /**
     * Each notification category has its own key, so preferences are kept per category.
     */
    public static final String KEY_NOTIFICATION_COMMENTS = "notificationComments";
    public static final String KEY_NOTIFICATION_GROUPS = "notificationPrefGroups";
    public static final String KEY_NOTIFICATION_SHARE = "notificationPrefShare";
    public static final String KEY_NOTIFICATION_ACCOUNT_ACTIONS = "notificationPrefAccountActions";
    public static final String KEY_BUNDLE_NOTIFICATION_ID = "bundleNotificationId";
    public static final String KEY_SINGLE_NOTIFICATION_ID = "singleNotificationId";

    public static final String KEY_FROM_NOTIFICATION = "fromNotification";
    /**
     * Holds the same string as KEY_FAVORITE_FILTER_DB_ID, so both names refer to one entry.
     */
    public static final String KEY_FILTERED_DB_ID = "favoriteFilterDbId";
    public static final String KEY_NEW_FEATURE = "newFeature";
    public static final String KEY_NOTIFICATION_IS_NOTIFICATION_FETCHED = "isNotificationListFetched";
    public static final String KEY_USER_LANGUAGE = "mproxyUserLanguage";
    public static final String KEY_USER_LOCALE = "mproxyUserLocale";
    //workspace listing
    public static final String KEY_VIEW_NAME = "viewName";
    /**
     * KEY_VIEW_TYPE and KEY_VIEW_SUB_TYPE are separate keys, so a view's type and subtype are
     * carried in two entries.
     */
    public static final String KEY_VIEW_ID = "viewId";
    public static final String KEY_VIEW_DESC = "viewDesc";
    public static final String KEY_DB_DESC = "dbDesc";
    public static final String KEY_VIEW_TYPE = "viewType";
    public static final String KEY_ACCOUNT_URL = "accountUrl";
    public static final String KEY_DB_ID = "dbId";
    public static final String KEY_DB_NAME = "dbName";
    public static final String KEY_DB_IS_FAV = "keyDbIsFavorite";
    /**
     * The favorite flag is a string, "1" or "0", not an int. It must be compared with
     * String.equals; an integer 1 will not match.
     */
    public static final String ISFAVORITE_TRUE = "1";
    public static final String ISFAVORITE_FALSE = "0";
    public static final String KEY_VIEW_SUB_TYPE = "viewSubType";
    public static final String KEY_DB_TYPE = "dbType";
    public static final String KEY_FOLDER_ID = "folderId";
    public static final String KEY_VIEWTYPE_NAME = "viewTypeName";
    public static final String KEY_CLIENT_ID = "clientId";
    public static final String KEY_CLIENT_SECRET = "clientSecret";
    public static final String KEY_IS_DEVICE_REGISTERED = "isDeviceRegistered";
    public static final String KEY_INST_ID = "installationId";
    /**
     * EXTERNAL_VIEW_URL names the URL itself, while IS_EXTERNAL_VIEW_URL further down names a
     * separate flag entry.
     */
    public static final String EXTERNAL_VIEW_URL = "externalViewUrl";

    public static final String CHARSET_UTF8 = "utf-8";
    public static final String REQUIRE_NEW_INST_ID = "RequireNewInstId";
    public static final String FROM_INITIAL_DOWNLOAD = "initialDownload";
    public static final String KEY_UPDATE_CONTACT = "updateContact";
    public static final String KEY_UPDATE_CONTACT_TIME = "updateContactTime";
    /**
     * Holds the same string as ISEXTERNAL_URL_CONSTANT, so both names refer to one entry.
     */
    public static final String IS_EXTERNAL_VIEW_URL = "isExternalUrl";
    public static final String KEY_SCOPE_UPDATE = "scopeUpdate";
    public static final String KEY_CONTACT_FETCH_TIME = "contactFetchTime";

    public static final int INVALID_TOKEN_CODE = 1020;
    public static final int ACCOUNT_NOT_ACTIVE_ERROR_CODE = 7008;
    /**
     * The password-protection flag and its URL use two different keys.
     */
    public static final String DEEP_LINKING_PWD = "ispwdProtectedUrl";
    public static final String DEEP_LINKING_PWD_URL = "pwdProtectedUrl";
    public static final String DEEP_LINK_URL = "deepLinkUrl";

    public static final int X_APP_BUILDID = 52000;
    /**
     * The extensions include the leading dot, so a base name is concatenated directly, for example
     * "chart" + CONSTANT_PNG gives "chart.png".
     */
    public static final String CONSTANT_JPG = ".jpg";
    public static final String CONSTANT_PNG = ".png";

    public static final String IS_NOTIFICATION_SHOWN = "isNotificationOnBoardShown";
    public static final String IS_ONBOARD_SCREEN_SHOWN = "IsOnBoardScreenShown";
    public static final String IS_MIGRATED_USER ="isMigratedUser";
    public static final String IS_PRIVACY_SCREEN_SHOWN = "IsPrivacyScreenShown";
    public static final String OPEN_SOURCE_URL = "file:///android_asset/openSourceAgmt.html";
    public static final String SAMPLE_DEPT_HR = "Human Resources";
    public static final String SAMPLE_DEPT_FINANCE = "Finance";
    public static final String SAMPLE_DEPT_MARKETING = "Marketing";
    public static final String SAMPLE_DEPT_SALES = "Sales";
    public static final String SAMPLE_DEPT_SOCIAL_MEDIA = "Social Media";
    public static final String SAMPLE_DEPT_HELPDESK = "Help Desk";
    public static final String SAMPLE_DEPT_PROJECT_MANAGEMENT = "Project Management";
    public static final String SAMPLE_RESPONSE = "";
    /*Worker constants*/
    public static final String FILE_PATH = "filePath";
    /**
     * A date pattern in SimpleDateFormat syntax: a four-digit year, two-digit month and day, an
     * underscore, then 24-hour hours, minutes and seconds. Names built from it sort lexically in
     * time order. Two files stamped within the same second get the same text.
     */
    public static final String FILE_NAMING_DATE_TIME_PATTERN = "yyyyMMdd_HHmmss";
    /**
     * Worker names are plain strings and must match exactly wherever they are looked up.
     * WORKER_SCOPE_ENHANCEMENT keeps its value "scopeEnhacement" as written.
     */
    public static final String WORKER_CONTACT_FETCH = "contactFetch";
    public static final String WORKER_CONTACT_SYNC = "contactSync";
    public static final String WORKER_DATA_SYNC = "dataSync";
    public static final String WORKER_USERPHOTO_SYNC = "userPhotoSync";
    public static final String WORKER_WORKSPACE_SYNC = "workspaceSync";
    public static final String WORKER_SCOPE_ENHANCEMENT = "scopeEnhacement";
    public static final String KEY_SEARCH_STR = "searchStr";
    public static final String KEY_SCREEN_HEIGHT = "screenHeight";
    public static final String KEY_SCREEN_WIDTH = "screenWidth";
    public static final String KEY_ZUID = "zuId";
    public static final String WORKER_COMMENT_TO_DELETE = "commentsDeleteWorker";
    public static final String WORKER_COMMENT_TO_LIKE = "commentsLikeReactionWorker";
    public static final String WORKER_COMMENT_DOWNLOAD = "commentsDownloadWorker";
    public static final String KEY_COMMENT_NOTIFICATION_SUBTYPE ="commentSubType";
    public static final String KEY_NOTIFICATION_COUNT = "notificationCount";
    public static final String KEY_OLD_ZUID = "oldZuId";
    /**
     * Each list keeps its own filter and sort keys. KEY_DASHBAORD_FILTER and KEY_DATABASE_FILTER
     * hold the same strings as DASHBOARD_FILTERTYPE and DATABASE_FILTERTYPE.
     */
    public static final String KEY_FAVORITES_FILTER = "favoriteFilterType";
    public static final String KEY_FAVORITE_FILTER_DB_ID = "favoriteFilterDbId";
    public static final String KEY_RECENTS_FILTER = "recentFilterType";
    public static final String KEY_DASHBAORD_FILTER = "dashboardFilterType";
    public static final String KEY_DATABASE_FILTER = "databaseFilterType";
    public static final String KEY_DATABASE_SORT_TYPE = "databaseSortType";
    public static final String KEY_DASHBAORD_FILTER_DB_ID = "dashboardFilterDbId";
    public static final String KEY_SYNC_TIME_PHOTO = "syncTimePhoto";
    public static final String KEY_SYNC_TIME_LANDING = "syncTimeLanding";
    public static final String KEY_CONTACT_PAGE_COUNT = "contactPageCount";
    public static final String KEY_SEND_ANONYMOUSLY = "sendAnonymously";
    public static final String KEY_SEND_DIAGNOSTIC_DETAILS = "sendDiagnosticDetails";
    public static final String KEY_SEND_CRASH_REPORT = "sendCrashReport";
    public static final String KEY_DASHBOARD_SORT_TYPE = "dashboardSortType";
    public static final String KEY_RECENTS_SORT_TYPE = "recentSortType";
    public static final String KEY_FAVORITE_SORT_TYPE = "favoriteSortType";
    public static final String SCOPE_ENHANCED_COUNT = "scopeEnhancedCount";

    /**
     * Stays null until some code assigns it. Nothing in this class sets it.
     */
    public static JSONObject userAgent;
    public static boolean isDeeplinkIntent = false;
    public static boolean goingForEdit = false;
    /**
     * Mutable filter selections that start at FILTER_ALL. All readers share the same value.
     */
    public static int dashBoardFilterType = 0;
    public static int databaseFilterType = 0;
    /**
     * Nine mutable filter strings, one for each of the dashboard, recent and favorite lists with
     * all, owned and shared. Each starts empty, and nothing in this class fills them.
     */
    public static String dashboardAllFilter = "";
    public static String dashboardOwnedFilter = "";
    public static String dashboardSharedFilter = "";
    public static String recentAllFilter = "";
    public static String recentOwnedFilter = "";
    public static String recentSharedFilter = "";
    public static String favoriteAllFilter = "";
    public static String favoriteOwnedFilter = "";
    public static String favoriteSharedFiler = "";
    /**
     * A static reference that stays null until assigned. Once set, it keeps the referenced object
     * reachable for as long as the class stays loaded or until it is cleared.
     */
    public static NotificationViewModel notification;

    /**
     * getCacheDir returns a File, and concatenation uses its path. The trailing slash lets a file
     * name be appended directly. These paths are fixed at class initialization, and no directory
     * is created here.
     */
    public static final String COMMENTS_ATTACHMENT_FILE = AppGlobal.appGlobalInstance.getCacheDir() + "/attachment/";
    public static final String FILE_PATH_VIEW_PREVIEW = AppGlobal.appGlobalInstance.getCacheDir() + "/images/";
    public static final String FILE_PATH_CONTACT_PHOTO = AppGlobal.appGlobalInstance.getCacheDir() + "/contactPhoto/";
    public static final String FILE_PATH_VIEW_SCRIBBLE = AppGlobal.appGlobalInstance.getCacheDir() + "/scribble/";
    public static final String USER_PHOTO_FILENAME = "userphoto.png";
    public static boolean isToInsert =false;
    /**
     * Keys for tags on preview views. Each carries one piece of a recent item, and DBPOS carries
     * its position.
     */
    public static final String PREVIEW_TAG_KEY_RECENTVIEWNAME = "PreviewTagKey_RecentViewName";
    public static final String PREVIEW_TAG_KEY_RECENTVIEWID = "PreviewTagKey_RecentViewId";
    public static final String PREVIEW_TAG_KEY_RECENTVIEWDESC = "PreviewTagKey_RecentViewDesc";
    public static final String PREVIEW_TAG_KEY_DBID = "PreviewTagKey_DbId";
    public static final String PREVIEW_TAG_KEY_DBPOS = "PreviewTagKey_DbPos";
    /**
     * Starts at -1, a value no real width takes, so readers can tell it has not been assigned yet.
     */
    public static int width = -1;
    /**
     * A web-view address is built in this order: base, then WEBVIEWCONSTANT_ZDBDATA_SHEETVIEW,
     * then the object id, then WEBVIEWCONSTANT_STANDALONE, then the auth value. The first piece
     * ends with "OBJID=" and the second ends with "zrauthkey=", so each expects its value appended
     * immediately after.
     */
    public static final String WEBVIEWCONSTANT_ZDBDATA_SHEETVIEW = "ZDBDataSheetView.cc?OBJID=";
    public static final String WEBVIEWCONSTANT_STANDALONE = "&STANDALONE=true&REMTOOLBAR=true&ZDB_THEME_NAME=grey&zrauthkey=";
    public static final String IS_THEME_SHOWN = "isThemeShown";
    public static final String IS_INITIAL_DATA_DOWNLOADED = "IsInitialDataDownloaded";
    public static int rId = 0;
    public static final String KEY_FCM_TOKEN = "FCMToken";
    public static final String ISEXTERNAL_URL_CONSTANT = "isExternalUrl";

    public static final String KEY_CONTACT_TYPE = "contactType";
    /**
     * The value ends in a space, so a token is appended directly and gives the scheme word, one
     * space, then the token.
     */
    public static final String ZOHO_AUTHTOKEN = "Zoho-authtoken ";
    public static final String CONSTANT_INVALID = "invalid";

    /**
     * A prefix that an identifier is appended to, forming one key per view.
     */
    public static final String CONSTANT_VISITED = "view_preview_";
    private static final String CONSTANT_FILTER_TYPE = "filterType";
    private static final String CONSTANT_IS_ASCENDING = "isAscending";
    public static final String LAST_VISITED_NAVIGATION = "lastVisitedNavigation";
    public static final String DASHBOARD_FILTERTYPE = "dashboardFilterType";
    public static final String DATABASE_FILTERTYPE = "databaseFilterType";
    public static final String KEY_IS_THEME_CHANGED = "themeChange";
    /**
     * A dotted action string. Sender and receiver must use it exactly.
     */
    public static final String ACTION_INITIAL_DOWNLOAD_FINISHED = "com.zoho.reports.action.InitialDownloadFinished";
    public static final String PARAM_TYPE = "type";
    /**
     * Keys follow the pattern filterType plus the list name plus All, Owned or Shared. Every
     * string in this group is distinct.
     */
    public static final String FILTERTYPE_DASHBOARD_ALL = "filterTypeDashboardsAll";
    public static final String FILTERTYPE_DASHBOARD_OWNED = "filterTypeDashboardsShared";
    public static final String FILTERTYPE_DASHBOARD_SHARED = "filterTypeDashboardsOwned";
    public static final String FILTERTYPE_RECENTS_ALL = "filterTypeRecentsAll";
    public static final String FILTERTYPE_RECENTS_OWNED = "filterTypeRecentsOwned";
    public static final String FILTERTYPE_RECENTS_SHARED = "filterTypeRecentsShared";
    public static final String FILTERTYPE_FAVORITES_ALL = "filterTypeFavoritesAll";
    public static final String FILTERTYPE_FAVORITES_OWNED = "filterTypeFavoritesOwned";
    public static final String FILTERTYPE_FAVORITES_SHARED = "filterTypeFavoritesShared";
    public static final String FILTERTYPE_WORKSPACE_ALL = "filterTypeWorkspaceAll";
    public static final String FILTERTYPE_WORKSPACE_OWNED = "filterTypeWorkspaceOwned";
    public static final String FILTERTYPE_WORKSPACE_SHARED = "filterTypeWorkspaceShared";
    /**
     * Sort-direction keys follow the same list-by-filter pattern as the filter-type keys, with one
     * key for each of the twelve combinations.
     */
    public static final String IS_ASCENDING_DASHBOARD_ALL = "isAscendingDashboardsAll";
    public static final String IS_ASCENDING_DASHBOARD_OWNED = "isAscendingDashboardsOwned";
    public static final String IS_ASCENDING_DASHBOARD_SHARED = "isAscendingDashboardsShared";
    public static final String IS_ASCENDING_RECENTS_ALL = "isAscendingRecentsAll";
    public static final String IS_ASCENDING_RECENTS_OWNED = "isAscendingRecentsOwned";
    public static final String IS_ASCENDING_RECENTS_SHARED = "isAscendingRecentsShared";
    public static final String IS_ASCENDING_FAVORITES_ALL = "isAscendingFavoritesAll";
    public static final String IS_ASCENDING_FAVORITES_OWNED = "isAscendingFavoritesOwned";
    public static final String IS_ASCENDING_FAVORITES_SHARED = "isAscendingFavoritesShared";
    public static final String IS_ASCENDING_WORKSPACE_ALL = "isAscendingWorkspaceAll";
    public static final String IS_ASCENDING_WORKSPACE_OWNED = "isAscendingWorkspaceOwned";
    public static final String IS_ASCENDING_WORKSPACE_SHARED = "isAscendingWorkspaceShared";
    /**
     * Grid-mode keys cover the same twelve combinations. They are separate from the general
     * GLOBAL_IS_GRID key.
     */
    public static final String ISGRID_DASHBOARD_ALL = "isGridDashboardsAll";
    public static final String ISGRID_DASHBOARD_OWNED = "isGridDashboardsOwned";
    public static final String ISGRID_DASHBOARD_SHARED = "isGridDashboardsShared";
    public static final String ISGRID_RECENT_ALL = "isGridRecentsAll";
    public static final String ISGRID_RECENT_OWNED = "isGridRecentsOwned";
    public static final String ISGRID_RECENT_SHARED = "isGridRecentsShared";
    public static final String ISGRID_FAVORITE_ALL = "isGridFavoritesAll";
    public static final String ISGRID_FAVORITE_OWNED = "isGridFavoritesOwned";
    public static final String ISGRID_FAVORITE_SHARED = "isGridFavoritesShared";
    public static final String ISGRID_WORKSPACE_ALL = "isGridWorkspaceAll";
    public static final String ISGRID_WORKSPACE_OWNED = "isGridWorkspaceOwned";
    public static final String ISGRID_WORKSPACE_SHARED = "isGridWorkspaceShared";
    /**
     * Upper-case parameter names that must be sent exactly as written.
     */
    public static final String ZOHO_CRITERIA = "ZOHO_CRITERIA";
    public static final String ZOHO_OUTPUT_FORMAT = "ZOHO_OUTPUT_FORMAT";
    public static final String ZOHO_ACTION = "ZOHO_ACTION";
    public static final String IS_MYDB = "isMyDb";
    public static final String TITLE = "title";
    /**
     * Mutable database-type and favorite state. All three start at 0, which matches none of the
     * DATABASE_TYPE codes (1 to 4).
     */
    public static int recentDbType = 0;
    public static int dbType = 0;
    public static int dbIsFav = 0;
    /**
     * Includes the "://" separator, so a host name is appended directly after it.
     */
    public static final String PROTOCOL = "https://";
    public static final String TRUST = "SSL_TRUST";
    /**
     * List layout flags start in grid mode, and isMyDb starts true.
     */
    public static boolean isGridDashboard = true;
    public static boolean isGridFavorite = true;
    public static boolean isGridRecent = true;
    public static boolean isMyDb = true;
    /**
     * A mutable default of 300. Nothing in this class ties it to the screen size.
     */
    public static int gridwidth = 300;
    /**
     * These address fields are not final, so any code can replace them at run time.
     */
    public static String privacyPolicyUrl = "https://www.vendor.example/privacy.html";
    public static String serviceUrl = "https://www.vendor.example/terms.html";
    public static String zohoUrl = "https://www.vendor.example";
    public static String url_USERPHOTO = "https://contacts.vendor.example/file/download";
    public static boolean isRefreshDataBase = false;
    /**
     * Shared adapter references start null. Readers must handle null until another class assigns
     * them.
     */
    public static DatabaseListRecyclerView myAdapter = null;
    public static DatabaseListRecyclerView sharedAdapter = null;
    /**
     * Starts at -1, before any valid position, which begins at 0.
     */
    public static int recyclerViewPosition = -1;
    public static int sharedDashboardFecthcount = 0;
    /**
     * Starts at index 1, the second page.
     */
    public static int viewPagerCurrentItem = 1;

    /**
     * Parallel to DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES by index. 2, 3, 4 and 1 are CHART_VIEW,
     * PIVOT_VIEW, SUMMARY_VIEW and TABULAR_VIEW, so position 0 pairs the chart code with
     * CHART_VIEW_STR. Final fixes only the array reference: any code can overwrite an element, and
     * that changes the order for every reader.
     */
    public static final int[] DISPLAY_ORDER_OF_REPORT_SUBTYPE_INDICES = new int[]{2, 3, 4, 1};
    /**
     * Built from the localized labels, so it also needs appGlobalInstance at class initialization.
     * Its length and order must stay equal to the index array above.
     */
    public static final String[] DISPLAY_ORDER_OF_REPORT_SUBTYPE_NAMES = new String[]{CHART_VIEW_STR, PIVOT_VIEW_STR, SUMMARY_VIEW_STR, TABULAR_VIEW_STR};
    /**
     * 0 is TABLE_VIEW and 6 is QUERY_TABLE, matching TABLE_VIEW_STR and QUERY_TABLE_STR at the
     * same positions in the array below.
     */
    public static final int[] DISPLAY_ORDER_OF_DATA_SUBTYPE_INDICES = new int[]{0, 6};
    /**
     * Must stay the same length as the data-subtype index array, or a lookup by shared index will
     * run out of bounds in one of them.
     */
    public static final String[] DISPLAY_ORDER_OF_DATA_SUBTYPE_NAMES = new String[]{TABLE_VIEW_STR, QUERY_TABLE_STR};

}
