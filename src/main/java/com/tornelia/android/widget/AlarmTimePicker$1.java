package com.tornelia.android.widget;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;

/**
 * Forwards every wheel change to alarmPickerChangedListener without a null check, so a listener
 * must be set before the wheels can change.
 */
class AlarmTimePicker$1 implements TimePickerListView.OnTimePickerChangedListener {
    final AlarmTimePicker picker;

    AlarmTimePicker$1(AlarmTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onTimeChanged() {
        if (GlobalSettings.getInstance().isTime24Hour()) {
            picker.alarmPickerChangedListener.onTimeChanged(
                    IceNumberManager.formatIntStringUs(picker.hourList.getCurrentValue()),
                    IceNumberManager.formatIntStringUs(picker.minuteList.getCurrentValue()), null);
        } else {
            // Only an exact match with amText reports "AM"; any other value, blank rows included,
            // reports "PM".
            picker.alarmPickerChangedListener.onTimeChanged(
                    IceNumberManager.formatIntStringUs(picker.hourList.getCurrentValue()),
                    IceNumberManager.formatIntStringUs(picker.minuteList.getCurrentValue()),
                    picker.meridiemList.getCurrentValue().equals(picker.amText) ? "AM" : "PM");
        }
    }
}
