package com.zoho.ask.zia.analytics.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A question offered to the user, with the statement JSON the server gave for it.
 */
public class Suggestion {
    private String suggestedQuery;
    private JSONObject queryJSONForStatements;

    public String getSuggestedQuery() {
        return suggestedQuery;
    }

    public void setSuggestedQuery(String suggestedQuery) {
        this.suggestedQuery = suggestedQuery;
    }

    public JSONObject getQueryJSONForStatements() {
        return queryJSONForStatements;
    }

    public void setQueryJSONForStatements(JSONObject queryJSONForStatements) {
        this.queryJSONForStatements = queryJSONForStatements;
    }

    /**
     * The statement info ("si") of the query JSON as JSON array text; "[]" when it has none.
     */
    public String getSuggestionInfo() {
        JSONArray info = queryJSONForStatements != null ? queryJSONForStatements.optJSONArray("si") : null;
        return info != null ? info.toString() : "[]";
    }
}
