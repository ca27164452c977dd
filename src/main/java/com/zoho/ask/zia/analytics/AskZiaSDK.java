/*
 * Keeps the question screen's process-wide state in static fields: the auth and theme
 * implementations created from the config, the workspace list and selected workspace mirrored into
 * private preferences, and in-memory caches of the selected workspace's folders and dashboards.
 * initialize must run before anything else, because the other methods read the context, config and
 * auth implementation it sets. Folder and dashboard fetches build their URLs from the server host
 * and the selected workspace id. They cache a result only if that workspace is still selected when
 * the answer arrives.
 */
package com.zoho.ask.zia.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zoho.ask.zia.analytics.activity.AskZiaChatActivity;
import com.zoho.ask.zia.analytics.constants.APIPathConstants;
import com.zoho.ask.zia.analytics.model.AskZiaWorkSpace;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.model.SDKObject;
import com.zoho.ask.zia.analytics.network.GZippedHttpRequestHandler;
import com.zoho.ask.zia.analytics.network.NetworkRequestCallBack;
import com.zoho.ask.zia.analytics.network.NetworkRequestError;
import com.zoho.ask.zia.analytics.util.APIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry point of the question screen. The host initialises it once with an AskZiaConfig, hands it the
 * workspace list and the selected workspace, and opens the chat page. The selected workspace and
 * the list are kept in the SDK's own preferences; folders and dashboards of the selected workspace
 * are cached in memory.
 */
public class AskZiaSDK {

    /**
     * Name of the preferences file. Both keys below hold a JSON array of [id, name] pairs written
     * by toJSON.
     */
    private static final String PREFERENCES = "askzia_sdk";
    private static final String KEY_SELECTED_WORKSPACE = "selected_workspace";
    private static final String KEY_WORKSPACE_LIST = "workspace_list";

    private static Context appContext;
    private static AskZiaConfig config;
    private static boolean isDebug;
    private static AskZiaAuthInterface authImpl;
    private static AskZiaThemeInterface themeImpl;

    /**
     * For the two caches, null means nothing is cached for the selected workspace. workSpaceList
     * itself is never null.
     */
    private static AskZiaWorkSpace selectedWorkSpace;
    private static List<SDKObject> workSpaceList = new ArrayList<>();
    private static List<SDKObject> folderList;
    private static List<DashBoard> dashboardList;

    /**
     * Creates the auth and theme classes named in the config through their no-arg constructors and
     * restores the workspace state saved earlier.
     */
    public static void initialize(Context context, AskZiaConfig askZiaConfig, boolean debug) {
        // The application context is kept rather than the caller's context, so these statics
        // outlive any single activity.
        appContext = context.getApplicationContext();
        config = askZiaConfig;
        isDebug = debug;
        // Each named class needs a public no-arg constructor, and a class of the wrong type fails
        // on this cast with ClassCastException.
        authImpl = (AskZiaAuthInterface) newInstance(askZiaConfig.getAuthImplClassName());
        themeImpl = (AskZiaThemeInterface) newInstance(askZiaConfig.getThemeImplClassName());
        // This reads preferences, so it must come after appContext is set.
        restoreWorkSpaces();
    }

