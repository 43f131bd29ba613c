package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.IceAlarmManager;

/**
 * Stop button: cancels this alarm, refreshes the remaining alarms and closes the screen.
 */
class AlarmOnIceActivity$2 implements View.OnClickListener {
    final AlarmOnIceActivity activity;

    AlarmOnIceActivity$2(AlarmOnIceActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(View v) {
        IceLogger.debug("AlarmOnIceActivity", "stopping alarm " + Integer.toString(activity.alarmNumber));
        IceAlarmManager.getInstance().cancelAlarm(activity, activity.alarmNumber);
        IceAlarmManager.getInstance().refreshAlarms(activity);
        activity.finish();
    }
}
