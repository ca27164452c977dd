/*
 * Stand-in for the sign-in SDK (not served here): the signed-in user that IAMOAuth2SDK keeps.
 */
package com.zoho.accounts.zohoaccounts;

public class UserData {
    private final String zuid;
    private final String email;
    private final String displayName;
    private final String location;
    private final DCLData dclData;

    UserData(String zuid, String email, String displayName, String location, DCLData dclData) {
        this.zuid = zuid;
        this.email = email;
        this.displayName = displayName;
        this.location = location;
        this.dclData = dclData;
    }

    public String getZuid() {
        return zuid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLocation() {
        return location;
    }

    public DCLData getDCLData() {
        return dclData;
    }
}
