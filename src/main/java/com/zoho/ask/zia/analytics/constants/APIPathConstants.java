/*
 * Holds server path fragments for the SDK's requests. getAskZiaPath picks one of two base paths
 * from AskZiaSDK.isIsWhiteLabeled, and the report and suggestion paths are fixed.
 */
package com.zoho.ask.zia.analytics.constants;

import com.zoho.ask.zia.analytics.AskZiaSDK;

public class APIPathConstants
{
    private static final String ASK_ZIA_API = "/mobileview/askzia/";
    private static final String ASK_ZIA_API_WHITE_LABEL = "/mobileview/ask/";

    public static final String QUERY_SUGGESTION_API = "/zia/reportsnlp/querysuggestions";
    public static final String SUGGESTION_API = "/mobileview/reportsnlp/getsuggestions";
    public static final String CREATE_REPORT_API = "/mobileview/reportsnlp/createreport";

    /**
     * The flag is checked on every call, so the result follows its current value rather than its
     * value when the class loaded.
     */
    public static String getAskZiaPath()
    {
        if(AskZiaSDK.isIsWhiteLabeled())
        {
            return ASK_ZIA_API_WHITE_LABEL;
        }
        return ASK_ZIA_API;
    }
}
