/*
 * Each test opens the link menu over the destinations list, then follows one of its links by name.
 * Setup sets gms.location, enables the GPS provider in Robolectric's LocationManager shadow,
 * launches to the main screen and taps the menu button. The property is cleared after each test.
 * The private open helper waits for the link list and its adapter, then clicks the MenuLink whose
 * name matches exactly.
 */
package com.tornelia.icedroidplus.brand.fragments;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
import com.tornelia.icedroidplus.brand.domain.MenuLink;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link menu over the destinations list and the about, settings and languages pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class LinkMenuFragmentTest extends BrandServerTest {

    private MainBrandIceActivity main;

    @Before
    public void openTheMenu() throws Exception {
        System.setProperty("gms.location", "41.8781,-87.6298");
        // The provider is enabled before launchToMain, so it is already on when the app starts.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = launchToMain();
        // The menu is already open when each test starts, so open only has to pick a link.
        main.findViewById(R.id.fragdestinations_menu).performClick();
    }

    @After
    public void stop() {
        System.clearProperty("gms.location");
    }

    @Test
    public void aboutShowsTheBrandsText() throws Exception {
        open("About us");
        TextView info = await(() -> (TextView) main.findViewById(R.id.fragmenuinfo_info));
        assertEquals("Tornelia Hotels", ((TextView) main.findViewById(R.id.fragmenuinfo_title)).getText().toString());
        // trim lets the about text carry surrounding whitespace or newlines.
        assertEquals("Hand-picked hotels on three continents.", info.getText().toString().trim());
    }

    @Test
    public void switchingToMilesRelabelsTheListsDistance() throws Exception {
        ListView list = main.findViewById(R.id.fragdestinations_destinations);
        String kilometres = distanceText(list);
        // Takes the leading number of a label such as "16 km away"; parseInt throws
        // NumberFormatException if that number has a decimal part.
        int km = Integer.parseInt(kilometres.split(" ")[0]);
        open("Settings");
        await(() -> (View) main.findViewById(R.id.fragsettings_distancemi)).performClick();
        // The unit choice is cached as the boolean distanceUnit and must be false after the tap;
        // the default true applies only when nothing is cached.
        assertEquals(false, IceCache.getBoolean(context, "distanceUnit", true));
        // Worked example: 16 km gives 16 / 1.609344 = 9.94, which rounds to 10, so the row must
        // read "10 mi away". The int km is promoted to double for the division.
        assertEquals(Math.round(km / 1.609344) + " mi away", distanceText(list));
        // The label read before switching must have been in km.
        assertEquals(km + " km away", kilometres);
    }

    @Test
    public void pickingALanguageReloadsTheTexts() throws Exception {
        open("Languages");
        AdapterView<?> grid = await(() -> (AdapterView<?>) main.findViewById(R.id.fraglanguages_languagegrid));
        TextView title = main.findViewById(R.id.fraglanguages_title);
        assertEquals("Language", title.getText().toString());
        // Picks the grid's second language, at position 1.
        grid.performItemClick(null, 1, 1);
        // The title changes only after the texts reload, so the test waits for the new title
        // before checking the cache.
        await(() -> "Idioma".equals(title.getText().toString()));
        // The pick must be cached under language as the id this test expects for that grid entry.
        assertEquals("00000000-0000-0000-0000-000000000002", IceCache.getString(context, "language", null));
    }

    private void open(String name) throws Exception {
        ListView links = await(() -> (ListView) main.findViewById(R.id.fragdestinationmenu_menuitemlistview));
        await(() -> links.getAdapter() != null);
        for (int i = 0; i < links.getAdapter().getCount(); i++) {
            // Names must match exactly, and the first matching link is clicked.
            if (name.equals(((MenuLink) links.getAdapter().getItem(i)).name)) {
                links.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no link " + name);
    }

    private static String distanceText(ListView list) {
        // getView with no convertView builds row 0 anew, so the text reflects the unit in effect
        // now even if the shown row has not been redrawn.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.itemdestination_distance)).getText().toString();
    }
}
