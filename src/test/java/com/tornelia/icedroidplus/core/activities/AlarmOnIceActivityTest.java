package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.IceServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmOnIceActivityTest {
    /** Rings the alarm the way the AlarmManager does: starts the activity from the scheduled PendingIntent. */
    private static AlarmOnIceActivity ring(ShadowAlarmManager alarms) {
        Intent intent = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        return Robolectric.buildActivity(AlarmOnIceActivity.class, intent).setup().get();
    }

    @Test
    public void snoozeRearmsNineMinutesLaterAndStopClearsTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        PropertyLanguage english = new PropertyLanguage();
        english.languageCode = "en";
        // The selected language is set by hand because this test neither starts a server nor
        // launches a screen that would set it.
        PropertyLanguage.getInstance().selected = english;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long time = System.currentTimeMillis() + 60000L;
        // Number 1 selects which cache keys the alarm uses, AlarmMSTime1 and AlarmStatus1, as read
        // below.
        IceAlarmManager.getInstance().setAlarmNumber(1);
        IceAlarmManager.getInstance().setAlarm(app, R.raw.piano, time);

        ring(alarms).findViewById(R.id.alarmonlayout_snooze).performClick();
        // Snooze counts from the scheduled time, not from now: with time = t the expected trigger
        // is t + 540000 ms, and both the cache and the rescheduled alarm must hold it.
        long snoozed = time + 9 * 60 * 1000L;
        assertEquals(snoozed, IceCache.getLong(app, "AlarmMSTime1"));
        assertEquals(snoozed, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(R.raw.piano, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("AlarmSoundKey", 0));

        ring(alarms).findViewById(R.id.alarmonlayout_stop).performClick();
        // After stop the shadow holds no alarm. The status is read with a default of true, so
        // false proves it was written.
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(IceCache.getBoolean(app, "AlarmStatus1", true));
    }

    @Test
    @Config(qualifiers = IceApplicationTest.TABLET)
    public void anAlarmSavedOnTheDashboardRingsItsSoundAtFullAlarmVolume() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IceServer server = StandInServer.startForCore(app);
        ActivityController<DashboardIceActivity> screen = IceApplicationTest.launchToDashboard(app);
        try {
            DashboardIceActivity dashboard = screen.get();
            dashboard.findViewById(R.id.timealarmlayout_alarmicon1).performClick();
            View dialog = dialogView(dashboard, "AlarmSettingDialogFragment");
            String piano = "android.resource://" + app.getPackageName() + "/" + R.raw.piano;
            // Registers media info (5000 ms duration, no preparation delay) for the raw resource
            // URI so that ShadowMediaPlayer can prepare and play that source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(piano), new ShadowMediaPlayer.MediaInfo(5000, 0));
            // Picking a sound in the list starts a preview. Idling the looper lets the player's
            // prepare and start callbacks run before isPlaying is checked.
            shadowOf((ListView) dialog.findViewById(R.id.alarmsettings_soundchoicelistview)).performItemClick(7);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(IceAlarmManager.getInstance().mp.isPlaying());
            dialog.findViewById(R.id.alarmsettings_savebutton).performClick();

            assertEquals("8:00", ((TextView) dashboard.findViewById(R.id.timealarmlayout_alarm1valuetextview)).getText().toString());
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            long time = alarms.peekNextScheduledAlarm().triggerAtTime;
            assertEquals(IceCache.getLong(app, "AlarmMSTime1"), time);
            // The trigger must lie strictly after now and no more than 24 hours ahead, that is, at
            // the time's next occurrence.
            assertTrue(time > System.currentTimeMillis() && time <= System.currentTimeMillis() + 24 * 3600 * 1000L);
            AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            // The music stream is raised to 5 first, so that the later check for 0 shows the
            // ringing screen turned it down.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            AlarmOnIceActivity ringing = ring(alarms);
            assertEquals("Alarm 1", ((TextView) ringing.findViewById(R.id.alarmonlayout_alarmlabel)).getText().toString());
            assertTrue(ringing.mediaPlayer.isPlaying());
            assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));
            assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        } finally {
            screen.pause().stop().destroy();
            server.stop();
        }
    }
}
