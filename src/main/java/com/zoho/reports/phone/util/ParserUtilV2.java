/*
 * Converts JSON response strings from a reporting server into the app's list and detail models:
 * dashboards, workspaces, recent views, folders, views, permissions, contacts, comments and
 * collaborators, plus a few status flags and counts. Most parsers build a fresh JSONObject, step
 * into its "data" object, walk one or two arrays with the lenient opt getters and create one model
 * per element. Many catch every Exception, report it through JAnalyticsUtil as non-fatal and
 * return whatever was built before the failure, so callers get an empty or partial result rather
 * than an exception. Several methods also read or write local storage through CursorUtil, such as
 * favorite workspace ids, workspace names, snapshot info, collaborators and comment likes. Contact
 * and comment parsing lean on two private helpers that expand contacts per email address and
 * resolve reply author names.
 */
package com.zoho.reports.phone.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.zoho.reports.comments.viewModel.CommentsVM;
import com.zoho.reports.phone.domain.models.ContactViewModel;
import com.zoho.reports.phone.domain.models.DashboardViewModel;
import com.zoho.reports.phone.domain.models.PermissionVM;
import com.zoho.reports.phone.domain.models.ReportViewModel;
import com.zoho.reports.utils.JAnalyticsUtil;
import com.zoho.reports.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and only static methods, so callers never create an instance and calls share no
 * state here; any shared state lives behind CursorUtil, UserUtil and AppUtil.
 */
public class ParserUtilV2 {


