package com.zoho.ask.zia.analytics;

/**
 * Implement this interface for client theming. Can be used to override the default colors used in Ask Zia SDK.
 */

public interface AskZiaThemeInterface {

    /**
     * Client primary color.
     * @return Integer color value.
     */

    int getPrimaryColor();
    /**
     * Client primary color dark.
     * @return Integer color value.
     */


    int getPrimaryDarkColor();

    /**
     * Client primary accent color.
     * @return Integer color value.
     */

    int getAccentColor();

}
