package com.zoho.reports.askZia;

import com.zoho.ask.zia.analytics.AskZiaAuthInterface;
import com.zoho.ask.zia.analytics.TokenFetchCallback;
import com.zoho.reports.phone.util.UrlConstant;
import com.zoho.reports.utils.AuthUtil;
import com.zoho.reports.whiteLabel.constants.WhiteLabelConstants;

/**
 * Gives the question screen the signed-in user's token and the analytics server. The SDK creates it by
 * class name, so it keeps a public no-arg constructor.
 */
public class AuthImpl implements AskZiaAuthInterface {

    public AuthImpl() {
    }

    @Override
    public void getOAuthToken(TokenFetchCallback tokenFetchCallback) {
        // A white-label build asks the client SDK; otherwise the cached token is used.
        if (WhiteLabelConstants.isWhiteLabel) {
            AuthUtil.getClientSDKTokenWithCallback(tokenFetchCallback);
        } else {
            tokenFetchCallback.onTokenFetched(AuthUtil.getOAuthWithPrefix());
        }
    }

    /**
     * Read on each call, since the URL is set after sign-in for the user's data centre.
     */
    @Override
    public String getServerHost() {
        return UrlConstant.analyticsUrl;
    }

    @Override
    public boolean isWhiteLabeled() {
        return WhiteLabelConstants.isWhiteLabel;
    }
}
