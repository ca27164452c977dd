package com.zoho.reports.phone.sso

/**
 * class to store signin related common block of codes
 */

class SignInAction(val onAction: () -> Unit)
