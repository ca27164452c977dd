/*
 * Stand-in for the analytics SDK (not served here): the user the analytics would be tied to; no
 * analytics service is reached.
 */
package com.zoho.apptics.common;

public class AppticsUser {
    public static final AppticsUser INSTANCE = new AppticsUser();

    private AppticsUser() {
    }

    public void setUser(String userId) {
    }

    public void removeUser(String userId) {
    }
}
