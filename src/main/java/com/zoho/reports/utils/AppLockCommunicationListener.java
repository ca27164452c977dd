/*
 * Reacts to app-lock library events, but only a forgotten PIN or reaching the maximum number of
 * attempts does anything. Both clear all stored lock data and restart the app on the
 * ApplockSignout screen. Every other event is ignored.
 */
package com.zoho.reports.utils;

import android.content.Intent;

import com.zoho.applock.AppLockListener;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.activities.ApplockSignout;

public class AppLockCommunicationListener implements AppLockListener {
    @Override
    public void passcodeOnboardOn() {
    }

    @Override
    public void durationStatus(int durationCode) {
    }

    @Override
    public void passcodeOn() {
    }

    @Override
    public void passcodeOff() {
    }

    @Override
    public void passcodeChange() {
    }

    @Override
    public void fingerprintOn() {
    }

    @Override
    public void fingerprintOff() {
    }

    @Override
    public void forgotPin(int sessionId) {
        // Lock data is cleared before the sign-out screen starts. FLAG_ACTIVITY_NEW_TASK is needed
        // because the intent is started from the application context, and FLAG_ACTIVITY_CLEAR_TASK
        // drops the existing back stack so earlier screens cannot be reached.
        AppGlobal.appGlobalInstance.appLock.clearAllAppLockData();
        Intent intent =new Intent(AppGlobal.appGlobalInstance, ApplockSignout.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppGlobal.appGlobalInstance.startActivity(intent);
    }

    @Override
    public void successAttempt(int sessionId) {
    }

    @Override
    public void maxAttemptsReached(int sessionId) {
        // Same handling as forgotPin.
        AppGlobal.appGlobalInstance.appLock.clearAllAppLockData();
        Intent intent =new Intent(AppGlobal.appGlobalInstance, ApplockSignout.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppGlobal.appGlobalInstance.startActivity(intent);
    }
}
