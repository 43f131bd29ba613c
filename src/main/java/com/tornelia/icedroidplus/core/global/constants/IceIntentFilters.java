/*
 * Holds four action strings, for a geofence update, enter and exit and for a received push, as
 * mutable static fields.
 */
package com.tornelia.icedroidplus.core.global.constants;

public class IceIntentFilters {
    public static String geofenceUpdateAction = "com.tornelia.icedroidplus.GEOFENCE_UPDATE";
    public static String geofenceEnterAction = "com.tornelia.icedroidplus.GEOFENCE_ENTER";
    public static String geofenceExitAction = "com.tornelia.icedroidplus.GEOFENCE_EXIT";
    public static String pushReceivedAction = "com.tornelia.icedroidplus.PUSH_RECEIVED";


}
