package com.google.android.gms.maps.model;

/**
 * Stand-in for Play Services' LatLng (not served by any registry).
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Stored as given; Play Services clamps latitude to ±90 and wraps longitude into [-180, 180).
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
