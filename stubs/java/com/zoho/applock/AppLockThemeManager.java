/*
 * Stand-in for the app-lock library (not served here): the colours, font and theme the app gives
 * the lock screens. The stand-in shows no lock screen.
 */
package com.zoho.applock;

import android.graphics.Typeface;

public abstract class AppLockThemeManager {
    public abstract int getPrimaryColor();

    public abstract int getAccentColor();

    public abstract Typeface getTextTypeface();

    public abstract int getThemeId();

    public abstract int getDefaultLabelColor();

    public abstract int getErrorLabelColor();

    public abstract int getAlertDialogButtonColor();

    public abstract int getSettingsActionBarTitleColor();
}
