package com.google.android.gms.maps.model;

/**
 * Stand-in for Play Services' BitmapDescriptor (not served by any registry): a marker image; the
 * stand-in map draws none.
 */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
