package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Play Services' Polyline (not served by any registry): a line drawn on the map from
 * its options.
 */
public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    /**
     * Returns the options' own live list, unlike Play Services, which returns a copy.
     */
    public List<LatLng> getPoints() {
        return options.points;
    }
}