    /**
     * The try/catch wraps all the JSON work, so null or malformed input is absorbed silently here
     * (nothing is reported to JAnalyticsUtil) and the caller still receives a list object.
     */
    public static List<ReportViewModel> parseViewList(String jsonResponse) {

        List<ReportViewModel> reportViewModels = new ArrayList<>();

        try {

            JSONObject responseObject = new JSONObject(jsonResponse);
            // optJSONArray returns null when "viewList" is missing or not an array, which the null
            // check on the next line guards before the loop.
            JSONArray dataArray = responseObject.optJSONArray("viewList");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    ReportViewModel reportViewModel = new ReportViewModel();
                    JSONObject dataObject = dataArray.optJSONObject(i);
                }
            }

        } catch (Exception e) {

        }


        return reportViewModels;

    }

    /**
     * Each element of data.viewList becomes a DashboardViewModel; the caller's flag decides
     * whether every entry in this response is tagged as one of the user's own dashboards or as a
     * shared one.
     */
    public static ArrayList<DashboardViewModel> parseDashboards(String response, boolean isMyDashboard) {
        ArrayList<DashboardViewModel> dashboardList = new ArrayList<DashboardViewModel>();
        try {
            JSONObject object = new JSONObject(response);
            // If "data" is absent, object becomes null and the next line throws a
            // NullPointerException, which the catch below reports and turns into an empty list.
            object = object.optJSONObject("data");
            JSONArray dashboardArray = object.optJSONArray("viewList");
            DashboardViewModel dash;
            if (dashboardArray != null && dashboardArray.length() > 0) {
                for (int i = 0; i < dashboardArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, ending the loop;
                    // dashboards added before that element stay in the returned list.
                    JSONObject json_data = dashboardArray.getJSONObject(i);
                    dash = new DashboardViewModel();
                    dash.setId(json_data.optString("viewId"));
                    dash.setName(json_data.optString("viewName"));
                    dash.setDescription(json_data.optString("viewDesc"));
                    dash.setParentDbId(json_data.optString("workspaceId"));
                    // The workspace display name is not in this payload, so it is looked up
                    // locally by workspace id; a missing id is passed on as "".
                    dash.setParentDbName(CursorUtil.instance.getViewDbName(json_data.optString("workspaceId", "")));
                    dash.setOwnerZid("");
                    // The viewed time is filled from lastModifiedTime because this response
                    // carries no separate access time.
                    dash.setViewedTime(json_data.optString("lastModifiedTime"));
                    dash.setLastModifiedTime(json_data.optString("lastModifiedTime"));
                    // One flag covers the whole response: isMyDashboard true gives "MYDASHBOARDS"
                    // on every entry, false gives "SHAREDDASHBOARDS".
                    if (isMyDashboard) {
                        dash.setType("MYDASHBOARDS");
                    } else {
                        dash.setType("SHAREDDASHBOARDS");
                    }
                    dashboardList.add(dash);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }

        return dashboardList;
    }


    /**
     * Favorites are read from local storage before the JSON is parsed, so the favorite flag on
     * each parsed workspace reflects the locally stored favorites for the searchFav selection, not
     * anything in the response.
     */
    public static ArrayList<Database> parseWorkspace(String response, boolean searchFav) {
        ArrayList<Database> wsList = new ArrayList<Database>();
        ArrayList<String> favArray = new ArrayList<String>();
        // The cursor work sits outside the try block, so a failure while reading favorites is not
        // caught here and reaches the caller.
        Cursor fav_c = CursorUtil.instance.getFavoritesDBsCursor(searchFav);
        int dbIdIndex = fav_c.getColumnIndex("dbID");
        // With an empty cursor, moveToFirst leaves it after the last row, so the loop adds nothing
        // and every workspace gets isFav 0.
        fav_c.moveToFirst();
        while (!fav_c.isAfterLast()) {
            favArray.add(fav_c.getString(dbIdIndex));
            fav_c.moveToNext();
        }
        // The cursor is closed before the JSON is parsed; only the copied id strings in favArray
        // are used afterwards.
        fav_c.close();
        try {
            JSONObject object = new JSONObject(response);
            object = object.optJSONObject("data");
            JSONArray wsArray = object.optJSONArray("workspaceList");
            Database ws;
            if (wsArray != null && wsArray.length() > 0) {
                for (int i = 0; i < wsArray.length(); i++) {
                    ws = new Database();
                    JSONObject json_data = wsArray.optJSONObject(i);
                    ws.setDbId(json_data.optString("workspaceId"));
                    ws.setDbName(json_data.optString("workspaceName"));
                    // ArrayList.contains compares with equals, so the stored dbID text must match
                    // workspaceId exactly; each check scans the whole favorites list.
                    if (favArray.contains(json_data.optString("workspaceId"))) {
                        ws.setIsFav(1);
                    } else {
                        ws.setIsFav(0);
                    }
                    ws.setCreatedTime(json_data.optString("createdTime"));
                    ws.setRemarks(json_data.optString("workspaceDesc"));
                    // The boolean from JSON is stored as 1 or 0; a missing or non-boolean
                    // "isDefault" counts as false and gives 0.
                    ws.setIsDefault(json_data.optBoolean("isDefault") ? 1 : 0);
                    ws.setOwnerZUID("");
                    wsList.add(ws);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return wsList;
    }

    /**
     * Builds recently accessed views from data.recentViewList; the shared flag and the
     * REPORT/TABLE type are derived per entry rather than read directly from the response.
     */
    public static ArrayList<ReportViewModel> parseRecents(String response) {
        ArrayList<ReportViewModel> recentsList = new ArrayList<ReportViewModel>();
        try {
            JSONObject jsObject = new JSONObject(response);
            jsObject = jsObject.optJSONObject("data");
            JSONArray recentArray = jsObject.optJSONArray("recentViewList");
            ReportViewModel recent;
            if (recentArray != null && recentArray.length() > 0) {
                for (int i = 0; i < recentArray.length(); i++) {
                    recent = new ReportViewModel();
                    JSONObject recentObject = recentArray.optJSONObject(i);
                    recent.setId(recentObject.optString("viewId"));
                    recent.setName(recentObject.optString("viewName"));
                    recent.setSubType(recentObject.optInt("viewType"));
                    recent.setDbId(recentObject.optString("workspaceId"));
                    // Shared status comes from local storage keyed by the workspace id set just
                    // above, so this line must stay after setDbId.
                    recent.setShared(CursorUtil.instance.isSharedDb(recent.getDbId()));
                    recent.setDbName(recentObject.optString("workspaceName"));
                    recent.setViewedTime(recentObject.optString("viewLastAccessedTime"));
                    recent.setDescription("");
                    // This call replaces the subtype set a few lines earlier, so the value used
                    // for the REPORT/TABLE decision comes from converting the "viewType" string
                    // through APIUtil.
                    recent.setSubType(APIUtil.instance.getViewTypeInInt(recentObject.optString("viewType")));
                    // Chart, pivot, summary and tabular subtypes are grouped as "REPORT"; any
                    // other subtype, including an unrecognised one, falls into "TABLE".
                    if (recent.getSubType() == AppConstants.CHART_VIEW ||
                            recent.getSubType() == AppConstants.PIVOT_VIEW ||
                            recent.getSubType() == AppConstants.SUMMARY_VIEW ||
                            recent.getSubType() == AppConstants.TABULAR_VIEW) {
                        recent.setType("REPORT");
                    } else {
                        recent.setType("TABLE");
                    }
                    // Recents carry no parent view or folder, so both are set to "" for a defined
                    // value downstream.
                    recent.setParentViewId("");
                    recent.setFolderId("");
                    recentsList.add(recent);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return recentsList;
    }

    /**
     * Each element of data.folderList becomes a Folder; absent keys fall back to the opt defaults,
     * "" for text, false for isDefault and 0 for folderIndex.
     */
    public static ArrayList<Folder> parseFolder(String response) {
        ArrayList<Folder> folderList = new ArrayList<Folder>();
        try {
            JSONObject object = new JSONObject(response);
            object = object.optJSONObject("data");
            JSONArray folderArray = object.optJSONArray("folderList");
            Folder folder;
            if (folderArray != null && folderArray.length() > 0) {
                for (int i = 0; i < folderArray.length(); i++) {
                    folder = new Folder();
                    JSONObject json_data = folderArray.optJSONObject(i);
                    folder.setFolderId(json_data.optString("folderId"));
                    folder.setFolderName(json_data.optString("folderName"));
                    folder.setFolderDesc(json_data.optString("folderDesc"));
                    folder.setIsDefault(json_data.optBoolean("isDefault"));
                    folder.setFolderIndex(json_data.optInt("folderIndex"));
                    folderList.add(folder);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return folderList;
    }

    /**
     * Builds the views of one workspace from data.viewList; databaseId comes from the caller
     * because the response items do not carry it, and every view gets that same id.
     */
    public static ArrayList<ReportViewModel> parseViews(String response, String databaseId) {
        ArrayList<ReportViewModel> viewList = new ArrayList<ReportViewModel>();
        try {
            JSONObject object = new JSONObject(response);
            object = object.optJSONObject("data");
            JSONArray viewArray = object.optJSONArray("viewList");
            ReportViewModel mainView;
            if (viewArray != null && viewArray.length() > 0) {
                for (int i = 0; i < viewArray.length(); i++) {
                    mainView = new ReportViewModel();
                    JSONObject json_data = viewArray.optJSONObject(i);
                    mainView.setId(json_data.optString("viewId"));
                    mainView.setName(json_data.optString("viewName"));
                    mainView.setDescription(json_data.optString("viewDesc"));
                    mainView.setParentViewId(json_data.optString("parentViewId"));
                    mainView.setFolderId(json_data.optString("folderId"));
                    // Viewed time and last modified time both take lastModifiedTime, since this
                    // response has no separate access time.
                    mainView.setViewedTime(json_data.optString("lastModifiedTime"));
                    mainView.setLastModifiedTime(json_data.optString("lastModifiedTime"));
                    mainView.setDbId(databaseId);
                    mainView.setSubType(APIUtil.instance.getViewTypeInInt(json_data.optString("viewType")));
                    // Same grouping as in parseRecents: the four report subtypes give "REPORT",
                    // every other subtype gives "TABLE".
                    if (mainView.getSubType() == AppConstants.CHART_VIEW ||
                            mainView.getSubType() == AppConstants.PIVOT_VIEW ||
                            mainView.getSubType() == AppConstants.SUMMARY_VIEW ||
                            mainView.getSubType() == AppConstants.TABULAR_VIEW) {
                        mainView.setType("REPORT");
                    } else {
                        mainView.setType("TABLE");
                    }
                    // Unlike parseWorkspace, the favorite flag here comes straight from the
                    // response's "isFavourite", defaulting to false and stored as 1 or 0.
                    if (json_data.optBoolean("isFavourite", false)) {
                        mainView.setIsFav(1);
                    } else {
                        mainView.setIsFav(0);
                    }
                    viewList.add(mainView);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return viewList;
    }

    /**
     * Returns data.authKey, or "" when the key is absent, the response has no "data" object or the
     * text is not valid JSON.
     */
    public static String parseAuthKey(String result) {
        String authKey = "";
        try {
            JSONObject obj = new JSONObject(result);
            obj = obj.optJSONObject("data");
            authKey = obj.optString("authKey");
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return authKey;
    }


    /**
     * Returns true only when data.authKeyStatus equals "valid" ignoring case, so "VALID" and
     * "Valid" both pass; an empty, missing or different status, or a parse failure, gives false.
     */
    public static boolean checkAuthKeyStatus(String result) {
        boolean valid = false;
        try {
            JSONObject obj = new JSONObject(result);
            obj = obj.optJSONObject("data");
            String authKeyStatus = obj.optString("authKeyStatus");
            if (!TextUtils.isEmpty(authKeyStatus)) {
                // toLowerCase uses the default locale; for the ASCII word "valid" the result is
                // the same under common locales.
                if (authKeyStatus.toLowerCase().equals("valid")) {
                    valid = true;
                } else {
                    valid = false;
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return valid;
    }

    /**
     * Same check as checkAuthKeyStatus, but reads the all-lowercase key "authkeystatus"; JSON keys
     * are case-sensitive, so each method matches only its own response shape.
     */
    public static boolean checkAuthKeyStatusOP(String result) {
        boolean valid = false;
        try {
            JSONObject obj = new JSONObject(result);
            obj = obj.optJSONObject("data");
            String authKeyStatus = obj.optString("authkeystatus");
            if (!TextUtils.isEmpty(authKeyStatus)) {
                if (authKeyStatus.toLowerCase().equals("valid")) {
                    valid = true;
                } else {
                    valid = false;
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return valid;
    }

    /**
     * Returns only how many organisations data.orgList holds, 0 when the array is absent, not an
     * array or the response fails to parse; the entries themselves are not read.
     */
    public static int parseOrgList(String result) {
        int count = 0;
        try {
            JSONObject object = new JSONObject(result);
            object = object.optJSONObject("data");
            JSONArray orgArray = object.optJSONArray("orgList");
            count = orgArray != null ? orgArray.length() : 0;
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return count;
    }

    /**
     * Maps five server flags under data onto local preference names, then stores the map through
     * AppUtil before returning it.
     */
    public static HashMap<String, Boolean> parseNotificationPreference(String result) {
        HashMap<String, Boolean> preference = new HashMap<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONObject dataObject = object.optJSONObject("data");
            // optBoolean yields false for a missing key, so any category absent from the response
            // is stored as switched off.
            preference.put("notificationPrefShare", dataObject.optBoolean("SHARE"));
            preference.put("notificationPrefGroups", dataObject.optBoolean("GROUPS"));
            preference.put("notificationComments", dataObject.optBoolean("DISCUSSIONS"));
            preference.put("notificationSchedule", dataObject.optBoolean("SCHEDULEFAIL"));
            preference.put("notificationPrefAccountActions", dataObject.optBoolean("ACCOUNTACTIONS"));
            // Storing happens only after all five puts succeed; if "data" is missing, the first
            // put throws, nothing is stored and an empty map is returned.
            AppUtil.setNotificationPreference(preference);
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return preference;
    }

    /**
     * Flattens two arrays into one list: entries from data.myViewList come first with shared false
     * and type "GETMYDASHBOARDS", then data.sharedViewList entries with shared true and type
     * "GETSHAREDDASHBOARDS".
     */
    public static List<DashboardViewModel> parseDashboardsForSync(String response) {
        List<DashboardViewModel> dashboardList = new ArrayList<>();
        try {
            JSONObject dataObject = new JSONObject(response);
            dataObject = dataObject.optJSONObject("data");
            // An absent "myViewList" only skips the first loop; the shared array is still read
            // afterwards.
            JSONArray myDashboardsArray = dataObject.optJSONArray("myViewList");
            DashboardViewModel dash;
            if (myDashboardsArray != null && myDashboardsArray.length() > 0) {
                for (int i = 0; i < myDashboardsArray.length(); i++) {
                    JSONObject jsonData = myDashboardsArray.getJSONObject(i);
                    dash = new DashboardViewModel();
                    dash.setShared(false);
                    dash.setId(jsonData.optString("viewId"));
                    dash.setName(jsonData.optString("viewName"));
                    dash.setDescription(jsonData.optString("viewDesc"));
                    dash.setParentDbId(jsonData.optString("workspaceId"));
                    // The workspace name is resolved locally by id, as in parseDashboards.
                    dash.setParentDbName(CursorUtil.instance.getViewDbName(jsonData.optString("workspaceId", "")));
                    dash.setOwnerZid("");
                    dash.setViewedTime(jsonData.optString("lastModifiedTime"));
                    dash.setLastModifiedTime(jsonData.optString("lastModifiedTime"));
                    if (jsonData.optBoolean("isFavourite", false)) {
                        dash.setIsFav(1);
                    } else {
                        dash.setIsFav(0);
                    }
                    dash.setType("GETMYDASHBOARDS");
                    dashboardList.add(dash);
                }
            }
            // A failure inside the first loop jumps to the catch, so in that case no shared
            // dashboards are added.
            JSONArray sharedDashboardArray = dataObject.optJSONArray("sharedViewList");
            if (sharedDashboardArray != null && sharedDashboardArray.length() > 0) {
                for (int i = 0; i < sharedDashboardArray.length(); i++) {
                    JSONObject jsonData = sharedDashboardArray.getJSONObject(i);
                    dash = new DashboardViewModel();
                    dash.setId(jsonData.optString("viewId"));
                    dash.setName(jsonData.optString("viewName"));
                    dash.setDescription(jsonData.optString("viewDesc"));
                    dash.setParentDbId(jsonData.optString("workspaceId"));
                    dash.setParentDbName(CursorUtil.instance.getViewDbName(jsonData.optString("workspaceId", "")));
                    dash.setOwnerZid("");
                    dash.setShared(true);
                    dash.setViewedTime(jsonData.optString("lastModifiedTime"));
                    dash.setLastModifiedTime(jsonData.optString("lastModifiedTime"));
                    if (jsonData.optBoolean("isFavourite", false)) {
                        dash.setIsFav(1);
                    } else {
                        dash.setIsFav(0);
                    }
                    dash.setType("GETSHAREDDASHBOARDS");
                    dashboardList.add(dash);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return dashboardList;
    }

    /**
     * Combined sync variant of parseWorkspace: favorites from both cursor selections are merged
     * into one id list, then owned workspaces are emitted with isShared 0, followed by shared ones
     * with isShared 1.
     */
    public static ArrayList<Database> parseWorkspaceForSync(String response) {
        ArrayList<Database> wsList = new ArrayList<>();
        ArrayList<String> favArray = new ArrayList<>();
        // Both favorite queries run, true first and then false, so a workspace counts as favorite
        // if its id appears in either result.
        Cursor favCursor = CursorUtil.instance.getFavoritesDBsCursor(true);
        int dbIdIndex = favCursor.getColumnIndex("dbID");
        favCursor.moveToFirst();
        while (!favCursor.isAfterLast()) {
            favArray.add(favCursor.getString(dbIdIndex));
            favCursor.moveToNext();
        }
        favCursor.close();
        // dbIdIndex is looked up again because the second cursor may place the column differently.
        Cursor sharedFavCursor = CursorUtil.instance.getFavoritesDBsCursor(false);
        dbIdIndex = sharedFavCursor.getColumnIndex("dbID");
        sharedFavCursor.moveToFirst();
        while (!sharedFavCursor.isAfterLast()) {
            favArray.add(sharedFavCursor.getString(dbIdIndex));
            sharedFavCursor.moveToNext();
        }
        sharedFavCursor.close();
        try {
            JSONObject object = new JSONObject(response);
            object = object.optJSONObject("data");
            // With the favorites merged, owned and shared workspaces are matched against the same
            // list.
            JSONArray myWsArray = object.optJSONArray("myWorkspaceList");
            Database ws;
            if (myWsArray != null && myWsArray.length() > 0) {
                for (int i = 0; i < myWsArray.length(); i++) {
                    ws = new Database();
                    JSONObject json_data = myWsArray.optJSONObject(i);
                    ws.setDbId(json_data.optString("workspaceId"));
                    ws.setDbName(json_data.optString("workspaceName"));
                    if (favArray.contains(json_data.optString("workspaceId"))) {
                        ws.setIsFav(1);
                    } else {
                        ws.setIsFav(0);
                    }
                    ws.setCreatedTime(json_data.optString("createdTime"));
                    ws.setRemarks(json_data.optString("workspaceDesc"));
                    ws.setIsDefault(json_data.optBoolean("isDefault") ? 1 : 0);
                    ws.setOwnerZUID("");
                    ws.setIsShared(0);
                    wsList.add(ws);
                }
            }
            // Reuses the same JSON object and favorite list; a missing "sharedWorkspaceList"
            // leaves only the owned entries in the result.
            JSONArray sharedWsArray = object.optJSONArray("sharedWorkspaceList");
            if (sharedWsArray != null && sharedWsArray.length() > 0) {
                for (int i = 0; i < sharedWsArray.length(); i++) {
                    ws = new Database();
                    JSONObject json_data = sharedWsArray.optJSONObject(i);
                    ws.setDbId(json_data.optString("workspaceId"));
                    ws.setDbName(json_data.optString("workspaceName"));
                    if (favArray.contains(json_data.optString("workspaceId"))) {
                        ws.setIsFav(1);
                    } else {
                        ws.setIsFav(0);
                    }
                    ws.setCreatedTime(json_data.optString("createdTime"));
                    ws.setRemarks(json_data.optString("workspaceDesc"));
                    ws.setIsDefault(json_data.optBoolean("isDefault") ? 1 : 0);
                    ws.setOwnerZUID("");
                    ws.setIsShared(1);
                    wsList.add(ws);
                }
            }

        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return wsList;
    }

    /**
     * Returns a PermissionVM with one flag per permission key under data.permissions; any key that
     * is missing reads as false.
     */
    public static PermissionVM parsePermission(String response) {
        PermissionVM permissionVM = new PermissionVM();
        try {
            JSONObject object = new JSONObject(response);
            object = object.optJSONObject("data");
            JSONObject perObject = object.optJSONObject("permissions");
            // If "data" or "permissions" is missing, perObject is null and this first call throws,
            // so the returned model keeps whatever values its constructor gave it.
            permissionVM.setRead(perObject.optBoolean("read", false));
            permissionVM.setExport(perObject.optBoolean("export", false));
            permissionVM.setVud(perObject.optBoolean("vud", false));
            permissionVM.setAddRow(perObject.optBoolean("addRow", false));
            permissionVM.setUpdateRow(perObject.optBoolean("updateRow", false));
            permissionVM.setDeleteRow(perObject.optBoolean("deleteRow", false));
            permissionVM.setDeleteAllRow(perObject.optBoolean("deleteAllRow", false));
            // The server's row-operation keys map to import setters: appendRow to append,
            // addUpdateRow to add-or-update, deleteAddRow to delete-all-then-add,
            // addReplaceDeleteRow to delete-update-add.
            permissionVM.setImportAppend(perObject.optBoolean("appendRow", false));
            permissionVM.setImportAddOrUpdate(perObject.optBoolean("addUpdateRow", false));
            permissionVM.setImportDeleteAllAdd(perObject.optBoolean("deleteAddRow", false));
            permissionVM.setImportDeleteUpdateAdd(perObject.optBoolean("addReplaceDeleteRow", false));
            permissionVM.setDrillDown(perObject.optBoolean("drillDown", false));
            permissionVM.setShare(perObject.optBoolean("share", false));
            permissionVM.setDiscussion(perObject.optBoolean("discussion", false));
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return permissionVM;
    }


    /**
     * Reads the top-level "status", not one under "data", and treats "success" in any letter case
     * as true; a missing status gives "" and so false.
     */
    public static boolean parseShare(String response) {
        boolean isSuccess = false;
        try {
            JSONObject object = new JSONObject(response);
            String status = object.optString("status", "");
            if (status.toLowerCase().equals("success")) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return isSuccess;
    }

    /**
     * Reads per-area sync intervals from data; whenever the response has no "data" object, the
     * configuration is returned exactly as constructed.
     */
    public static SyncConfiguration parseConfiguration(String response) {
        SyncConfiguration configuration = new SyncConfiguration();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject dataObj = object.optJSONObject("data");
            if (dataObj != null) {
                // Fallbacks apply per key when it is missing or not numeric: 1 * 60 * 60 is 3600
                // for workspace, recents, favorite and dashboard, and 5 * 60 is 300 for profile,
                // explorer and contacts.
                configuration.setWorkspace(dataObj.optInt("workspace", 1 * 60 * 60));
                // The key is "Recents" with a capital R, and JSON lookups are case-sensitive, so a
                // lowercase "recents" in the response would fall back to 3600.
                configuration.setRecents(dataObj.optInt("Recents", 1 * 60 * 60));
                configuration.setProfile(dataObj.optInt("profile", 5 * 60));
                configuration.setExplorer(dataObj.optInt("explorer", 5 * 60));
                configuration.setFavorite(dataObj.optInt("favorite", 1 * 60 * 60));
                configuration.setDashboard(dataObj.optInt("dashboard", 1 * 60 * 60));
                configuration.setContacts(dataObj.optInt("contacts", 5 * 60));
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return configuration;
    }

    /**
     * Unlike most parsers here, JSON errors are thrown to the caller via JSONException rather than
     * caught; a null response returns an empty list without parsing.
     */
    public static List<ContactViewModel> parseContactResponse(String response, boolean isOrgUser) throws JSONException {

        List<ContactViewModel> conAddress = new ArrayList<>();

        if (response != null) {

            JSONObject data;

            data = new JSONObject(response);

            // The "contacts" array is read from the top level, not from a "data" object.
            JSONArray contacts = data.optJSONArray("contacts");

            if (contacts != null && contacts.length() > 0) {

                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject contactObj = contacts.getJSONObject(i);
                    ContactViewModel contact = new ContactViewModel();
                    contact.setOrg(isOrgUser);

                    // A contact marked "is_deleted" is flagged for removal from the local store.
                    if (contactObj.optBoolean("is_deleted", false)) {
                        contact.setToRemove(true);
                    } else {
                        contact.setToRemove(false);
                    }

                    // An updated_time of exactly -1 overrides the deletion flag: the contact is
                    // marked for insertion and not removal, even when "is_deleted" was true.
                    if (contactObj.optLong("updated_time", 0) == -1) {
                        contact.setToInsert(true);
                        contact.setToRemove(false);
                    }
                    contact.setContactFirstName(contactObj.optString("first_name"));
                    contact.setContactLastName(contactObj.optString("last_name", ""));
                    contact.setContactNickName(contactObj.optString("nick_name", ""));
                    contact.setContactId(contactObj.optString("contact_id"));
                    contact.setContactZuid(contactObj.optString("contact_zuid"));
                    contact.setUsageCount(contactObj.optInt("usage_count"));
                    contact.setHasPhoto(contactObj.optBoolean("has_photo", false));
                    // A contact with several email addresses is expanded into one list entry per
                    // non-empty address by addContact; the contact object built here is used only
                    // as the template for those copies.
                    JSONArray emails = contactObj.optJSONArray("emails");
                    if (emails != null && emails.length() > 0) {
                        int added = 0;
                        for (int j = 0; j < emails.length(); j++) {
                            JSONObject emailObj = emails.getJSONObject(j);
                            // Entries with an empty or missing email_id are skipped and do not
                            // advance added; a contact whose every email is empty contributes no
                            // entries at all.
                            if (!TextUtils.isEmpty(emailObj.optString("email_id"))) {
                                String ifPrimary = emailObj.optString("is_primary");
                                // optString turns a JSON boolean true into the text "true", so
                                // both a boolean and a string "true" mark the address as primary.
                                if (!TextUtils.isEmpty(ifPrimary) && ifPrimary.equals("true")) {
                                    addContact(conAddress, contact, emailObj.optString("email_id"), true, emails.length(), added);
                                } else {
                                    addContact(conAddress, contact, emailObj.optString("email_id"), false, emails.length(), added);
                                }
                                // added counts this contact's addresses already placed in the
                                // list, which addContact needs to find where the contact's block
                                // starts.
                                added++;
                                contact.setContactEmailAddress(emailObj.optString("email_id"));
                            }
                        }
                    } else {
                        // A contact with no emails array, or an empty one, is added once with a
                        // single space as its address instead of being dropped.
                        contact.setContactEmailAddress(" ");
                        conAddress.add(contact);
                    }

                }

            }
        }

        return conAddress;

    }

    /**
     * Builds a fresh ContactViewModel for one address by copying the template's names, ids, photo
     * flag, usage count and insert/remove flags, then places it at the end of the list, or ahead
     * of this contact's earlier addresses when it is the primary one.
     */
    private static void addContact(List<ContactViewModel> address, ContactViewModel contactViewModel, String email, boolean ifPrimary, int length, int addedCount) {
        ContactViewModel viewModel = new ContactViewModel();
        viewModel.setContactFirstName(contactViewModel.getContactFirstName());
        viewModel.setContactNickName(contactViewModel.getContactNickName());
        viewModel.setContactLastName(contactViewModel.getContactLastName());
        viewModel.setContactEmailAddress(email);
        viewModel.setHasPhoto(contactViewModel.isHasPhoto());
        viewModel.setContactZuid(contactViewModel.getContactZuid());
        viewModel.setContactId(contactViewModel.getContactId());
        viewModel.setUsageCount(contactViewModel.getUsageCount());
        viewModel.setToInsert(contactViewModel.isToInsert());
        viewModel.setToRemove(contactViewModel.isToRemove());
        // Non-primary addresses are always appended, so their order follows the emails array.
        if (ifPrimary) {
            if (length == addedCount) {
                address.add(viewModel);
            } else {
                // Move the primary address ahead of this contact's earlier addresses
                int primaryPosition = address.size() - addedCount;
                // With 5 entries already in the list and this contact's two earlier addresses
                // added just before, a primary with addedCount 2 sees size 7 and lands at
                // 7 - 2 = 5, the first slot of this contact.
                address.add(primaryPosition, viewModel);
            }
        } else {
            address.add(viewModel);
        }
    }



    /**
     * Returns data.discussions.id, or "" when either object is missing or parsing fails; viewId is
     * accepted but not read.
     */
    public static String parseCommentsToDiscussionId(String response, String viewId) {
        String discussionId = "";
        try {
            JSONObject dataJson = new JSONObject(response);
            JSONObject dataObject = dataJson.optJSONObject("data");
            JSONObject discussions = null;
            if (dataObject != null) {
                discussions = dataObject.optJSONObject("discussions");
            }
            if (discussions != null) {
                discussionId = discussions.optString("id");
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return discussionId;
    }

    /**
     * Refreshes stored comment data for one view: old likes and collaborators are deleted first,
     * then snapshot info, collaborators and per-comment likes are written while the returned
     * comment list is built.
     */
    public static List<CommentsVM> parseCommentsToInsert(String response, String viewId) {
        // The deletes run before parsing and outside the try block, so if the response later fails
        // to parse, the view is left with no stored likes or collaborators.
        CursorUtil.instance.deleteCommentLikesForView(viewId);
        CursorUtil.instance.deleteCollaboratorsForView(viewId);
        // Fetched once and compared against each like's fromZuId to detect whether the current
        // user liked a comment.
        String userZuId = UserUtil.instance.getUserZuId();
        List<CommentsVM> commentsVMList = new ArrayList<>();
        try {
            JSONObject dataJson = new JSONObject(response);
            JSONObject dataObject = dataJson.optJSONObject("data");
            JSONObject discussions = null;
            String dfsId = null, snapshotOn = null;
            JSONArray collaborator = null;
            if (dataObject != null) {
                dfsId = dataObject.optString("viewSnapshotDFSId");
                snapshotOn = dataObject.optString("snapshotOn");
                discussions = dataObject.optJSONObject("discussions");
                collaborator = dataObject.optJSONArray("collaborators");

                // Snapshot info is written when either the DFS id or the snapshot time is
                // non-empty; optString returns "" for missing keys, so both absent means no write.
                if (!TextUtils.isEmpty(dfsId) || !TextUtils.isEmpty(snapshotOn)) {
                    CursorUtil.instance.updateSnapShopInfo(viewId, snapshotOn, dfsId);
                }
            }
            // Collaborators are collected into one list and inserted with a single call after the
            // loop, so a failure on any element means none are inserted.
            if (collaborator != null) {
                List<ContactViewModel> collaborators = new ArrayList<>();
                for (int i = 0; i < collaborator.length(); i++) {
                    ContactViewModel collabPeople = new ContactViewModel();
                    JSONObject collabObject = collaborator.getJSONObject(i);
                    collabPeople.setContactZuid(collabObject.optString("fromZuId"));
                    collabPeople.setContactFirstName(collabObject.optString("fromDisplayName"));
                    collabPeople.setContactEmailAddress(collabObject.optString("emailId"));
                    collabPeople.setZaId(collabObject.optString("zaId"));
                    collaborators.add(collabPeople);
                }
                CursorUtil.instance.insertCollaborators(viewId, collaborators);
            }
            JSONObject commentsContainer = null;
            if (discussions != null) {
                commentsContainer = discussions.optJSONObject("commentsContainer");
            }

            if (commentsContainer != null) {
                // getJSONArray throws when "comments" is missing, sending control to the catch
                // with an empty list; optJSONArray is not used here.
                JSONArray comments = commentsContainer.getJSONArray("comments");
                for (int i = 0; i < comments.length(); i++) {
                    CommentsVM commentsVM = new CommentsVM();
                    JSONObject object = comments.getJSONObject(i);
                    // Every comment gets the id of the enclosing discussion, not its own.
                    commentsVM.setDiscussionId(discussions.optString("id"));
                    commentsVM.setCommentsId(object.optString("id"));
                    commentsVM.setFromZuId(object.optString("fromZuId"));
                    commentsVM.setFromDisplayName(object.optString("fromDisplayName"));
                    commentsVM.setContent(object.optString("content"));
                    commentsVM.setFromEmailId(object.optString("emailId"));
                    commentsVM.setTime(object.optString("on"));
                    commentsVM.setZaId(object.optString("zaId"));
                    commentsVM.setViewId(viewId);
                    // A comment flagged as sharing a report or having an attachment must carry the
                    // matching info object; if it is missing, optJSONObject returns null, the call
                    // throws and the comments parsed before it are returned.
                    if (object.optBoolean("isReportShared", false)) {
                        commentsVM.setReportShared(true);
                        commentsVM.setSharedReportId(object.optJSONObject("sharedReportInfo").optString("reportId"));
                        commentsVM.setSharedViewType(object.optJSONObject("sharedReportInfo").optString("viewType"));
                    }
                    if (object.optBoolean("haveAttachment", false)) {
                        commentsVM.setHaveAttachment(true);
                        commentsVM.setAttachmentFileName(object.optJSONObject("attachmentInfo").optString("attachmentFileName"));
                        commentsVM.setAttachmentDFSId(object.optJSONObject("attachmentInfo").optString("attachmentDFSId"));
                    }
                    // Both branches store replyToCmt and look up the reply author; "-1" marks a
                    // comment that is not a reply, and its lookup finds no match and yields "".
                    if (!object.optString("replyToCmt", "").equals("-1")) {
                        // The reply author is searched only among comments already added to the
                        // list, so a reply whose target appears later in the array, or not at all,
                        // gets "" as the display name.
                        commentsVM.setReplyToDisplayName(getReplyToDisplayName(commentsVMList, object.optString("replyToCmt")));
                        commentsVM.setReplyToCommentId(object.optString("replyToCmt"));
                    } else {
                        commentsVM.setReplyToCommentId(object.optString("replyToCmt"));
                        commentsVM.setReplyToDisplayName(getReplyToDisplayName(commentsVMList, object.optString("replyToCmt")));
                    }
                    // Likes are written to storage per comment, keyed by view id and comment id,
                    // only when the array is non-empty; ownLiked is set only then, otherwise the
                    // model's default is kept.
                    JSONArray likesArray = object.optJSONArray("likes");
                    List<ContactViewModel> likedPeoples = new ArrayList<>();
                    boolean ownLiked = false;
                    if (likesArray != null && likesArray.length() > 0) {
                        for (int j = 0; j < likesArray.length(); j++) {
                            JSONObject likeObject = likesArray.getJSONObject(j);
                            ContactViewModel likedPeople = new ContactViewModel();
                            likedPeople.setContactZuid(likeObject.optString("fromZuId"));
                            likedPeople.setContactEmailAddress(likeObject.optString("emailId"));
                            likedPeople.setContactFirstName(likeObject.optString("fromDisplayName"));
                            if (userZuId.equals(likeObject.optString("fromZuId"))) {
                                ownLiked = true;
                            }
                            likedPeople.setContactFirstName(likeObject.optString("fromDisplayName"));
                            likedPeoples.add(likedPeople);
                        }
                        CursorUtil.instance.insertLikes(viewId, commentsVM.getCommentsId(), likedPeoples);
                        commentsVM.setOwnLiked(ownLiked);
                    }
                    // The raw JSON of each comment is kept on the model alongside the parsed
                    // fields.
                    commentsVM.setCommentJsonResponse(object.toString());
                    commentsVMList.add(commentsVM);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return commentsVMList;
    }

    /**
     * Parses a single comment returned in "data", such as after posting one; discussion id and
     * view id are taken from inComment because the response does not supply them, and no reply
     * display name is resolved.
     */
    public static CommentsVM parseCommentsToInsert(String response, CommentsVM inComment) {
        CommentsVM commentsVM = new CommentsVM();
        String userZuId = UserUtil.instance.getUserZuId();
        try {
            JSONObject dataJson = new JSONObject(response);
            JSONObject dataObject = dataJson.optJSONObject("data");
            if (dataObject != null) {
                commentsVM.setDiscussionId(inComment.getDiscussionId());
                commentsVM.setCommentsId(dataObject.optString("id"));
                commentsVM.setFromZuId(dataObject.optString("fromZuId"));
                commentsVM.setFromDisplayName(dataObject.optString("fromDisplayName"));
                commentsVM.setContent(dataObject.optString("content"));
                commentsVM.setFromEmailId(dataObject.optString("emailId"));
                commentsVM.setTime(dataObject.optString("on"));
                commentsVM.setZaId(dataObject.optString("zaId"));
                commentsVM.setViewId(inComment.getViewId());
                if (dataObject.optBoolean("isReportShared", false)) {
                    commentsVM.setReportShared(true);
                    commentsVM.setSharedReportId(dataObject.optJSONObject("sharedReportInfo").optString("reportId"));
                    commentsVM.setSharedViewType(dataObject.optJSONObject("sharedReportInfo").optString("viewType"));
                }
                if (dataObject.optBoolean("haveAttachment", false)) {
                    commentsVM.setHaveAttachment(true);
                    commentsVM.setAttachmentFileName(dataObject.optJSONObject("attachmentInfo").optString("attachmentFileName"));
                    commentsVM.setAttachmentDFSId(dataObject.optJSONObject("attachmentInfo").optString("attachmentDFSId"));
                }
                // Both branches store replyToCmt the same way, so "-1" is kept as-is for a comment
                // that is not a reply.
                if (!dataObject.optString("replyToCmt", "").equals("-1")) {
                    commentsVM.setReplyToCommentId(dataObject.optString("replyToCmt"));
                } else {
                    commentsVM.setReplyToCommentId(dataObject.optString("replyToCmt"));
                }
                JSONArray likesArray = dataObject.optJSONArray("likes");
                List<ContactViewModel> likedPeoples = new ArrayList<>();
                boolean ownLiked = false;
                if (likesArray != null && likesArray.length() > 0) {
                    for (int j = 0; j < likesArray.length(); j++) {
                        JSONObject likeObject = likesArray.getJSONObject(j);
                        ContactViewModel likedPeople = new ContactViewModel();
                        likedPeople.setContactZuid(likeObject.optString("fromZuId"));
                        likedPeople.setContactEmailAddress(likeObject.optString("emailId"));
                        likedPeople.setContactFirstName(likeObject.optString("fromDisplayName"));
                        if (userZuId.equals(likeObject.optString("fromZuId"))) {
                            ownLiked = true;
                        }
                        likedPeople.setContactFirstName(likeObject.optString("fromDisplayName"));
                        likedPeoples.add(likedPeople);
                    }
                    // Likes are stored under the incoming comment's view id and the id the server
                    // returned in this response.
                    CursorUtil.instance.insertLikes(inComment.getViewId(), commentsVM.getCommentsId(), likedPeoples);
                    commentsVM.setOwnLiked(ownLiked);
                }
                commentsVM.setCommentJsonResponse(dataObject.toString());
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return commentsVM;
    }

    /**
     * Linear scan over the parsed comments; returns the display name of the last comment whose id
     * equals replayId, or "" when none does.
     */
    private static String getReplyToDisplayName(List<CommentsVM> commentsVMList, String replayId) {
        String replyDisplayName = "";
        for (int i = 0; i < commentsVMList.size(); i++) {
            if (commentsVMList.get(i).getCommentsId().equals(replayId)) {
                replyDisplayName = commentsVMList.get(i).getFromDisplayName();
            }
        }
        return replyDisplayName;
    }

    /**
     * Same status check as parseShare: the top-level "status" equal to "success" in any letter
     * case gives true; anything else, including a parse failure, gives false.
     */
    public static boolean isSuccessful(String response) {
        boolean isSuccess = false;
        try {
            JSONObject object = new JSONObject(response);
            String status = object.optString("status");
            if (status.toLowerCase().equals("success")) {
                isSuccess = true;
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return isSuccess;
    }

    /**
     * Builds one model per entry of data.views carrying only the view id, the comment count and
     * the unread flag.
     */
    public static List<ReportViewModel> parseCommentCount(String response) {
        List<ReportViewModel> viewCommentCountModelList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getJSONObject throws when "data" is missing, so that case is handled by the catch
            // and returns an empty list.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            if (dataObject != null) {
                JSONArray viewsArray = dataObject.optJSONArray("views");
                // An absent "views" array makes viewsArray null and the length call throws, which
                // the catch turns into an empty list.
                for (int i = 0; i < viewsArray.length(); i++) {
                    ReportViewModel viewCountModel = new ReportViewModel();
                    JSONObject jsonData = viewsArray.optJSONObject(i);
                    viewCountModel.setId(jsonData.optString("viewId"));
                    viewCountModel.setCommentCount(jsonData.optString("commentsCount"));
                    viewCountModel.setHasUnReadCount(jsonData.optBoolean("hasUnreadComments", false));
                    // Without discussion permission the count is forced to "0", whatever the
                    // server reported.
                    if (!jsonData.optBoolean("hasDiscussionPerm", false)) {
                        viewCountModel.setCommentCount("0");
                    }
                    // A missing or empty "commentsCount" is normalised to "0", so callers always
                    // get a numeric string.
                    if (TextUtils.isEmpty(viewCountModel.getCommentCount())) {
                        viewCountModel.setCommentCount("0");
                    }
                    viewCommentCountModelList.add(viewCountModel);
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return viewCommentCountModelList;
    }

    /**
     * Same collaborator mapping as parseCommentsToInsert, but returns the list without writing
     * anything to local storage; an absent "data" or "collaborators" gives an empty list.
     */
    public static List<ContactViewModel> parseCollaborators(String response) {
        List<ContactViewModel> collaborators = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject dataObj = object.optJSONObject("data");
            if (dataObj != null) {
                JSONArray collaborator = dataObj.optJSONArray("collaborators");
                if (collaborator != null) {
                    for (int i = 0; i < collaborator.length(); i++) {
                        JSONObject collabObject = collaborator.getJSONObject(i);
                        ContactViewModel collabPeople = new ContactViewModel();
                        collabPeople.setContactZuid(collabObject.optString("fromZuId"));
                        collabPeople.setContactFirstName(collabObject.optString("fromDisplayName"));
                        collabPeople.setContactEmailAddress(collabObject.optString("emailId"));
                        collabPeople.setZaId(collabObject.optString("zaId"));
                        collaborators.add(collabPeople);
                    }
                }
            }
        } catch (Exception e) {
            JAnalyticsUtil.setNotFatalException(e);
        }
        return collaborators;
    }
}
