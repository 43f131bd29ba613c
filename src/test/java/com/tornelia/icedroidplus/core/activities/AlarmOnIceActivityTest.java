package com.tornelia.icedroidplus.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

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
        PropertyLanguage.getInstance().selected = english;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long time = System.currentTimeMillis() + 60000L;
        IceAlarmManager.getInstance().setAlarmNumber(1);
        IceAlarmManager.getInstance().setAlarm(app, R.raw.piano, time);

        ring(alarms).findViewById(R.id.alarmonlayout_snooze).performClick();
        long snoozed = time + 9 * 60 * 1000L;
        assertEquals(snoozed, IceCache.getLong2(app, "AlarmMSTime1"));
        assertEquals(snoozed, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(R.raw.piano, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("AlarmSoundKey", 0));

        ring(alarms).findViewById(R.id.alarmonlayout_stop).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(IceCache.getBoolean2(app, "AlarmStatus1", true));
    }
}
