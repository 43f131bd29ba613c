package com.tornelia.icedroidplus.core.utility.location;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;
import com.tornelia.icedroidplus.core.global.constants.IceIntentFilters;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

/**
 * Responsible for intercepting geofence triggers and re-broadcasting them.
 */
public class GeofenceIntentService extends IntentService {

    public GeofenceIntentService() {
        // Use the class name as the worker thread name
        super(GeofenceIntentService.class.getSimpleName());
    }

    /**
     * This is where the intent service receives a geofence action and then
     * re-broadcasts to listeners
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // force logging on while handling the event
        boolean prevLogging = IceLogger.debugEnabled;
        // The previous flag is restored at the end only if handling finishes without throwing.
        IceLogger.debugEnabled = true;

        IceLogger.debug(GeofenceIntentService.class.getSimpleName(),
                "GEOFENCE TRIGGER HIT");

        // check for error
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // An event with an error is only logged.
        boolean hasError = event.hasError();

        // Without an error, the event is still dropped unless the cached locationEnabled flag is
        // set; an absent flag counts as true.
        if (hasError) {
            // log and drop
            IceLogger.debug(GeofenceIntentService.class.getSimpleName(),
                    "error: " + event.getErrorCode());
        } else if (IceCache.getBoolean(this,
                "locationEnabled", true)) {
            int type = event.getGeofenceTransition();

            // repackage the event into an action that the application can use
            Intent retransmitIntent = new Intent(
                    IceIntentFilters.geofenceUpdateAction);
            // Listeners read the transition from the int extra "transitionType".
            retransmitIntent.putExtra("transitionType", type);

            // broadcast it
            sendBroadcast(retransmitIntent);
        }

        // reset logging
        IceLogger.debugEnabled = prevLogging;
    }
}
