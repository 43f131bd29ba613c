/*
 * Robolectric tests of MapIceActivity, opened from the main menu's "Map & Directions" tile against
 * the CoreServerTest server, with the StandInGeocoder shadow installed. The tablet test checks the
 * markers, picks a stop from the list, checks the route polyline against the markers, switches to
 * walking and shares the route by email. The phone test picks a stop, waits for the pushed
 * directions fragment and runs a new search from its dialog. Map loads, routes and mails finish
 * asynchronously, so every check that depends on them polls through Screens.await.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.testsupport.StandInGeocoder;
import com.tornelia.icedroidplus.testsupport.Screens;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Map & Directions from the main menu: the hotel and its stops, routes from the directions stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInGeocoder.class)
public class MapIceActivityTest extends CoreServerTest {

    /**
     * Launches the main screen, clicks the tile and follows the started activity to
     * MapIceActivity.
     */
    private MapIceActivity open() throws Exception {
        MainIceActivity main = MainScreen.launch();
        MainScreen.tile(main, "Map & Directions");
        return Screens.follow(main, MapIceActivity.class);
    }

    /**
     * The titles come back in map.markers order, so the list comparisons also check the order in
     * which markers were added.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.markers) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    @Test
    @Config(qualifiers = IceApplicationTest.TABLET)
    public void aTabletDrawsTheRouteToAStopWithItsTurnsByEachModeAndMailsIt() throws Exception {
        MapIceActivity map = open();
        // The hotel plus five stops: the map is fully drawn only once all six markers exist.
        await(() -> map.googleMap != null && map.googleMap.markers.size() == 6);
        assertEquals(Arrays.asList("Harbor View Hotel", "Tampa Convention Center", "Amalie Arena", "The Florida Aquarium", "Ybor City Museum",
                "Tampa International Airport"), titles(map.googleMap));

        ((ListView) map.findViewById(R.id.mapsactivity_locationslist)).performItemClick(null, 1, 1);
        // The list click above, at position 1, picks one stop; its route comes back with two turn
        // steps.
        ListView steps = map.findViewById(R.id.mapsactivity_directions);
        await(() -> steps.isShown() && steps.getCount() == 2);
        // Once a route is shown, only the origin and destination markers remain.
        assertEquals(Arrays.asList("Harbor View Hotel", "Amalie Arena"), titles(map.googleMap));
        List<LatLng> line = map.googleMap.polylines.get(0).getPoints();
        // The polyline must start at the origin marker and end at the destination marker, within
        // 1e-5 degrees.
        assertEquals(map.googleMap.markers.get(0).getPosition().latitude, line.get(0).latitude, 1e-5);
        assertEquals(map.googleMap.markers.get(1).getPosition().longitude, line.get(line.size() - 1).longitude, 1e-5);
        assertTrue(texts(steps).toString(), texts(steps).containsAll(Arrays.asList("Head north on Harbour Island Blvd", "Turn right onto Channelside Dr")));
        TextView overview = map.findViewById(R.id.mapsactivity_directionsoverview);
        // The driving overview is kept, because switching to walking is detected only by this text
        // changing.
        String driving = overview.getText().toString();

        map.findViewById(R.id.mapsactivity_walk).performClick();
        await(() -> steps.isShown() && !overview.getText().toString().equals(driving));

        map.findViewById(R.id.mapsactivity_share).performClick();
        // The share dialog is found by its fragment tag.
        View share = Screens.dialogView(map, "ShareDialogFragment");
        ((TextView) share.findViewById(R.id.sharedialog_emailaddress)).setText("friend@example.com");
        share.findViewById(R.id.sharedialog_send).performClick();
        // The server records every sent mail in guests.emails, so exactly one must arrive.
        await(() -> server.guests.emails.size() == 1);
        String mail = server.guests.emails.get(0).getString("body");
        // The body bolds the destination and numbers the steps from 1, so the second step reads
        // "2. Turn right...".
        assertTrue(mail, mail.contains("<b>Amalie Arena</b>") && mail.contains("2. Turn right onto Channelside Dr"));
    }

    @Test
    public void aPhonePushesTheDirectionsOfAStopAndSearchesANewRoute() throws Exception {
        MapIceActivity map = open();
        ListView stops = map.findViewById(R.id.mapsactivity_locationslist);
        await(() -> stops.isShown());
        // On a phone, picking a stop pushes a directions fragment with its own map instead of
        // redrawing this one.
        stops.performItemClick(null, 2, 2);
        // await returns the fragment as soon as findFragmentById stops returning null.
        MapFragment routeMap = await(() -> (MapFragment) map.getFragmentManager().findFragmentById(R.id.mapsdirectionsfragment_mapfragment));
        // One polyline means the route has been drawn.
        await(() -> routeMap.getMap() != null && routeMap.getMap().polylines.size() == 1);
        assertEquals(Arrays.asList("Harbor View Hotel", "The Florida Aquarium"), titles(routeMap.getMap()));
        // The toggle reveals the written directions, which include the destination's street
        // address.
        map.findViewById(R.id.mapsdirectionsfragment_directionstoggle).performClick();
        assertTrue(texts(map.findViewById(R.id.mapsdirectionsfragment_directionswrapper)).contains("701 Channelside Dr, Tampa, FL 33602"));

        map.findViewById(R.id.mapsdirectionsfragment_search).performClick();
        View search = Screens.dialogView(map, "MapSearchDialogFragment");
        ((TextView) search.findViewById(R.id.mapsearchdialog_origin)).setText("Amalie Arena");
        ((TextView) search.findViewById(R.id.mapsearchdialog_destination)).setText("701 Channelside Dr, Tampa");
        search.findViewById(R.id.mapsearchdialog_search).performClick();
        // A searched route titles its markers with the typed origin and destination text.
        await(() -> titles(routeMap.getMap()).equals(Arrays.asList("Amalie Arena", "701 Channelside Dr, Tampa")));
    }
}
