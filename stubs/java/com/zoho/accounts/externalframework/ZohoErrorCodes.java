/*
 * Stand-in for the on-premise sign-in SDK (not served here): errors of a token fetch. The
 * stand-in's login never fails, so it names none.
 */
package com.zoho.accounts.externalframework;

public enum ZohoErrorCodes {
}
