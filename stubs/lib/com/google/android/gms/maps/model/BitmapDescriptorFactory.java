package com.google.android.gms.maps.model;

/**
 * Stand-in for Play Services' BitmapDescriptorFactory (not served by any registry).
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}