    /**
     * Any failure to find or construct the class is rethrown as IllegalArgumentException with the
     * cause attached, so initialize fails at once.
     */
    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ApplicationInfo getAppInfo() {
        return config.getApplicationInfo();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static String getServerHost() {
        return authImpl.getServerHost();
    }

    /**
     * Unlike getServerHost, this answers false instead of calling through while no auth
     * implementation is set.
     */
    public static boolean isIsWhiteLabeled() {
        return authImpl != null && authImpl.isWhiteLabeled();
    }

    public static void getOAuthToken(TokenFetchCallback tokenFetchCallback) {
        authImpl.getOAuthToken(tokenFetchCallback);
    }

    public static int getColorPrimary() {
        if (themeImpl != null) {
            return themeImpl.getPrimaryColor();
        }
        // Without a theme implementation, all three colour getters fall back to the same toolbar
        // background resource.
        return appContext.getResources().getColor(R.color.askziasdk_toolbar_background_color);
    }

    public static int getColorPrimaryDark() {
        if (themeImpl != null) {
            return themeImpl.getPrimaryDarkColor();
        }
        return appContext.getResources().getColor(R.color.askziasdk_toolbar_background_color);
    }

    public static int getColorAccent() {
        if (themeImpl != null) {
            return themeImpl.getAccentColor();
        }
        return appContext.getResources().getColor(R.color.askziasdk_toolbar_background_color);
    }

    /**
     * Opens the chat page for the selected workspace; without one, the page asks for a workspace.
     */
    public static void openAskZiaPage() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(appContext, AskZiaChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public static synchronized AskZiaWorkSpace getSelectedWorkSpace() {
        return selectedWorkSpace;
    }

    /**
     * Selecting another workspace drops the cached folders and dashboards of the previous one.
     */
    public static synchronized void setSelectedWorkSpace(AskZiaWorkSpace workSpace) {
        // The caches are dropped when there was no selection or when isSame reports a different
        // workspace. Selecting the same workspace again keeps them.
        if (selectedWorkSpace == null || !selectedWorkSpace.isSame(workSpace)) {
            folderList = null;
            dashboardList = null;
        }
        selectedWorkSpace = workSpace;
        // The selection is saved as a one-element array, or an empty one for null, so
        // restoreWorkSpaces can read it with the same fromJSON as the list. For example, id "7"
        // with name "Sales" is saved as [["7","Sales"]].
        JSONArray saved = toJSON(workSpace == null ? Collections.<SDKObject>emptyList() : Collections.<SDKObject>singletonList(workSpace));
        getPreferences().edit().putString(KEY_SELECTED_WORKSPACE, saved.toString()).apply();
    }

    /**
     * The list shown by the workspace picker. Each element is an AskZiaWorkSpace.
     */
    public static synchronized List<SDKObject> getWorkSpaceList() {
        // Returns a copy, so callers can't change the stored list.
        return new ArrayList<>(workSpaceList);
    }

    public static synchronized void setWorkSpaceList(List<AskZiaWorkSpace> workSpaces) {
        // Copied so that later changes to the caller's list don't reach the stored one, then
        // persisted for restoreWorkSpaces.
        workSpaceList = new ArrayList<SDKObject>(workSpaces);
        getPreferences().edit().putString(KEY_WORKSPACE_LIST, toJSON(workSpaceList).toString()).apply();
    }

    /**
     * Fetches the folders of the selected workspace; an empty list counts as a failure, since a
     * chart needs a folder to be saved in.
     */
    public static void getFolderList(final FolderListCallBack callBack) {
        // Captured before the request. A reply that arrives after the user switched workspaces is
        // then not cached for the new one, though the callback still receives it.
        final AskZiaWorkSpace workSpace = getSelectedWorkSpace();
        new GZippedHttpRequestHandler().sendHTTPRequest(getFolderListUrl(), "", new NetworkRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                List<SDKObject> folders = APIUtil.parseFolders(response);
                if (folders.isEmpty()) {
                    callBack.onFailure();
                } else {
                    synchronized (AskZiaSDK.class) {
                        if (selectedWorkSpace != null && selectedWorkSpace.isSame(workSpace)) {
                            folderList = folders;
                        }
                    }
                    callBack.onSuccess(folders);
                }
            }

            @Override
            public void onFailure(NetworkRequestError error) {
                callBack.onFailure();
            }
        });
    }

    /**
     * The folders fetched last for the selected workspace; fetched now, waiting for the answer,
     * when there are none yet.
     */
    public static List<SDKObject> getFolderListSynchronously() {
        if (folderList == null) {
            AskZiaWorkSpace workSpace = getSelectedWorkSpace();
            String response = new GZippedHttpRequestHandler().sendHTTPRequestSynchronously(getFolderListUrl(), "");
            // A failed fetch gives null, which is stored, so the next call fetches again while
            // this caller gets an empty list. An empty parsed list is cached as it is, unlike in
            // getFolderList, where it counts as failure.
            List<SDKObject> fetched = response != null ? APIUtil.parseFolders(response) : null;
            synchronized (AskZiaSDK.class) {
                if (selectedWorkSpace != null && selectedWorkSpace.isSame(workSpace)) {
                    folderList = fetched;
                }
            }
            return fetched != null ? fetched : new ArrayList<SDKObject>();
        }
        return folderList != null ? folderList : new ArrayList<SDKObject>();
    }

