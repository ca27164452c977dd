/*
 * Fetches query suggestions from the SDK's server and turns the server's JSON into model lists,
 * and also builds the request body for a suggestion lookup. sendSuggestedQueryRequest sends an
 * asynchronous request through GZippedHttpRequestHandler and passes the parsed results to a
 * SuggestionCallBack, using parseSuggestedQuery for each list. parseFolders and parseDashboards
 * read positional row arrays nested under "data". Each returns the items collected before any
 * parse error, or an empty list. getJSONForSuggestion assembles a new request object from the
 * typed query and optional model state. No state is shared between calls apart from the log tag.
 */
package com.zoho.ask.zia.analytics.util;

import android.util.Log;

import com.zoho.ask.zia.analytics.AskZiaSDK;
import com.zoho.ask.zia.analytics.model.DashBoard;
import com.zoho.ask.zia.analytics.model.SDKObject;
import com.zoho.ask.zia.analytics.model.Suggestion;
import com.zoho.ask.zia.analytics.model.SuggestionModel;
import com.zoho.ask.zia.analytics.network.GZippedHttpRequestHandler;
import com.zoho.ask.zia.analytics.network.NetworkRequestCallBack;
import com.zoho.ask.zia.analytics.network.NetworkRequestError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APIUtil to get suggestions, parse folders and dashboards.
 */
public class APIUtil {

    private static final String TAG = "APIUtil";

    /**
     * Returns nothing; results reach the caller only through the callback's two success methods.
     */
    public static void sendSuggestedQueryRequest(String dbId, final SuggestionCallBack suggestionCallBack) {
        GZippedHttpRequestHandler httpRequestHandler = new GZippedHttpRequestHandler();
        NetworkRequestCallBack requestCallBack = new NetworkRequestCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without "querysuggestion" triggers no callback. A missing
                    // "recentsuggestion" is replaced by an empty array, so onRecentSearchSuccess
                    // is still called, with an empty list.
                    if(jsonObject.has("querysuggestion")) {
                        JSONArray suggestions = jsonObject.optJSONArray("querysuggestion");
                        JSONArray recentSearchSuggestions = jsonObject.optJSONArray("recentsuggestion");
                        if (recentSearchSuggestions == null) {
                            recentSearchSuggestions = new JSONArray();
                        }
                        // Suggested queries are always delivered before recent searches.
                        suggestionCallBack.onSuggestedQuerySuccess(parseSuggestedQuery(suggestions));
                        suggestionCallBack.onRecentSearchSuccess(parseSuggestedQuery(recentSearchSuggestions));
                    }
                } catch (JSONException e) {
                    //Not needed for now.
                }
            }

            @Override
            public void onFailure(NetworkRequestError error) {

            }
        };
        String url = AskZiaSDK.getServerHost() + "/zia/reportsnlp/querysuggestions?DBID=" + dbId;
        httpRequestHandler.sendHTTPRequest(url, "", requestCallBack);
    }

    /**
     * Builds one Suggestion per array element, in array order. It copies the "query" string and
     * the nested "queryjson" object, and the opt accessors fall back to defaults when either key
     * is absent.
     */
    public static List<Suggestion> parseSuggestedQuery(JSONArray suggestions) {
        List<Suggestion> suggestionList = new ArrayList<>();
        for (int i=0; i<suggestions.length(); i++) {
            JSONObject json = suggestions.optJSONObject(i);
            Suggestion suggestion = new Suggestion();
            suggestion.setSuggestedQuery(json.optString("query"));
            suggestion.setQueryJSONForStatements(json.optJSONObject("queryjson"));

            suggestionList.add(suggestion);
        }
        return suggestionList;
    }

    /**
     * Expects {"data":{"folderListValues":[row, ...]}}, where each row is positional: index 0 is
     * the id, 1 the name and 8 the default flag. A row with fewer than nine entries throws, which
     * stops parsing and keeps the folders already added.
     */
    public static List<SDKObject> parseFolders(String folders) {
        List<SDKObject> folderList = new ArrayList<>();
        try {
            JSONObject folderJSON = new JSONObject(folders);
            if(folderJSON.has("data")) {
                JSONObject data = folderJSON.getJSONObject("data");
                if(data.has("folderListValues")){
                    JSONArray folderListValues = data.getJSONArray("folderListValues");
                    for (int i=0; i<folderListValues.length(); i++){
                        JSONArray folder = folderListValues.getJSONArray(i);
                        SDKObject f = new SDKObject();
                        f.setId(folder.getString(0));
                        f.setName(folder.getString(1));
                        f.setDefault(folder.getBoolean(8));
                        folderList.add(f);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return folderList;
    }

    /**
     * Each row is either [id, name] or [id, name, [[tabId, tabName], ...]]. For example,
     * ["5","Sales",[["7","Q1"]]] gives dashboard 5, marked tabbed, with one tab 7 named Q1.
     */
    public static List<DashBoard> parseDashboards(String dashboards) {
        List<DashBoard> dashboardList = new ArrayList<>();
        try {
            JSONObject dashboardsJSON = new JSONObject(dashboards);
            if(dashboardsJSON.has("data")) {
                JSONObject data = dashboardsJSON.getJSONObject("data");
                if(data.has("values")) {
                    JSONArray values = data.getJSONArray("values");
                    for (int i = 0; i < values.length(); i++) {
                        JSONArray dashboardRow = values.getJSONArray(i);
                        DashBoard dashBoard = new DashBoard();
                        dashBoard.setId(dashboardRow.getString(0));
                        dashBoard.setName(dashboardRow.getString(1));
                        if(dashboardRow.length() > 2) {
                            dashBoard.setTabbedDashBoard(true);
                            JSONArray tabValues = dashboardRow.getJSONArray(2);
                            for (int j=0; j<tabValues.length(); j++) {
                                JSONArray tab = tabValues.getJSONArray(j);
                                SDKObject tabObject = new SDKObject();
                                tabObject.setId(tab.getString(0));
                                tabObject.setName(tab.getString(1));
                                dashBoard.addTabbedDB(tabObject);
                            }
                        }
                        dashboardList.add(dashBoard);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return dashboardList;
    }

    /**
     * Sets resv to 2, puts the query under both "eq" and "sugaf", and leaves "rid" blank. If a
     * JSONException occurs, the partly filled object is still returned.
     */
    public static JSONObject getJSONForSuggestion(String query, SuggestionModel suggestionModel, Suggestion suggestion) {
        JSONObject reqJSON = new JSONObject();
        try {
            reqJSON.put("resv", 2);
            reqJSON.put("eq", query);
            reqJSON.put("sugaf", query);
            reqJSON.put("rid", "");
            // Without a model, servinfo and seninfo hold the literal string "{}" rather than JSON
            // objects.
            if(suggestionModel != null) {
                reqJSON.put("servinfo", suggestionModel.getServerInfoJSON());
                reqJSON.put("seninfo", suggestionModel.getSentenceInfoJSON());
            } else {
                reqJSON.put("servinfo", "{}");
                reqJSON.put("seninfo", "{}");
            }
            // "si" is added only when a Suggestion is given, and it wraps that suggestion's info
            // in a JSONArray.
            if(suggestion != null) {
                reqJSON.put("si", new JSONArray(suggestion.getSuggestionInfo()));
            }
        } catch (JSONException e) {
            Log.d(TAG, "JSON exception while creating a Json for get suggestion");
        }
        return reqJSON;
    }
}
