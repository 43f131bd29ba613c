package com.google.android.gms.maps;

/**
 * Stand-in for Play Services' GoogleMapOptions (not served by any registry): records the options set.
 */
public final class GoogleMapOptions {
    public boolean useViewLifecycleInMapFragment;
    public boolean zOrderOnTop;

    public GoogleMapOptions useViewLifecycleInMapFragment(boolean enabled) {
        useViewLifecycleInMapFragment = enabled;
        return this;
    }

    public GoogleMapOptions zOrderOnTop(boolean enabled) {
        zOrderOnTop = enabled;
        return this;
    }
}
