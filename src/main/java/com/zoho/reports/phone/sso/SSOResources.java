/*
 * Holds resource ids for the welcome slides in arrays indexed by page, shared through one instance
 * that is created on the first getInstance call.
 */
package com.zoho.reports.phone.sso;

public class SSOResources
{
    int[] textSrc,imgSrc,captionSrc, welcomeHeading;
    int animImageSource;
    int slideSize;

    static SSOResources ssoResource;

    public SSOResources()
    {
    }

    public static SSOResources getInstance()
    {
        if(ssoResource == null)
        {
            ssoResource = new SSOResources();
        }
        return ssoResource;
    }

}
