/*
 * Commits the time chosen in the time popup when its done button is pressed, but only if
 * isDateTimeValid accepts it together with the current date text.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.android.widget.TimePicker;

class TimePopupDoneListener implements View.OnClickListener {
    final TimePopupClickListener owner;
    final TimePicker picker;

    TimePopupDoneListener(TimePopupClickListener owner, TimePicker picker) {
        this.owner = owner;
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // If the check fails, nothing is written and the popup stays open, so the user can pick
        // another time.
        if(owner.owner.isDateTimeValid(owner.owner.dateText, picker.formattedTime))
        {
            owner.owner.timeField.setText(picker.formattedTime);
            owner.owner.timeError.setVisibility(View.GONE); // Hide Error if Date & Time is Valid
            // timeText holds the same formatted text shown in the field, and the request submitter
            // later parses it with the date.
            owner.owner.timeText = picker.formattedTime;
            owner.owner.timeFieldBackground.setActivated(false);
            owner.owner.timePopup.dismiss();
        }
    }
}
