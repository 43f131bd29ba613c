package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tornelia.icedroidplus.core.domain.RadioStation;

import java.io.IOException;
import java.time.Duration;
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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return station;
    }

    @Test
    public void playsPausesAndSleepsAfterTheTimerSteps() {
        IceRadioManager.instance = null;
        IceRadioManager radio = IceRadioManager.getInstance();
        final List<String> events = new ArrayList<String>();
        radio.addOnRadioLoadingListener(() -> events.add("loading"));
        radio.addOnRadioStartListener(() -> events.add("start"));
        radio.addOnRadioPauseListener(() -> events.add("pause"));
        radio.addOnSleepListener(() -> events.add("sleep"));
        final List<Long> ticks = new ArrayList<Long>();
        radio.sleepTimerTicks.add((IceRadioManager.OnSleepTimerTick) ticks::add);

        RadioStation jazz = station("http://127.0.0.1/jazz.mp3");
        assertTrue(radio.play(jazz));
        assertSame(jazz, radio.station);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.isPlaying());
        assertTrue(radio.togglePlayback());
        assertFalse(radio.isPlaying());
        assertTrue(radio.togglePlayback());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(radio.isPlaying());
        assertEquals(List.of("loading", "start", "pause", "loading", "start"), events);

        // two steps of 30 minutes; each minute ticks the minutes left, then the radio sleeps
        radio.setSleepTimer(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertTrue(radio.sleepTimerActive);
        assertEquals(Long.valueOf(29), radio.remainingMinutes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(radio.sleepTimerActive);
        assertFalse(radio.isPlaying());
        assertEquals("sleep", events.get(events.size() - 1));
        assertEquals(Long.valueOf(0), ticks.get(ticks.size() - 1));
        assertEquals(0, radio.sleepTimerSteps);
    }

    @Test
    public void aStationThatFailsReportsAndKeepsThePreviousOne() {
        IceRadioManager.instance = null;
        IceRadioManager radio = IceRadioManager.getInstance();
        final List<String> events = new ArrayList<String>();
        radio.addOnPlaybackFailedListener(() -> events.add("failed"));
        RadioStation good = station("http://127.0.0.1/good.mp3");
        RadioStation bad = new RadioStation();
        bad.link = "http://127.0.0.1/gone.mp3";
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.link), new IOException("404"));

        assertTrue(radio.play(good));
        assertFalse(radio.play(bad));
        assertEquals(List.of("failed"), events);
        assertSame(good, radio.station);

        // switching the timer off cancels it and reports no minutes left
        final List<Long> ticks = new ArrayList<Long>();
        radio.sleepTimerTicks.add((IceRadioManager.OnSleepTimerTick) ticks::add);
        radio.setSleepTimer(1);
        radio.setSleepTimer(0);
        assertEquals(List.of(0L), ticks);
        assertFalse(radio.sleepTimerActive);
    }
}
