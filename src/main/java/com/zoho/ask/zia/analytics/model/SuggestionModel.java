package com.zoho.ask.zia.analytics.model;

import org.json.JSONObject;

/**
 * Conversation state the server returns with each answer ("servinfo" and "seninfo"); it is sent
 * back with the next question.
 */
public class SuggestionModel {
    private final JSONObject serverInfoJSON;
    private final JSONObject sentenceInfoJSON;

    public SuggestionModel(JSONObject serverInfoJSON, JSONObject sentenceInfoJSON) {
        this.serverInfoJSON = serverInfoJSON != null ? serverInfoJSON : new JSONObject();
        this.sentenceInfoJSON = sentenceInfoJSON != null ? sentenceInfoJSON : new JSONObject();
    }

    public JSONObject getServerInfoJSON() {
        return serverInfoJSON;
    }

    public JSONObject getSentenceInfoJSON() {
        return sentenceInfoJSON;
    }
}
