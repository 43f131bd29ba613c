/*
 * Copies the date picked in the arrival-date popup back into the request dialog, then closes the
 * popup; it reaches the dialog through its owner's owner.
 */
package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.android.widget.DatePicker;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

class ArrivalDateChangedListener implements DatePicker.OnDateChangedListener{
    final ArrivalDatePopupClickListener owner;
    final DatePicker picker;

    ArrivalDateChangedListener(ArrivalDatePopupClickListener owner, DatePicker picker) {
        this.owner = owner;
        this.picker = picker;
    }

    @Override
    public final void onDateChanged() {
        // The visible field text uses the dialog's date format, while arrivalDateText holds the
        // localized form that the popup click listener later parses back with that same pattern.
        owner.owner.arrivalDate.setText(IceCalendarManager.formatWith(picker.selectedDate, owner.owner.dateFormat));
        owner.owner.arrivalDateText = IceCalendarManager.formatDateLocalized(picker.selectedDate, owner.owner.dateFormat.toPattern());
        // The highlight is cleared here as well as in the dismiss listener.
        owner.owner.arrivalDateBackground.setActivated(false);
        owner.owner.datePopup.dismiss();
    }
}
