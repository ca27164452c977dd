/*
 * Analytics entry point: event-name strings for user navigation and actions, and static methods to
 * record an event, set the user, or report a non-fatal throwable. The constants fall into groups:
 * navigation to landing screens, search from each tab, workspace explorer views, workspace filters
 * from each tab, and favorite toggles. The method bodies are empty, so calls record nothing and
 * return at once.
 */
package com.zoho.reports.whiteLabel.utils;

public class JAnalyticsUtil {


    /* User action event definitions */
    public static final String NAVIGATION_SETTINGS_VIEW = "Landing Settings view navigation";
    public static final String NAVIGATION_DASHBOARD_VIEW = "Landing Dashboard view navigation";
    public static final String NAVIGATION_FAVORITE_VIEW = "Landing Favorites view navigation";
    public static final String NAVIGATION_WORKSPACE_VIEW = "Landing Workspace view navigation";
    public static final String NAVIGATION_RECENTS_VIEW = "Landing Recent view navigation";
    public static final String ACTION_SEARCH_WORKSPACE = "Search action from Workspace";
    public static final String ACTION_SEARCH_DASHBOARDS = "Search action from Dashboard";
    public static final String ACTION_SEARCH_FAVORITE = "Search action from Favorites";
    public static final String ACTION_SEARCH_RECENTS = "Search action from Recent";
    public static final String NAVIGATION_WSE_TYPES_VIEW = "Types view";
    public static final String NAVIGATION_WSE_FOLDER_VIEW = "Folder view";
    public static final String NAVIGATION_WSE_RELATED_VIEW = "Related view";
    public static final String ACTION_WF_DASHBOARDS = "Workspace filter action from Dashboards";
    public static final String ACTION_WF_RECENTS = "Workspace filter action from Recents";
    public static final String ACTION_WF_FAVORITES = "Workspace filter action from Favorites";
    public static final String ACTION_FAVORITE_WORKSPACE = "Workspace favorite/un favorite action";
    public static final String ACTION_FAVORITE_VIEWS = "View favorite/un favorite action";


    public static void addEvent(String eventName) {
    }

    public static void setUser(String emailId, String zuId) {
    }

    /**
     * The workers pass caught exceptions here and carry on, because the method returns normally.
     */
    public static void setNotFatalException(Throwable throwable) {
    }


}
