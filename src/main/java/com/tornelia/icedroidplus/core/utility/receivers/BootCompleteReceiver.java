package com.tornelia.icedroidplus.core.utility.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornelia.icedroidplus.core.activities.IceApplication;
import com.tornelia.icedroidplus.core.global.location.IceLocationManager;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

/**
 * When the device boots, this receiver either launches the application (in-room
 * devices) or starts monitoring the hotel region.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IceLogger.debug("BootCompleteReceiver",
                "boot complete, receiever called");

        // determine if we need to launch the app or geofence
        GlobalSettings globals = GlobalSettings.getInstance().initialize(
                context);
        // remoteSettingsEnabled (an in-room device) is read only after initialize, because at boot
        // this receiver may be the first code to run in the process.
        if (globals.remoteSettingsEnabled) {
            // room tablet, no geofence
            IceLogger.debug("BootCompleteReceiver",
                    "this is an in-room device");

            // launch intent for full application
            Intent i = new Intent(context, IceApplication.class);
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            // When the cache has no hotel location, these defaults reach createRegion unchanged:
            // -9999 for both coordinates and a radius of 0.
            float hotelLatitude = -9999.00f;
            float hotelLongitude = -9999.0f;
            float hotelRadius = 0.0f;

            // retrieve from cache
            hotelLatitude = IceCache.getFloat(context, "hotelLat", hotelLatitude);
            hotelLongitude = IceCache.getFloat(context, "hotelLng", hotelLongitude);
            hotelRadius = IceCache.getFloat(context, "hotelRad", hotelRadius);

            // start monitoring the hotel region
            IceLocationManager.getInstance().startMonitoring(
                    context, IceLocationManager.getInstance().createRegion(hotelLatitude,
                            hotelLongitude, hotelRadius), IceCache.getString(context,
                            "hotelName", ""));
        }
    }
    
}
