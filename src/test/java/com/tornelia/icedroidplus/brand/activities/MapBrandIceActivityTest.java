/*
 * Tests MapBrandIceActivity against the server from BrandServerTest. The map is read through the
 * public fields of the GoogleMap the fragment returns: camera, markers, infoWindowAdapter and
 * infoWindowClickListener. The first test opens the map and expects one marker per brand property.
 * It then builds the second marker's info window and calls the click listener, which must start
 * the detail activity for that marker. The second test strips HotelLatitude from every property
 * and expects no markers.
 */
package com.tornelia.icedroidplus.brand.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.follow;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapBrandIceActivityTest extends BrandServerTest {

    @Test
    public void theMapMarksEachDestinationAndAnInfoWindowTapOpensItsDetail() throws Exception {
        MainBrandIceActivity main = launchToMain();
        View mapButton = main.findViewById(R.id.fragdestinations_map);
        await(() -> mapButton.getVisibility() == View.VISIBLE);
        mapButton.performClick();
        MapBrandIceActivity map = follow(main, MapBrandIceActivity.class);
        GoogleMap googleMap = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // await keeps waiting while camera is null, so markers are counted only after the map has
        // a camera.
        await(() -> googleMap.camera);
        // One marker per entry in the brand's properties array.
        assertEquals(server.brand.getJSONArray("properties").length(), googleMap.markers.size());

        // The second marker's title must match both its info window title and the destination
        // passed to the detail screen.
        Marker marker = googleMap.markers.get(1);
        View window = googleMap.infoWindowAdapter.getInfoWindow(marker);
        assertEquals(marker.getTitle(), ((TextView) window.findViewById(R.id.mapinfowindow_title)).getText().toString());
        assertNotNull(((TextView) window.findViewById(R.id.mapinfowindow_address)).getText().toString());
        // The listener is called directly instead of through a tap on the map.
        googleMap.infoWindowClickListener.onInfoWindowClick(marker);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(DestinationDetailBrandIceActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(marker.getTitle(), ((Destination) detail.getParcelableExtra("destination")).name);
    }

    @Test
    public void withoutCoordinatesTheMapOpensUnmarked() throws Exception {
        JSONArray properties = server.brand.getJSONArray("properties");
        for (int i = 0; i < properties.length(); i++) {
            // Only the latitude is removed; the test expects that alone to leave every property
            // without a marker.
            properties.getJSONObject(i).remove("HotelLatitude");
        }
        MainBrandIceActivity main = launchToMain();
        View mapButton = main.findViewById(R.id.fragdestinations_map);
        await(() -> mapButton.getVisibility() == View.VISIBLE);
        mapButton.performClick();
        MapBrandIceActivity map = follow(main, MapBrandIceActivity.class);
        // There is no state to await when zero markers are expected, so the looper is idled once
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().markers.size());
    }
}
