/*
 * Opens a centered date-picker popup for the request date when the date field is clicked. Like the
 * arrival-date flow, it closes other popups, highlights the field, sizes the popup from dp
 * resources and preselects the stored dateText. It then wires the close, dismiss and date-changed
 * listeners, which reach the dialog through this object, and stores the popup in the same
 * datePopup field the arrival popup uses.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.tornelia.android.widget.DatePicker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

class DatePopupClickListener implements View.OnClickListener {
    final RequestDialogFragment owner;

    DatePopupClickListener(RequestDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // owner.datePopup is shared with the arrival-date popup and overwritten below, so any open
        // popup is closed first while it is still referenced.
        owner.closePopups();
        owner.dateFieldBackground.setActivated(true);
        LayoutInflater layoutInflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.date_picker_popup_layout, null, false);
        int popupWidthDp = owner.getActivity().getResources().getInteger(R.integer.date_picker_popup_width);
        int popupHeightDp = owner.getActivity().getResources().getInteger(R.integer.date_picker_popup_height);
        // applyDimension scales dp by screen density, so 300 dp at density 2.0 becomes 600 px, and
        // the int cast drops any fraction.
        int popupWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWidthDp, owner.getActivity().getResources().getDisplayMetrics());
        int popupHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupHeightDp, owner.getActivity().getResources().getDisplayMetrics());

        owner.datePopup = new PopupWindow(popupView, popupWidthPx, popupHeightPx, true);
        DatePicker datePicker = (DatePicker)popupView.findViewById(R.id.datePickerPopupLayout_datePicker);
        datePicker.setContext(owner.getActivity());
        //Set date based on our form field value
        if(owner.dateField.getText().toString().length() != 0) {
            DateTimeFormatter dateFormat = IceCalendarManager.formatterInLocale(owner.dateFormat.toPattern());
            DateTime selectedDate = dateFormat.parseDateTime(owner.dateText);
            datePicker.setDate(selectedDate);
        }

        datePicker.shadowLayout.setOnClickListener(new DatePopupCloseListener(this));
        owner.datePopup.setClippingEnabled(false);
        owner.datePopup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centered on the dialog view, not placed under the field.
        owner.datePopup.showAtLocation(owner.dialogView, Gravity.CENTER, 0, 0);
        owner.datePopup.setOnDismissListener(new DatePopupDismissListener(this));
        // Any date error is hidden as soon as the picker opens.
        owner.dateError.setVisibility(View.GONE);

        datePicker.setOnDateChangedListener(new DatePopupDateChangedListener(this, datePicker));
    }
}