    public static void getDashboardList(final DashBoardListCallBack callBack) {
        final AskZiaWorkSpace workSpace = getSelectedWorkSpace();
        new GZippedHttpRequestHandler().sendHTTPRequest(getDashboardListUrl(), "", new NetworkRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // There is no empty check here: an empty dashboard list is cached and passed on as
                // a success.
                List<DashBoard> dashboards = APIUtil.parseDashboards(response);
                synchronized (AskZiaSDK.class) {
                    if (selectedWorkSpace != null && selectedWorkSpace.isSame(workSpace)) {
                        dashboardList = dashboards;
                    }
                }
                callBack.onSuccess(dashboards);
            }

            @Override
            public void onFailure(NetworkRequestError error) {
                callBack.onFailure();
            }
        });
    }

    /**
     * The dashboards fetched last for the selected workspace, fetched now when there are none yet.
     * The same objects are returned each time, so a tab picked on one stays with it.
     */
    public static List<DashBoard> getDashboardListSynchronously() {
        if (dashboardList == null) {
            // Captured before the blocking request for the same reason as in the folder fetch: a
            // switch made meanwhile keeps the result out of the new workspace's cache.
            AskZiaWorkSpace workSpace = getSelectedWorkSpace();
            String response = new GZippedHttpRequestHandler().sendHTTPRequestSynchronously(getDashboardListUrl(), "");
            List<DashBoard> fetched = response != null ? APIUtil.parseDashboards(response) : null;
            synchronized (AskZiaSDK.class) {
                if (selectedWorkSpace != null && selectedWorkSpace.isSame(workSpace)) {
                    dashboardList = fetched;
                }
            }
            return fetched != null ? fetched : new ArrayList<DashBoard>();
        }
        return dashboardList != null ? dashboardList : new ArrayList<DashBoard>();
    }

    /**
     * Forgets everything the SDK kept for the signed-in user.
     */
    public static synchronized void clearLocallyCachedData() {
        // Resets memory to the state a first run would restore. Preferences are cleared only after
        // initialize has run, since appContext is needed to open them.
        selectedWorkSpace = null;
        workSpaceList = new ArrayList<>();
        folderList = null;
        dashboardList = null;
        if (appContext != null) {
            getPreferences().edit().clear().apply();
        }
    }

    private static String getFolderListUrl() {
        // Needs a selected workspace, whose getWsID supplies the DBID query value.
        return getServerHost() + APIPathConstants.getAskZiaPath() + "folderlist?DBID=" + getSelectedWorkSpace().getWsID();
    }

    private static String getDashboardListUrl() {
        return getServerHost() + APIPathConstants.getAskZiaPath() + "dashboardlist?DBID=" + getSelectedWorkSpace().getWsID();
    }

    private static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Each workspace becomes a two-element [id, name] array.
     */
    private static JSONArray toJSON(List<SDKObject> workSpaces) {
        JSONArray array = new JSONArray();
        for (SDKObject workSpace : workSpaces) {
            array.put(new JSONArray().put(workSpace.getId()).put(workSpace.getName()));
        }
        return array;
    }

    /**
     * Reverses toJSON. Element 0 must be present (getString), while a missing element 1 reads as
     * an empty string. Parsing stops at the first row that fails and keeps the rows before it.
     */
    private static List<AskZiaWorkSpace> fromJSON(String json) {
        List<AskZiaWorkSpace> workSpaces = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONArray row = array.getJSONArray(i);
                AskZiaWorkSpace workSpace = new AskZiaWorkSpace();
                workSpace.setWsID(row.getString(0));
                workSpace.setWsName(row.optString(1));
                workSpaces.add(workSpace);
            }
        } catch (JSONException e) {
            // A damaged entry is dropped; the host sets the list again.
        }
        return workSpaces;
    }

    private static synchronized void restoreWorkSpaces() {
        SharedPreferences preferences = getPreferences();
        // The "[]" defaults make a first run restore an empty list and no selection.
        workSpaceList = new ArrayList<SDKObject>(fromJSON(preferences.getString(KEY_WORKSPACE_LIST, "[]")));
        List<AskZiaWorkSpace> selected = fromJSON(preferences.getString(KEY_SELECTED_WORKSPACE, "[]"));
        // Only the first stored element is used as the selection.
        selectedWorkSpace = selected.isEmpty() ? null : selected.get(0);
    }
}
