package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Services' PolylineOptions (not served by any registry).
 */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Width and color start at 0 here, where Play Services starts at 10 and opaque black.
     */
    float width;
    int color;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
