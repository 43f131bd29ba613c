package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Play Services' CameraUpdate (not served by any registry): the target or bounds
 * (with padding in pixels) a camera move goes to.
 */
public final class CameraUpdate {
    /**
     * Public here so tests can read them; the real class exposes no fields.
     */
    public final LatLng target;
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }
}
