/*
 * setMockMode and setMockLocation return nothing here, whereas Play Services returns a
 * PendingResult with the status. A mock location sent outside mock mode is silently dropped.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Play Services' FusedLocationProviderApi (not served by any registry). The device's
 * location is the mock location last set in mock mode, else the system property "gms.location"
 * ("latitude,longitude[,accuracy]"), else unknown (null). A new location is checked against the
 * registered geofences.
 */
public final class FusedLocationProviderApi {
    private boolean mockMode;
    private Location mockLocation;

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return currentLocation();
    }

    public void setMockMode(GoogleApiClient client, boolean isMockMode) {
        mockMode = isMockMode;
    }

    public void setMockLocation(GoogleApiClient client, Location location) {
        if (mockMode) {
            mockLocation = new Location(location);
            LocationServices.GeofencingApi.locationChanged(client.getContext(), mockLocation);
        }
    }

    Location currentLocation() {
        if (mockLocation != null) {
            return new Location(mockLocation);
        }
        String setting = System.getProperty("gms.location");
        if (setting == null || setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAccuracy(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 10f);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
