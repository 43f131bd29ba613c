/*
 * Runs a tablet screen-timeout cycle in two ways: system alarms that reopen the dashboard activity
 * at a start and a stop time, and an in-process idle timer that dims the current window.
 * scheduleTimeoutAlarms sets two alarms with request codes 1 and 2, whose intents carry a
 * "timeoutFlag" extra of 1 or 2. cancelTimeoutAlarms rebuilds the same intents so the system can
 * match and cancel them. The shared singleton holds the idle Timer and the last brightness mode,
 * and the timer's task ends in setScreenBrightness with mode 1. The scheduling, idle-timer and
 * brightness methods do nothing unless the device is a tablet and timeouts are enabled.
 */
package com.tornelia.icedroidplus.core.utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.tornelia.icedroidplus.core.activities.DashboardIceActivity;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

public class IceTimeoutManager {

    /**
     * Created lazily by getInstance on its first call.
     */
    public static IceTimeoutManager instance;
    /**
     * Last mode applied by setScreenBrightness; it starts at 2 and changes only when that method
     * gets past its tablet and timeout guard.
     */
    public int brightnessMode = 2; // 0 == OFF, 1 == DIM, 2 == BRIGHT

    /**
     * Replaced on every startIdleTimer call, so at most one dim task from this manager is pending.
     */
    private Timer timer;

    public static IceTimeoutManager getInstance() {
        if (instance == null) {
            instance = new IceTimeoutManager();
        }
        return instance;
    }

    //region - [[ Public (Static) Methods ]] ----------------------------------------------------------------------------------------------------

