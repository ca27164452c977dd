/*
 * Process-wide static values for the sign-in screens: a mutable slide count and animation flag
 * read by the pager and the slides, the argument key for the page index, and login endpoints,
 * token, ticket, cookie and preference names.
 */
package com.zoho.reports.phone.sso;

public class SSOConstants
{

    /**
     * It starts at 0, so the slide pager shows no pages until this is assigned.
     */
    public static int vSLIDE_SIZE = 0;
    public static final String CURRENT_PAGE_KEY =  "currentPage";
    public static boolean vANIM_FLAG = false;

    public static String serviceBaseurl = "https://accounts.zoho.com";
    public static String serviceBaseurlCn = "https://accounts.zoho.com.cn";
    public static String iamauthtoken="IAMAUTHTOKEN";
    /**
     * Built once at class initialisation from the base URL fields above, so reassigning those
     * fields later does not change these values.
     */
    public static final String SERVICEURL = serviceBaseurl + "/login";
    public static final String SERVICEURL_CN = serviceBaseurlCn + "/login";
    public static final String OPENID_URL=serviceBaseurl+"/openid?openid.ns";
    public static final String SUCCESSURL =  "https://accounts.zoho.com/u/h";
    public static final String DATA_CENTER = "dcl_pfx";
    public static final int TICKET_LOGIN = 11;
    public static final int AUTH_LOGIN = 22;

    public static final String IAMTFATEMPTICKET = "IAMTFATEMPTICKET";
    public static final String IAMAGENTTICKET = "IAMAGENTTICKET";
    public static final String IAMAGENTTICKET_UN = "IAMAGENTTICKET_un";
    public static final String SSO_PREFS = "sso_prefs";
    public static final String TRUST_ME_COOKIE = "trust_me_cookie";

}
