package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Play Services' GeofencingApi (not served by any registry). It keeps the geofences
 * added (a request id added again replaces the old one) and, when the stand-in's location changes,
 * sends each geofence's PendingIntent with the enter or exit transition.
 */
public final class GeofencingApi {
    private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();

    private static final class Registration {
        final Geofence geofence;
        final PendingIntent intent;
        Boolean inside;

        Registration(Geofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
        }
    }

    GeofencingApi() {
    }

    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        Location location = LocationServices.FusedLocationApi.currentLocation();
        for (Geofence geofence : request.geofences) {
            Registration registration = new Registration(geofence, intent);
            registrations.put(geofence.requestId, registration);
            if (location != null) {
                registration.inside = isInside(geofence, location);
                // Only INITIAL_TRIGGER_ENTER is honoured; Play Services also has exit and dwell
                // initial triggers.
                if (registration.inside && (request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                    send(client.getContext(), registration, Geofence.GEOFENCE_TRANSITION_ENTER);
                }
            }
        }
    }

    void locationChanged(Context context, Location location) {
        for (Registration registration : registrations.values()) {
            boolean inside = isInside(registration.geofence, location);
            Boolean before = registration.inside;
            registration.inside = inside;
            if (before == null ? inside : before != inside) {
                send(context, registration, inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
            }
        }
    }

    private static boolean isInside(Geofence geofence, Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(geofence.latitude, geofence.longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= geofence.radius;
    }

    private static void send(Context context, Registration registration, int transition) {
        if ((registration.geofence.transitionTypes & transition) == 0) {
            return;
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        try {
            registration.intent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // a cancelled intent gets no more transitions, as with the real service
        }
    }
}
