/*
 * Stand-in for the sign-in SDK (not served here): the data-centre details of the signed-in user
 * (location, base domain, accounts URL, prefix flag).
 */
package com.zoho.accounts.zohoaccounts;

public class DCLData {
    private final String location;
    private final String baseDomain;
    private final String accountsUrl;
    private final boolean prefixed;

    DCLData(String location, String baseDomain, String accountsUrl, boolean prefixed) {
        this.location = location;
        this.baseDomain = baseDomain;
        this.accountsUrl = accountsUrl;
        this.prefixed = prefixed;
    }

    public String getLocation() {
        return location;
    }

    public String getBaseDomain() {
        return baseDomain;
    }

    public String getAccountsUrl() {
        return accountsUrl;
    }

    public boolean isPrefixed() {
        return prefixed;
    }
}
