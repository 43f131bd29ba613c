package com.google.android.gms.maps.model;

/**
 * Stand-in for Play Services' Marker (not served by any registry): a marker placed on the map
 * from its options.
 */
public final class Marker {
    /**
     * Reads the options live, while Play Services copies them when the marker is added.
     */
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