    /**
     * Replaces any pending timeout start/stop alarms with new ones that reopen the dashboard.
     */
    public static void scheduleTimeoutAlarms(Context context) {

        if (Utility.isTablet(context) && GlobalSettings.getInstance().timeoutEnabled) {
            if (!Utility.isTablet(context) || !GlobalSettings.getInstance().timeoutEnabled) {
                return;
            }
            
            // Timeout Start
            Intent timeoutStartIntent = new Intent(context.getApplicationContext(), DashboardIceActivity.class);
            timeoutStartIntent.putExtra("timeoutFlag", 1);
            // Together these flags bring an existing dashboard to the front and hand it the
            // intent, clearing activities above it instead of stacking a new instance.
            timeoutStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AlarmManager timeoutAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // FLAG_NO_CREATE returns an existing matching PendingIntent or null, so an earlier
            // start alarm can be cancelled before the new one is set; matching uses the request
            // code and the intent without its extras.
            PendingIntent timeoutStartPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, timeoutStartIntent, PendingIntent.FLAG_NO_CREATE);
            if (timeoutStartPendingIntent != null) {
                timeoutAlarmManager.cancel(timeoutStartPendingIntent);
                timeoutStartPendingIntent.cancel();
            }
            timeoutStartPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, timeoutStartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // RTC_WAKEUP wakes the device at wall-clock time now plus the delay, e.g. a delay of
            // 300000 fires in 5 minutes; the delay is cast to int, so it must fit in int
            // milliseconds.
            timeoutAlarmManager.set(AlarmManager.RTC_WAKEUP, DateTime.now().plusMillis((int) HotelInformation.getInstance().timeoutDelayMillis).getMillis(), timeoutStartPendingIntent);

            if (!Utility.isTablet(context) || !GlobalSettings.getInstance().timeoutEnabled) {
                return;
            }
            
            // Timeout Stop
            Intent timeoutStopIntent = new Intent(context.getApplicationContext(), DashboardIceActivity.class);
            timeoutStopIntent.putExtra("timeoutFlag", 2);
            timeoutStopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            timeoutAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // The two intents differ only in their extras, which matching ignores, so the distinct
            // request code 2 is what keeps this PendingIntent apart from the start one.
            PendingIntent timeoutStopPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 2, timeoutStopIntent, PendingIntent.FLAG_NO_CREATE);
            if (timeoutStopPendingIntent != null) {
                timeoutAlarmManager.cancel(timeoutStopPendingIntent);
                timeoutStopPendingIntent.cancel();
            }
            timeoutStopPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 2, timeoutStopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The stop time is now plus delay plus duration: with a 300000 delay and a 600000
            // duration it fires 15 minutes from now, 10 minutes after the start alarm.
            timeoutAlarmManager.set(AlarmManager.RTC_WAKEUP, DateTime.now().plusMillis((int) HotelInformation.getInstance().timeoutDelayMillis).
                    plusMillis((int) GlobalSettings.getInstance().timeoutDurationMillis).getMillis(), timeoutStopPendingIntent);
        }
    }

    /**
     * Cancels the timeout start/stop alarms.
     */
    public static void cancelTimeoutAlarms(Context context) {

        // Timeout Start
        Intent timeoutStartIntent = new Intent(context.getApplicationContext(), DashboardIceActivity.class);
        timeoutStartIntent.putExtra("timeoutFlag", 1);
        timeoutStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AlarmManager timeoutAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Uses the same request code and intent as scheduling so the alarm manager matches and
        // cancels the pending start alarm.
        PendingIntent timeoutStartPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, timeoutStartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (timeoutStartPendingIntent != null) {
            timeoutAlarmManager.cancel(timeoutStartPendingIntent);
            timeoutStartPendingIntent.cancel();
        }

        // Timeout Stop
        Intent timeoutStopIntent = new Intent(context.getApplicationContext(), DashboardIceActivity.class);
        timeoutStopIntent.putExtra("timeoutFlag", 2);
        timeoutStopIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        timeoutAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Same matching for the stop alarm with request code 2.
        PendingIntent timeoutStopPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 2, timeoutStopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (timeoutStopPendingIntent != null) {
            timeoutAlarmManager.cancel(timeoutStopPendingIntent);
            timeoutStopPendingIntent.cancel();
        }

    }

    //endregion

    //region - [[ Public (Instance) Methods ]] --------------------------------------------------------------------------------------------------

    /**
     * Restarts the idle timer; when it fires the screen is dimmed on the UI thread.
     */
    public final void startIdleTimer(final Context context, final Window window) {

        if (!Utility.isTablet(context) || !GlobalSettings.getInstance().timeoutEnabled) {
            return;
        }

        // Cancelling the old Timer discards any pending dim task, so each call restarts the
        // countdown from now.
        if (this.timer == null) {
            this.timer = new Timer();
        }
        else {
            this.timer.cancel();
            this.timer = new Timer();
        }

        // The Date overload of schedule runs once, e.g. an idleTimeoutMillis of 60000 dims the
        // screen 60 seconds after the last restart.
        DateTime timeoutDateTime = DateTime.now().plusMillis((int) GlobalSettings.getInstance().idleTimeoutMillis);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The task runs on the Timer's background thread, and window attributes must be
                // changed on the UI thread, so the context has to be an Activity for this cast.
                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            setScreenBrightness(context, window, 1);
                        }
                    });
                }

            }
        }, timeoutDateTime.toDate());
    }

    /**
     * Sets the window brightness for the given mode: 0 == OFF, 1 == DIM, 2 == BRIGHT.
     */
    public final void setScreenBrightness(Context context, Window window, int newBrightnessMode) {

        if (!Utility.isTablet(context) || !GlobalSettings.getInstance().timeoutEnabled) {
            return;
        }

        // This 1.0 is kept for any mode other than 0, 1 or 2, while brightnessMode still records
        // the given value.
        float newBrightnessFloat = 1.0f;
        if (newBrightnessMode == 0) { // OFF
            newBrightnessFloat = 0.01f;
        }
        else if (newBrightnessMode == 1) { // DIM
            // The cached level is a percentage, falling back to defaultBrightnessLevel when none
            // is stored; a level of 80 gives 0.1 here and 0.8 when bright.
            newBrightnessFloat = IceCache.getFloat(context, "brightnessLevel", GlobalSettings.getInstance().defaultBrightnessLevel)/100f/8f;
        }
        else if (newBrightnessMode == 2) { // BRIGHT
            newBrightnessFloat = IceCache.getFloat(context, "brightnessLevel", GlobalSettings.getInstance().defaultBrightnessLevel)/100f;
        }

        this.brightnessMode = newBrightnessMode;
        // screenBrightness overrides the system brightness only for this window, and the change
        // takes effect once the parameters are written back with setAttributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = newBrightnessFloat;
        window.setAttributes(layoutParams);
    }

    //endregion
}
