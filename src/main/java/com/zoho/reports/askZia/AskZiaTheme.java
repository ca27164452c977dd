package com.zoho.reports.askZia;

import com.zoho.ask.zia.analytics.AskZiaThemeInterface;
import com.zoho.reports.R;
import com.zoho.reports.phone.util.AppUtil;

/**
 * Gives the question screen the app's theme colours. The SDK creates it by class name, so it keeps a
 * public no-arg constructor.
 */
public class AskZiaTheme implements AskZiaThemeInterface {

    public AskZiaTheme() {
    }

    @Override
    public int getPrimaryColor() {
        return AppUtil.instance.getThemeColor(R.attr.themePrimary);
    }

    @Override
    public int getPrimaryDarkColor() {
        return AppUtil.instance.getThemeColor(R.attr.colorPrimaryDark);
    }

    @Override
    public int getAccentColor() {
        return AppUtil.instance.getThemeColor(R.attr.colorAccent);
    }
}
