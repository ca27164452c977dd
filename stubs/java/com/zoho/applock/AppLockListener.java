/*
 * Stand-in for the app-lock library (not served here): the events AppLock reports to the app.
 */
package com.zoho.applock;

public interface AppLockListener {
    void passcodeOnboardOn();

    void durationStatus(int durationCode);

    void passcodeOn();

    void passcodeOff();

    void passcodeChange();

    void fingerprintOn();

    void fingerprintOff();

    void forgotPin(int sessionId);

    void successAttempt(int sessionId);

    void maxAttemptsReached(int sessionId);
}
