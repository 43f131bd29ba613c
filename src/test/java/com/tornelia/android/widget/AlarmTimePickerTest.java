/*
 * Robolectric tests that set a time on a picker and idle the main looper so posted view work runs,
 * then read the wheel values or the formatted text. The first test drags the hour wheel with
 * synthetic touches and checks what the change listener reports. The other two write false for the
 * time24Hour cache setting and expect a time three minutes before the hour to round up to the next
 * hour.
 */
package com.tornelia.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmTimePickerTest {
    @Test
    public void scrollingTheHourWheelReportsTheNewTime() {
        Activity activity = IceDialogTest.themedActivity();
        AlarmTimePicker picker = new AlarmTimePicker(activity);
        activity.setContentView(picker);
        picker.setTime(new DateTime(2024, 5, 1, 7, 30));
        // Slots 0 to 2 take hours, minutes and meridiem as passed. Slot 3 is set to "called", so
        // the test can tell that the listener ran even when the meridiem is null.
        String[] reported = new String[4];
        picker.setOnAlarmPickerChangedListener((hours, minutes, meridiem) -> {
            reported[0] = hours; reported[1] = minutes; reported[2] = meridiem; reported[3] = "called";
        });
        // Idling runs the posted work, so the wheels show 7:30 before the hour wheel is read.
        shadowOf(Looper.getMainLooper()).idle();

        TimePickerListView hours = (TimePickerListView) picker.findViewById(R.id.alarmpickerlayout_hourlist);
        assertEquals("7", hours.getCurrentValue());
        long t = SystemClock.uptimeMillis();
        // The drag goes from y=120 to y=20, a 100-pixel upward swipe in two 50-pixel steps over
        // three seconds. The test checks only that the hour changes, not which hour it lands on.
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 120, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 20, 70, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 20, 20, 0));
        hours.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("called", reported[3]);
        assertEquals(hours.getCurrentValue(), reported[0]);
        assertEquals("30", reported[1]);
        // This test writes no time24Hour setting, and it expects a null meridiem.
        assertNull(reported[2]);
        assertNotEquals("7", reported[0]);
    }

    @Test
    public void aTwelveHourTimeJustBeforeNoonStartsAtNoon() {
        Activity activity = IceDialogTest.themedActivity();
        // The app context is set before the setting is written, so code that reads settings
        // through GlobalSettings sees this activity's application.
        GlobalSettings.getInstance().appContext = activity.getApplicationContext();
        IceCache.setBoolean(activity, "time24Hour", false);
        AlarmTimePicker picker = new AlarmTimePicker(activity);
        activity.setContentView(picker);
        picker.setTime(new DateTime(2024, 5, 1, 11, 57));
        shadowOf(Looper.getMainLooper()).idle();

        // 11:57 shows as 12 and PM: rounding up to the next hour crosses noon, so the meridiem
        // changes too.
        assertEquals("12", ((TimePickerListView) picker.findViewById(R.id.alarmpickerlayout_hourlist)).getCurrentValue());
        assertEquals("PM", ((TimePickerListView) picker.findViewById(R.id.alarmpickerlayout_meridiemlist)).getCurrentValue());
    }

    @Test
    public void theStoresTimePickerRoundsElevenFiftySevenAtNightToMidnight() {
        Activity activity = IceDialogTest.themedActivity();
        GlobalSettings.getInstance().appContext = activity.getApplicationContext();
        IceCache.setBoolean(activity, "time24Hour", false);
        TimePicker picker = new TimePicker(activity);
        picker.setContext(activity);
        picker.setTime(new DateTime(2024, 5, 1, 23, 57));

        // 23:57 becomes "12:00 AM", so the rounding carries past midnight.
        assertEquals("12:00 AM", picker.formattedTime);
    }
}
