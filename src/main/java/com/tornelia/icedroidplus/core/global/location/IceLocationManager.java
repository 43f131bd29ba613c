/*
 * Wraps Play Services location calls behind one shared instance that is created lazily. Each
 * operation builds its own GoogleApiClient, gives it to a callbacks object and connects. The real
 * work (reading the last location, adding the geofence, setting a mock location) happens in
 * onConnected once the asynchronous connection completes. Distance and provider checks are
 * synchronous helpers. The apiClient field is the one piece of state shared with the mock-location
 * callbacks, which act on it rather than on a client of their own.
 */
package com.tornelia.icedroidplus.core.global.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.location.GeofenceIntentService;

/**
 * Device location over Play Services: the current location, distances, the hotel geofence and
 * the location override of test pushes.
 */
public class IceLocationManager {

    private static IceLocationManager instance;

    /** The client that holds a location override; kept so the override stays in force. */
    public GoogleApiClient apiClient;

    public interface OnLocationRetrievedListener {
        /** Gets the location, or null when none is known. */
        void onLocationRetrieved(Location location);
    }

    /**
     * Creates the shared instance on first use; every later call returns that same object.
     */
    public static IceLocationManager getInstance() {
        if (instance == null) {
            instance = new IceLocationManager();
        }
        return instance;
    }

    /**
     * True when a location provider of the device is switched on.
     */
    public boolean isLocationAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough. Whether a fix actually exists is not checked here,
        // so requestLocation can still report null.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Hands the last known location to the listener on the main thread.
     */
    public void requestLocation(Context context, OnLocationRetrievedListener listener) {
        // The callbacks are built first and then given the client, because onConnected needs the
        // client to query and disconnect it. The field is set before connect(), so it is never
        // null when the callback fires.
        LocationCallbacks callbacks = new LocationCallbacks(listener);
        callbacks.client = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(callbacks)
                .build();
        callbacks.client.connect();
    }

    /**
     * Distance between two points, rounded to whole kilometres, or miles when the distanceUnit
     * setting is off.
     */
    public int getDistance(Context context, double latitude, double longitude, double toLatitude, double toLongitude) {
        float[] meters = new float[1];
        // distanceBetween writes the distance in metres into element 0; a one-element array is
        // enough when bearings are not needed.
        Location.distanceBetween(latitude, longitude, toLatitude, toLongitude, meters);
        double kilometers = meters[0] / 1000.0;
        // For example, 5000 m gives 5.0 km and returns 5 while distanceUnit is true (the default).
        // With the setting off, 5.0 / 1.609344 = 3.107, which rounds to 3.
        return (int) Math.round(IceCache.getBoolean(context, "distanceUnit", true) ? kilometers : kilometers / 1.609344);
    }

    /**
     * The hotel region: a circle of radius meters that reports entering and leaving.
     */
    public Geofence createRegion(double latitude, double longitude, float radius) {
        // The request id is always "hotel", so every region built here carries the same id.
        // Registering another one replaces the earlier region instead of adding a second.
        return new Geofence.Builder().setRequestId("hotel")
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    /**
     * Monitors the region; its transitions reach GeofenceIntentService, which re-broadcasts them.
     */
    public void startMonitoring(Context context, Geofence region, String name) {
        // The application context is passed instead of the caller's, because the callbacks keep it
        // until the asynchronous connection completes and then build the PendingIntent from it.
        RegionCallbacks callbacks = new RegionCallbacks(context.getApplicationContext(), region, name);
        callbacks.client = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(new LocationOverrideFailedCallbacks())
                .build();
        callbacks.client.connect();
    }

    private class RegionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        final Context appContext;
        final Geofence region;
        final String name;
        GoogleApiClient client;

        RegionCallbacks(Context appContext, Geofence region, String name) {
            this.appContext = appContext;
            this.region = region;
            this.name = name;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            GeofencingRequest request = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofence(region)
                    .build();
            // Request code 0 with the same component yields the same PendingIntent on every call,
            // and FLAG_UPDATE_CURRENT updates it in place. It is mutable so the location service
            // can add the transition details to the intent it sends.
            PendingIntent intent = PendingIntent.getService(appContext, 0, new Intent(appContext, GeofenceIntentService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            LocationServices.GeofencingApi.addGeofences(client, request, intent);
            IceLogger.debug("IceLocationManager", "monitoring the region of " + name);
            // The client is used for this single request only and is closed once addGeofences has
            // been called.
            client.disconnect();
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    }

    private class LocationCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        final OnLocationRetrievedListener listener;
        GoogleApiClient client;

        LocationCallbacks(OnLocationRetrievedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // getLastLocation returns null when no fix is cached, and that null is passed on to
            // the listener unchanged.
            Location location = LocationServices.FusedLocationApi.getLastLocation(client);
            client.disconnect();
            // The client is disconnected before the listener runs, so the listener always gets a
            // closed client and cannot reuse it.
            listener.onLocationRetrieved(location);
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // A failed connection is reported exactly like a missing location, so the listener
            // cannot tell the two cases apart.
            listener.onLocationRetrieved(null);
        }
    }

    /**
     * Once connected, puts the fused provider in mock mode and sets the given location.
     */
    public class LocationOverrideCallbacks implements GoogleApiClient.ConnectionCallbacks {
        private final double latitude;
        private final double longitude;
        private final float accuracy;

        public LocationOverrideCallbacks(double latitude, double longitude, float accuracy, Context context) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // The location is stamped with the current time so it looks fresh. Accuracy is taken
            // from the caller as given.
            Location location = new Location("ice");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(accuracy);
            location.setTime(System.currentTimeMillis());
            // Both calls go through the outer apiClient, not a client of this class, so apiClient
            // must be the client these callbacks were registered on, and it must be connected.
            LocationServices.FusedLocationApi.setMockMode(apiClient, true);
            LocationServices.FusedLocationApi.setMockLocation(apiClient, location);
            IceLogger.debug("IceLocationManager", "location set to " + latitude + "," + longitude);
        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    }

    public class LocationOverrideFailedCallbacks implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Only the error code is logged; the override is simply not applied.
            IceLogger.error("IceLocationManager", "location services unavailable: " + result.getErrorCode());
        }
    }
}
