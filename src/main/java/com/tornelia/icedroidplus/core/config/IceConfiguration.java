/*
 * Provides static configuration strings; isFeatureEnabled derives its result from getFirstValue
 * alone, using Utility.isBlank to decide whether the first value counts as set.
 */
package com.tornelia.icedroidplus.core.config;

import com.tornelia.icedroidplus.core.global.utility.Utility;

public class IceConfiguration {

    public static boolean isFeatureEnabled() {
        return !Utility.isBlank(getFirstValue());
    }

    public static String getFirstValue() {
        return "";
    }

    public static String getSecondValue() {
        return "";
    }

    public static String getThirdValue() {
        return "";
    }
}
