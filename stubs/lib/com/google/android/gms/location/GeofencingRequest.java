package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' GeofencingRequest (not served by any registry).
 */
public final class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    final List<Geofence> geofences;
    final int initialTrigger;

    GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<Geofence>();
        private int initialTrigger;

        public Builder addGeofence(Geofence geofence) {
            geofences.add(geofence);
            return this;
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        /**
         * Builds even with no geofence added, where Play Services' builder throws.
         */
        public GeofencingRequest build() {
            return new GeofencingRequest(geofences, initialTrigger);
        }
    }
}
