/*
 * Checks how IceRadioManager handles a failed station and its sleep timer. Screens.reset first
 * releases any earlier singleton. A playable station is registered with ShadowMediaPlayer media
 * info and a failing one with an IOException, then the test plays both and cancels a timer.
 */
package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tornelia.icedroidplus.core.domain.RadioStation;
import com.tornelia.icedroidplus.testsupport.Screens;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IceRadioManagerTest {
    private static RadioStation station(String url) {
        RadioStation station = new RadioStation();
        station.name = url;
        station.link = url;
        // Registers a 600000 ms duration with no preparation delay for the URL, which is what lets
        // the shadow player prepare this station.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return station;
    }

    @Test
    public void aStationThatFailsReportsAndKeepsThePreviousOne() {
        Screens.reset();
        IceRadioManager radio = IceRadioManager.getInstance();
        final List<String> events = new ArrayList<String>();
        radio.addOnPlaybackFailedListener(() -> events.add("failed"));
        RadioStation good = station("http://127.0.0.1/good.mp3");
        RadioStation bad = new RadioStation();
        bad.link = "http://127.0.0.1/gone.mp3";
        // The bad station gets an exception instead of media info, so preparing it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.link), new IOException("404"));

        assertTrue(radio.play(good));
        assertFalse(radio.play(bad));
        assertEquals(List.of("failed"), events);
        // A failed play fires the listener once and leaves the previous station in place.
        assertSame(good, radio.station);

        // switching the timer off cancels it and reports no minutes left
        final List<Long> ticks = new ArrayList<Long>();
        radio.sleepTimerTicks.add((IceRadioManager.OnSleepTimerTick) ticks::add);
        radio.setSleepTimer(1);
        radio.setSleepTimer(0);
        // Setting 1 and then 0 yields a single tick of 0 minutes, and the timer is marked
        // inactive.
        assertEquals(List.of(0L), ticks);
        assertFalse(radio.sleepTimerActive);
    }
}
