/*
 * Shared keys and values for fragment argument Bundles. OBJECT_TYPE and SELECTED_OBJ_ID feed
 * BottomListFragment, ACTION and the flag keys feed ChartActionDialog, and the _OBJ and ACT_
 * strings are the values compared against those keys.
 */
package com.zoho.ask.zia.analytics.constants;

public class IntentCodes
{
    public static final String USER_QUERY = "query";
    public static final String ACTION = "action";
    /**
     * Has the same text as DASHBOARD_OBJ. In ChartActionDialog this is compared as an ACTION
     * value, while DASHBOARD_OBJ serves as a fragment tag, so the equal text does not collide
     * there.
     */
    public static final String ACT_ADD_TO_DASHBOARD = "dashboard";
    public static final String OBJECT_TYPE = "obj_type";
    public static final String SELECTED_WS_ID = "workspaceid";
    public static final String SELECTED_OBJ_ID = "selectedobjid";
    public static final String WORKSPACE_OBJ = "workspace";
    public static final String FOLDER_OBJ = "folder";
    public static final String DASHBOARD_OBJ = "dashboard";
    public static final String IS_VIEW_SAVED = "isviewsaved";
    public static final String IS_WIDGET = "iswidget";
    public static final String CHART_NAME = "chartname";
    public static final String ACT_SAVE_CHART = "savechart";
    public static final int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 1;
    public static final String WEBVIEW_URL = "webview_url";
}
