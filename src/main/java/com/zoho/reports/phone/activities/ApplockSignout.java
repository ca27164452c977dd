/*
 * Exists only to sign the user out: on creation it applies the app theme and calls signout with
 * this activity.
 */
package com.zoho.reports.phone.activities;

import android.os.Bundle;

import com.zoho.reports.phone.util.AppUtil;

public class ApplockSignout extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(AppUtil.instance.getTheme());
        AppUtil.instance.signout(this, true);
    }
}
