/*
 * Builds the app's base web addresses as static strings from the domainZoho and domainAnalytics
 * parts.
 */
package com.zoho.reports.phone.util;

public class UrlConstant {

	public static  String domainZoho = "zoho";

	public static  String domainAnalytics = "analytics";

	/**
	 * Derived fields are computed once, in textual order, when the class initializes, so later
	 * assignments to domainZoho or domainAnalytics leave them unchanged.
	 */
	public static String signUpUrl = "https://"+domainAnalytics+"."+domainZoho+".com/mobile/ZAMobileSignup.jsp";

	public static  String mproxyUrl = "https://dashboards."+domainZoho+".com";
	
	public static String ipreportsConstant = "/za";
	
	public static  String analyticsUrl = "https://"+ domainAnalytics +"."+domainZoho+".com";

	public static String contactsUrl = "https://contacts."+domainZoho+".com";
	
	public static String accountsUrl = "https://accounts."+domainZoho+".com";

	public static String feedbackUrl = mproxyUrl+ipreportsConstant+"/v2/submitfeedback";

	/**
	 * Ends in a dot, so a domain suffix must follow it.
	 */
	public static String analyticsBaseUrl = "https://"+domainAnalytics+".";

}
