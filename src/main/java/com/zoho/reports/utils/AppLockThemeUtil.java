/*
 * Supplies the app-lock library's theme values from the app's own theme. The primary, accent,
 * default label and dialog button colors share one rule. On tablets the color comes from
 * getTabColor, which maps the stored tab theme style to a color resource. On phones it is the
 * resolved themePrimary attribute. The theme id is the tab theme on every device, the error and
 * action-bar title colors are fixed resources, and no typeface is supplied.
 */
package com.zoho.reports.utils;

import android.graphics.Typeface;

import com.zoho.applock.AppLockThemeManager;
import com.zoho.reports.R;
import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.util.AppUtil;

public class AppLockThemeUtil extends AppLockThemeManager {

    @Override
    public int getPrimaryColor() {
        if(AppUtil.instance.isTablet()) {
            return getTabColor();
        }
        else{
            return AppUtil.instance.getThemeColor(R.attr.themePrimary);
        }
    }

    @Override
    public int getAccentColor() {
        if(AppUtil.instance.isTablet()) {
            return getTabColor();
        }
        else{
            return AppUtil.instance.getThemeColor(R.attr.themePrimary);
        }
    }

    @Override
    public Typeface getTextTypeface() {
        return null;
    }

    @Override
    public int getThemeId() {
        // Applies on phones as well, unlike the color getters above.
        return AppUtil.instance.getTabTheme();
    }

    /**
     * Maps each of the five tab theme styles to its color, with Red using the app's primary color.
     * Any other theme value falls through the switch and returns the initial value unchanged.
     */
    private int getTabColor(){
        int color= R.color.primary;
        int theme=AppUtil.instance.getTabTheme();
        switch (theme){
            case R.style.AppTheme_NoActionBar_Red:{
                color=AppGlobal.appGlobalInstance.getResources().getColor(R.color.primary);
                break;
            }
            case R.style.AppTheme_NoActionBar_Violet:{
                color=AppGlobal.appGlobalInstance.getResources().getColor(R.color.theme_violet);
                break;
            }
            case R.style.AppTheme_NoActionBar_Orange:{
                color=AppGlobal.appGlobalInstance.getResources().getColor(R.color.theme_orange);
                break;
            }
            case R.style.AppTheme_NoActionBar_Blue:{
                color=AppGlobal.appGlobalInstance.getResources().getColor(R.color.theme_blue);
                break;
            }
            case R.style.AppTheme_NoActionBar_Green:{
                color=AppGlobal.appGlobalInstance.getResources().getColor(R.color.theme_green);
                break;
            }
        }
        return color;
    }

    @Override
    public int getDefaultLabelColor() {
        if(AppUtil.instance.isTablet()) {
            return getTabColor();
        }
        else{
            return AppUtil.instance.getThemeColor(R.attr.themePrimary);
        }
    }

    @Override
    public int getErrorLabelColor() {
        // A fixed resource color, the same on tablets and phones.
        return AppGlobal.appGlobalInstance.getResources().getColor(R.color.error);
    }

    @Override
    public int getAlertDialogButtonColor() {
        if(AppUtil.instance.isTablet()) {
            return getTabColor();
        }
        else{
            return AppUtil.instance.getThemeColor(R.attr.themePrimary);
        }
    }

    @Override
    public int getSettingsActionBarTitleColor() {
        return AppGlobal.appGlobalInstance.getResources().getColor(R.color.white);
    }
}
