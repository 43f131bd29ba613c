/*
 * Opens a centered time-picker popup when the time field is clicked. It closes other popups,
 * highlights the field, sizes the popup from dp resources and presets the last chosen time. Unlike
 * the date popups, a time is written back only through the done button, which validates it first.
 * When the chosen date is today, the picker range is cut to the rest of that day. The popup is
 * kept in the dialog's timePopup field.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.tornelia.android.widget.TimePicker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.format.DateTimeFormatter;

class TimePopupClickListener implements View.OnClickListener {
    final RequestDialogFragment owner;

    TimePopupClickListener(RequestDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Other popups are closed before this one opens, so only one picker is shown at a time.
        owner.closePopups();
        owner.timeFieldBackground.setActivated(true);
        LayoutInflater layoutInflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.time_picker_popup_layout, null, false);
        int popupWidthDp = owner.getActivity().getResources().getInteger(R.integer.time_picker_popup_width);
        int popupHeightDp = owner.getActivity().getResources().getInteger(R.integer.time_picker_popup_height);
        // applyDimension scales dp by screen density, so 200 dp at density 1.5 becomes 300 px, and
        // the int cast truncates.
        int popupWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWidthDp, owner.getActivity().getResources().getDisplayMetrics());
        int popupHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupHeightDp, owner.getActivity().getResources().getDisplayMetrics());

        // The true flag makes the popup focusable so the picker gets input.
        owner.timePopup = new PopupWindow(popupView, popupWidthPx, popupHeightPx, true);
        TimePicker timePicker = (TimePicker)popupView.findViewById(R.id.timePickerPopupLayout_timePicker);
        timePicker.setContext(owner.getActivity());
        //Set time based on our form field value
        if(owner.timeField.getText().toString().length() > 0) {
            //Display the popup at the last time set, otherwise, it defaults
            timePicker.setTime(owner.timeText);
        }

        //Set up delegate
        timePicker.shadowLayout.setOnClickListener(new TimePopupCloseListener(this));
        // The done listener gets this picker so it can read the formatted time when the button is
        // pressed.
        timePicker.doneButton.setOnClickListener(new TimePopupDoneListener(this, timePicker));
        //Need to set end time if user has selected 'today'
        if(!Utility.isBlank(owner.dateText)) {
            // dateText must match dateFormat's pattern in the current locale, or parseDateTime
            // throws before the popup is shown.
            DateTimeFormatter dateFormat = IceCalendarManager.formatterInLocale(owner.dateFormat.toPattern());
            //Check if equals today
            DateTime selectedDate = dateFormat.parseDateTime(owner.dateText);
            // getDateOnlyInstance ignores the time of day, so any moment of the same day compares
            // as 0 against the current time from IceCalendarManager.
            if (DateTimeComparator.getDateOnlyInstance().compare(selectedDate, IceCalendarManager.currentTime()) == 0) {
                //Restrict the picker to the rest of the day
                timePicker.startTime = owner.selectedDateTime;
                // withTime keeps the date of selectedDateTime and sets it to 23:59:00.000, so the
                // range runs from selectedDateTime to one minute before midnight; selectedDateTime
                // must not be null here.
                timePicker.endTime = owner.selectedDateTime.withTime(23, 59, 0, 0);
                timePicker.restrictRange();
            }
        }

        owner.timePopup.setClippingEnabled(false);
        owner.timePopup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centered on the dialog view, not anchored to the field.
        owner.timePopup.showAtLocation(owner.dialogView, Gravity.CENTER, 0, 0);

        owner.timePopup.setOnDismissListener(new TimePopupDismissListener(this));
        // Any time error is hidden as soon as the picker opens.
        owner.timeError.setVisibility(View.GONE);
    }
}
