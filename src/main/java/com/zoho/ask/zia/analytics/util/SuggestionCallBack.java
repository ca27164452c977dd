package com.zoho.ask.zia.analytics.util;

import com.zoho.ask.zia.analytics.model.Suggestion;

import java.util.List;

/**
 * Receives the lists parsed by APIUtil.sendSuggestedQueryRequest, on the main thread.
 */
public interface SuggestionCallBack {

    void onSuggestedQuerySuccess(List<Suggestion> suggestions);

    void onRecentSearchSuccess(List<Suggestion> recentSearches);
}
