/*
 * Drives the in-room tablet dashboard under Robolectric against the server that CoreServerTest
 * provides. setUp launches the app all the way to the dashboard, and tearDown takes the same
 * controller through pause, stop and destroy. The weather and clock tests change units through the
 * settings overlay with tapSetting, which opens the overlay only when the wanted control is not on
 * screen yet. They then compare the displayed text with values read from the server's content. The
 * radio test picks a station in the picker dialog, toggles playback, and runs the main looper's
 * clock forward so the sleep timer runs out.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.core.activities.IceApplicationTest.launchToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RadioStation;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The in-room tablet's dashboard: weather, clock and radio, and the settings overlay that changes them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = IceApplicationTest.TABLET)
public class DashboardIceActivityTest extends CoreServerTest {

    /**
     * The controller is kept so tearDown can end the same activity that setUp opened; dashboard is
     * that controller's activity.
     */
    private ActivityController<DashboardIceActivity> screen;
    private DashboardIceActivity dashboard;

    @Before
    public void setUp() throws Exception {
        screen = launchToDashboard(context);
        dashboard = screen.get();
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy follow the lifecycle in order, so no live dashboard carries over
        // into the next test.
        screen.pause().stop().destroy();
    }

    /**
     * Reads the text of a TextView by id; an id that names another kind of view fails with a
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private void tapSetting(int id) {
        // A null lookup means the overlay's controls are not inflated yet. The settings button
        // opens it, and idling the main looper runs the pending work before the second lookup.
        // Once the overlay is open, later calls click the control directly.
        if (dashboard.findViewById(id) == null) {
            dashboard.findViewById(R.id.dashboardlayout_settingsbutton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        dashboard.findViewById(id).performClick();
    }

    @Test
    public void weatherSwitchesBetweenCelsiusAndFahrenheit() throws Exception {
        String fahrenheit = server.content.getJSONObject("weather").getString("CurrentT");
        // Integer arithmetic with the multiplication first, so truncation happens once: for 84 F,
        // (84 - 32) * 5 / 9 = 260 / 9 = 28.
        String celsius = String.valueOf((Integer.parseInt(fahrenheit) - 32) * 5 / 9);
        // The weather arrives from the server after launch, so the check is retried until the text
        // matches rather than read once.
        await(() -> text(R.id.weather_currenttemptext).equals(celsius));
        // the unit's label follows once the descriptions have loaded
        await(() -> text(R.id.weather_currenttempunit).equals("Temperature celsius"));

        tapSetting(R.id.settingsfragment_temperaturef);
        assertEquals(fahrenheit, text(R.id.weather_currenttemptext));
        assertEquals("Temperature fahrenheit", text(R.id.weather_currenttempunit));
        // After the switch, the first forecast day's high shows the raw MaxT value with a degree
        // sign appended, so the forecast items follow the unit too.
        assertEquals(server.content.getJSONObject("weather").getJSONArray("Dayweathers").getJSONObject(0).getString("MaxT") + "º",
                text(R.id.weatherforecastitem_high));

        tapSetting(R.id.settingsfragment_temperaturec);
        assertEquals(celsius, text(R.id.weather_currenttemptext));
    }

    @Test
    public void theClockFollowsThe12Or24HourSetting() throws Exception {
        tapSetting(R.id.settingsfragment_time12);
        // The 12-hour pattern is one or two hour digits, two minute digits and an AM or PM suffix
        // with no space, e.g. "9:05PM". The 24-hour pattern rejects any suffix.
        assertTrue(text(R.id.timealarmlayout_timedisplay).matches("\\d{1,2}:\\d\\d[AP]M"));
        tapSetting(R.id.settingsfragment_time24);
        assertTrue(text(R.id.timealarmlayout_timedisplay).matches("\\d{1,2}:\\d\\d"));
    }

    @Test
    public void aPickedStationStreamsFromTheFeedPausesAndSleepsWithTheTimer() throws Exception {
        dashboard.findViewById(R.id.radiofragment_stationname).performClick();
        View picker = dialogView(dashboard, "RadioStationDialogFragment");
        ListView stations = picker.findViewById(R.id.radiostationfragment_stations);
        await(() -> stations.getAdapter() != null);
        // The first station in the adapter; its link must lie under the server's media URL, so
        // playback stays on the test server.
        RadioStation station = (RadioStation) stations.getAdapter().getItem(0);
        assertTrue(station.link.startsWith(server.mediaUrl()));
        // Registers the stream with ShadowMediaPlayer: a duration of 3600000 ms (one hour) and no
        // preparation delay. Without this registration, the shadow player cannot prepare the
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.link), new ShadowMediaPlayer.MediaInfo(3600000, 0));

        // Picking a row starts playback and puts the station's name on the dashboard.
        shadowOf(stations).performItemClick(0);
        await(() -> text(R.id.radiofragment_stationname).equals(station.name));
        assertTrue(IceRadioManager.getInstance().isPlaying());
        // The same play button toggles: the first click pauses and the second resumes.
        picker.findViewById(R.id.radiostationfragment_play).performClick();
        await(() -> !IceRadioManager.getInstance().isPlaying());
        picker.findViewById(R.id.radiostationfragment_play).performClick();
        await(() -> IceRadioManager.getInstance().isPlaying());

        picker.findViewById(R.id.radiostationfragment_timer30).performClick();
        // One minute into the 30-minute timer the count reads 29. Another 30 minutes passes the
        // end, which stops the radio and resets the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("29", text(R.id.radiofragment_timerremainingminutes));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(IceRadioManager.getInstance().isPlaying());
        assertEquals("Radio sleep timer off", text(R.id.radiofragment_timerremainingminutes));
    }
}
