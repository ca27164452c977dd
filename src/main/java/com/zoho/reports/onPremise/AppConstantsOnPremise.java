/*
 * Holds preference keys, header names and URL pieces for on-premise server mode. Most fields are
 * constants, but baseUrl, productName, iPreports and the URL fields are mutable statics shared by
 * every class that reads them.
 */
package com.zoho.reports.onPremise;

import com.zoho.reports.phone.util.UrlConstant;

public class AppConstantsOnPremise {
	public static final String KEY_AUTHTOKEN = "IAMAUTHTOKEN";
	public static final String KEY_ZUID = "zuid";
	public static final String KEY_ZOID = "zoid";
	public static final String KEY_FULLNAME = "fullname";
	public static final String KEYLOGINNAME = "loginname";
	public static final String KEY_EMAILID = "emailId";
	public static final String KEY_USERLOCALE = "userlocale";
	public static final String KEY_USERTIIMEZONE = "usertimezone";
	public static final String KEY_SERVERTIMEZONE = "servertimezone";
	public static final String KEY_IS_USER_LOGGED_IN = "IS_USER_LOGGED_IN";
	public static final String KEY_INPUT_OPTION = "inputOption";
	public static final String KEY_INITIAL_DOWNLOAD = "initialDownload";
	public static final String KEY_IS_CONNECTION_SUCCESSFUL = "isConnectionSuccessful";
	public static final String INPUT_OPTION_ADDRESS = "1";
	public static final String INPUT_OPTION_HOSTNAME = "2";
 	/**
 	 * Mutable and starts empty.
 	 */
 	public static String baseUrl="";
	public static String productName ="Zoho Analytics";
	public static final String HEADER_USER_AGENT = "User-Agent";
	public static final String HEADER_APP_USER_AGENT = "app-user-agent";
	public static final String HEADER_APP_USER_AGENT_VALUE = "APLUS_android_V2.0";
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String KEY_ADDRESS="address";

	public static String iPreports="/ipreports";
	/**
	 * Computed once when the class initialises, from the value baseUrl has at that moment, which
	 * is empty. It therefore starts as "/" plus UrlConstant.ipreportsConstant, and later
	 * assignments to baseUrl do not change it.
	 */
	public static String baseUrlIpreports=baseUrl+"/"+ UrlConstant.ipreportsConstant;
	public static String  privacyPolicyUrl="https://www.zoho.com/privacy.html";  //No i18n
	public static String  serviceUrl="https://www.zoho.com/privacy.html"; //No i18n


}
