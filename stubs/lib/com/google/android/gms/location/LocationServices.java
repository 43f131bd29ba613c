package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play Services' LocationServices (not served by any registry).
 */
public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    private LocationServices() {
    }
}
