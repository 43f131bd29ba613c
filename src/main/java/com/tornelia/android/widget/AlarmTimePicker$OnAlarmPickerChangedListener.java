package com.tornelia.android.widget;

/**
 * The callback used to indicate the user changed the time.
 */
public interface AlarmTimePicker$OnAlarmPickerChangedListener {
    /**
     * Called upon a change of the time.
     *
     * @param hours
     *        The current hour.
     * @param minutes
     *        The current minute.
     * @param meridiem
     *        "AM" or "PM", or null in 24 hour mode.
     */
    void onTimeChanged(String hours, String minutes, String meridiem);
}
