/*
 * One fixed array of scope name strings for search and metadata access, read by callers in the
 * order listed.
 */
package com.zoho.ask.zia.analytics.constants;

public class ScopeConstants
{
    public static final String [] SEARCH_SCOPES =
    {
        "ZohoAnalytics.metadata.all",
        "zohosearch.widgetapi.READ",
        "zohoreports.search.read",
        "zohosearch.searchapi.READ",
        "zohosearch.securesearch.READ"
    };
}
