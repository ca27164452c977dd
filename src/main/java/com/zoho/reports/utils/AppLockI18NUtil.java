/*
 * Resolves a string resource by its name through the application's resources.
 */
package com.zoho.reports.utils;

import com.zoho.reports.phone.AppGlobal;

public class AppLockI18NUtil{

    public String getI18NString(String key) {
        // getIdentifier yields 0 for an unknown key, and getString then throws
        // Resources.NotFoundException.
        int resId = AppGlobal.appGlobalInstance.getResources().getIdentifier(key, "string", AppGlobal.appGlobalInstance.getPackageName());
        return AppGlobal.appGlobalInstance.getResources().getString(resId);
    }

}
