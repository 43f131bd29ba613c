package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;

/**
 * Snooze button: replaces this alarm with one set 9 minutes later.
 */
class AlarmOnIceActivity$3 implements View.OnClickListener {
    final AlarmOnIceActivity activity;

    AlarmOnIceActivity$3(AlarmOnIceActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(View v) {
        IceLogger.debug("AlarmOnIceActivity", "extending alarm " + Integer.toString(activity.alarmNumber));
        IceAlarmManager.getInstance().cancelAlarm(activity, activity.alarmNumber);
        IceAlarmManager.getInstance().setAlarm(activity,
                activity.alarmSoundId, activity.alarmTime + 9 * 60 * 1000);
        activity.finish();
    }
}
