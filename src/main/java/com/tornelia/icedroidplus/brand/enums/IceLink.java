package com.tornelia.icedroidplus.brand.enums;

import java.util.Locale;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * Enum for IceLinks when an "ice://something" url comes up.
 */
public enum IceLink
{
    ABOUT,
    SETTINGS,
    LANGUAGES,
    PROPERTIES;

    /**
     * Checks if the url passed in uses our "ice://" protocol.
     *
     * @param url The url to check for the "ice://" protocol.
     * @return True if the url uses the "ice://" protocol, false if not.
     */
    public static boolean isIceLink(String url)
    {
        return !Utility.isBlank(url) && url.startsWith("ice://");
    }

    /**
     * Translates the "ice://" protocol to an IceLink enum. If the url is not using the
     * "ice://" protocol or if there is no IceLink constant that matches, then it returns
     * null.
     *
     * @param url The url to translate.
     * @return An IceLink enum that corresponds to the url passed in. Null if the IceLink
     * doesn't exist or the url didn't use the "ice://" protocol.
     */
    public static IceLink fromUrl(String url)
    {
        IceLink link = null;
        if (IceLink.isIceLink(url))
        {
            try
            {
                link = IceLink.valueOf(url.replace("ice://", "").toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex)
            {
                // An unsupported link is logged and null is returned, so the exception never
                // reaches callers.
                ex.printStackTrace();
                IceLogger.error("IceLink",
                    "The ice menu link is not supported by brand.");
            }
        }
        return link;
    }
}
