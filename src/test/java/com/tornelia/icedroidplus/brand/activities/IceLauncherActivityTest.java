/*
 * Tests IceLauncherActivity against the server from BrandServerTest. It covers nearest-first
 * ordering of the destinations, a refused version check and a remote settings URL that is not
 * https. gms.location is set before each test and cleared after it, so every test sees the same
 * value and none leaks into later tests.
 */
package com.tornelia.icedroidplus.brand.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.adapters.DestinationsAdapter;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IceLauncherActivityTest extends BrandServerTest {

    @Before
    public void start() throws Exception {
        System.setProperty("gms.location", "41.8781,-87.6298");
    }

    @After
    public void stop() {
        System.clearProperty("gms.location");
    }

    @Test
    public void launchListsTheDestinationsNearestFirst() throws Exception {
        ListView list = launchToMain().findViewById(R.id.fragdestinations_destinations);
        DestinationsAdapter adapter = (DestinationsAdapter) list.getAdapter();
        // More than two rows, so the ordering loop compares at least two later rows against the
        // first.
        assertTrue(adapter.getCount() > 2);
        Destination first = destination(adapter, 0);
        // Each row is compared only with the first, which proves the first is nearest but not that
        // the whole list is sorted.
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(destination(adapter, i).name, first.distance <= destination(adapter, i).distance);
        }
        View row = adapter.getView(0, null, list);
        assertEquals(first.name, ((TextView) row.findViewById(R.id.itemdestination_name)).getText().toString());
        // The label must start with the distance's string form followed by a space; the unit after
        // it is not checked.
        assertTrue(((TextView) row.findViewById(R.id.itemdestination_distance)).getText().toString().startsWith(first.distance + " "));
    }

    @Test
    public void aRefusedVersionShowsTheServersMessageAndGoesNoFurther() throws Exception {
        // minimumVersion is raised before the launcher is built; the test expects the launcher to
        // refuse and show the server's own message.
        server.settings.getJSONObject("versionCheck").put("minimumVersion", "99.0");
        IceLauncherActivity launcher = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
        View dialog = dialogView(launcher, "IceModalDialog");
        assertEquals(server.settings.getJSONObject("versionCheck").getString("message"),
                ((TextView) dialog.findViewById(R.id.icemodaldialog_message)).getText().toString());
        // While refused, the launcher must start no activity.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Dismissing with the gray button must finish the launcher.
        dialog.findViewById(R.id.icemodaldialog_gray).performClick();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aRemoteSettingsUrlThatIsNotHttpsIsRefused() throws Exception {
        // Only the scheme changes, so the refusal comes from the https check alone. The empty call
        // list shows that no request reached the server.
        StandInServer.setRemoteSettingsUrl(context, StandInServer.BRAND_KEY, server.settingsUrl("brand").replace("https://", "http://"));
        IceLauncherActivity launcher = Robolectric.buildActivity(IceLauncherActivity.class).setup().get();
        View dialog = dialogView(launcher, "IceModalDialog");
        assertEquals("Remote Settings URL Must start with https://",
                ((TextView) dialog.findViewById(R.id.icemodaldialog_message)).getText().toString());
        assertTrue(server.calls.isEmpty());
    }

    @SuppressWarnings("unchecked")
    private static Destination destination(DestinationsAdapter adapter, int row) {
        // Each adapter item is a Row whose data is a list of destinations; only the first
        // destination of each row is read.
        return ((List<Destination>) ((Row) adapter.getItem(row)).data).get(0);
    }
}
