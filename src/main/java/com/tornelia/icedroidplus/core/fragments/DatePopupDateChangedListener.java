/*
 * Writes the date picked in the request-date popup into the dialog's date field and dateText,
 * closes the popup, then checks the new date against the current time text.
 */
package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.android.widget.DatePicker;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

class DatePopupDateChangedListener implements DatePicker.OnDateChangedListener {
    final DatePopupClickListener owner;
    final DatePicker picker;

    DatePopupDateChangedListener(DatePopupClickListener owner, DatePicker picker) {
        this.owner = owner;
        this.picker = picker;
    }

    @Override
    public final void onDateChanged() {
        owner.owner.dateField.setText(IceCalendarManager.formatWith(picker.selectedDate, owner.owner.dateFormat));
        // dateText keeps the localized form, which the date and time popups parse back with the
        // same pattern.
        owner.owner.dateText = IceCalendarManager.formatDateLocalized(picker.selectedDate, owner.owner.dateFormat.toPattern());
        owner.owner.dateFieldBackground.setActivated(false);
        owner.owner.datePopup.dismiss();
        // The return value is not used here; the call runs for whatever isDateTimeValid does
        // itself, with the new date and the unchanged timeText.
        owner.owner.isDateTimeValid(owner.owner.dateText, owner.owner.timeText);
    }
}
