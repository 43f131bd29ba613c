/*
 * Only the transition and error code are read; the real event also carries the triggering
 * geofences and location.
 */
package com.google.android.gms.location;

import android.content.Intent;

/**
 * Stand-in for Play Services' GeofencingEvent (not served by any registry): reads the transition
 * the stand-in GeofencingApi puts into the intent it sends.
 */
public final class GeofencingEvent {
    static final String EXTRA_ERROR_CODE = "gms_error_code";
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";

    private final int errorCode;
    private final int transition;

    private GeofencingEvent(int errorCode, int transition) {
        this.errorCode = errorCode;
        this.transition = transition;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1));
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }
}
