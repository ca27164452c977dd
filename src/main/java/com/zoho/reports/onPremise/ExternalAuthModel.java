package com.zoho.reports.onPremise;

/**
 * OAuth client details of an on-premise server, read from its getOAuthDetails response, plus the
 * accounts url the caller adds. A failed request yields an empty model, which
 * AppGlobal.initExternalSSOKit ignores.
 */
public class ExternalAuthModel {
    private String status;
    private String client_id;
    private String client_secret;
    private String redirect_url;
    private String accountsUrl;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getAccountsUrl() {
        return accountsUrl;
    }

    public void setAccountsUrl(String accountsUrl) {
        this.accountsUrl = accountsUrl;
    }
}
