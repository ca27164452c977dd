/*
 * Stand-in for the client-portal sign-in SDK (not served here): errors of a token fetch; no_user
 * is the one the stand-in gives, when no user is signed in.
 */
package com.zoho.accounts.clientframework;

public enum IAMErrorCodes {
    no_user
}
