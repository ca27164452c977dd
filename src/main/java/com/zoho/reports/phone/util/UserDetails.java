/*
 * Mutable holder of one account's identity, locale and session values, filled field by field
 * through setters. ParseUtil's user parsers set the ZUID, names, time zones, locales and email
 * addresses. Auth token, ticket, data centre, domain prefix, base domain and the prefix flag are
 * not set by those parsers.
 */
package com.zoho.reports.phone.util;

import java.util.LinkedList;

public class UserDetails
{
	private String authToken;
	private String ticket;
	private String dataCentre;
	private String domainPrefix;
	private String baseDomain;
	private String userName;
	private String mEmailAddress;
	private String mZuID;
	private String mServerTimeZone;
	private String mServerLocale;
	private String mUserTimeZone;
	private String mUserLocale;
	private String mFullName;
	private boolean mIsPrfxAvailable;
	/**
	 * Starts empty and is never replaced, so getEmailAddressList never returns null.
	 */
	private LinkedList<String> mEmailAddressList = new LinkedList<String>();

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserName()
	{
		return mFullName;
	}

	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	public String getAuthToken()
	{
		return authToken;
	}

	public void setTicket(String ticket)
	{
		this.ticket = ticket;
	}

	public String getTicket()
	{
		return ticket;
	}

	public void setDataCentre(String dataCentre)
	{
		this.dataCentre = dataCentre;
	}

	public String getDataCentre()
	{
		return dataCentre;
	}

	public void setDomainPrefix(String domainPrefix)
	{
		this.domainPrefix = domainPrefix;
	}

	public String getDomainPrefix()
	{
		return domainPrefix;
	}

	public void setBaseDomain(String baseDomain)
	{
		this.baseDomain = baseDomain;
	}

	public String getBaseDomain()
	{
		return baseDomain;
	}

	/**
	 * Holds the primary address separately from the list; parseUserDetails sets it to the first
	 * collected email.
	 */
	public void setEmailAddress(String mEmailAddress)
	{
		this.mEmailAddress = mEmailAddress;
	}

	public String getEmailAddress()
	{
		return mEmailAddress;
	}

	public void setZuId(String mZuID)
	{
		this.mZuID = mZuID;
	}

	public String getZuId()
	{
		return mZuID;
	}

	public void setServerTimeZone(String mServerTimeZone)
	{
		this.mServerTimeZone = mServerTimeZone;
	}

	public String getServerTimeZone()
	{
		return mServerTimeZone;
	}

	public void setServerLocale(String mServerLocale)
	{
		this.mServerLocale = mServerLocale;
	}

	public String getServerLocale()
	{
		return mServerLocale;
	}

	public void setUserTimeZone(String mUserTimeZone)
	{
		this.mUserTimeZone = mUserTimeZone;
	}

	public String getUserTimeZone()
	{
		return mUserTimeZone;
	}

	public void setUserLocale(String mUserLocale)
	{
		this.mUserLocale = mUserLocale;
	}

	public String getUserLocale()
	{
		return mUserLocale;
	}

	public void setFullName(String mFullName)
	{
		this.mFullName = mFullName;
	}

	public String getFullName()
	{
		return mFullName;
	}

	public void setIsPrfxAvailable(boolean mIsPrfxAvailable)
	{
		this.mIsPrfxAvailable = mIsPrfxAvailable;
	}

	public boolean isPrfxAvailable()
	{
		return mIsPrfxAvailable;
	}

	/**
	 * Appends to the existing list instead of replacing it, so two calls add up both lists. A null
	 * argument makes addAll throw NullPointerException.
	 */
	public void setEmailAddressList(LinkedList<String> mEmailAddressList)
	{
		this.mEmailAddressList.addAll(mEmailAddressList);
	}

	/**
	 * Returns the live internal list, so a caller's changes alter this object.
	 */
	public LinkedList<String> getEmailAddressList()
	{
		return mEmailAddressList;
	}
}
