/*
 * Static access point for the brand module's default string value.
 */
package com.tornelia.icedroidplus.brand.config;

public class BrandIceConfiguration {

    public static String getDefaultString() {
        return "";
    }

}
