/*
 * Checks that IceLocationManager hands back an overridden location and measures distances from it.
 * The test swaps in a GoogleApiClient whose connection callback carries fixed coordinates,
 * connects it, and idles the main looper so that callback runs before requestLocation is asked for
 * a fix. The cached distanceUnit flag then picks the unit getDistance returns.
 */
package com.tornelia.icedroidplus.core.global.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IceLocationManagerTest {

    @Test
    public void overriddenLocationIsRetrievedAndMeasuredInTheChosenUnit() {
        Context context = RuntimeEnvironment.getApplication();
        IceLocationManager manager = IceLocationManager.getInstance();
        // a location_test push moves the device (MessageBroadcastReceiver's calls)
        manager.apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(manager.new LocationOverrideCallbacks(40.7580, -73.9855, 5f, context))
                .addOnConnectionFailedListener(manager.new LocationOverrideFailedCallbacks())
                .build();
        manager.apiClient.connect();
        // Without this idle the connection callbacks have not run, so no override would be in
        // place.
        shadowOf(Looper.getMainLooper()).idle();

        List<Location> retrieved = new ArrayList<Location>();
        manager.requestLocation(context, retrieved::add);
        // Idled so any delivery posted to the main looper reaches the list before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, retrieved.size());
        Location here = retrieved.get(0);
        assertEquals(40.7580, here.getLatitude(), 1e-9);
        assertEquals(-73.9855, here.getLongitude(), 1e-9);

        // to JFK airport: 21.8 km, 13.5 mi
        IceCache.setBoolean(context, "distanceUnit", true);
        // With distanceUnit true the 21.8 km trip comes back as the whole number 22; with false
        // the 13.5 mi comes back as 14.
        assertEquals(22, manager.getDistance(context, here.getLatitude(), here.getLongitude(), 40.6413, -73.7781));
        IceCache.setBoolean(context, "distanceUnit", false);
        assertEquals(14, manager.getDistance(context, here.getLatitude(), here.getLongitude(), 40.6413, -73.7781));
    }
}
