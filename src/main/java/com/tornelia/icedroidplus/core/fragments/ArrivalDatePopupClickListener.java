/*
 * Opens a centered date-picker popup for the arrival date when the field is clicked. It closes any
 * other popup, highlights the field, sizes the popup from dp resources and preselects the stored
 * date. It then wires the close, dismiss and date-changed listeners, each of which reaches the
 * dialog through this object's owner field. The popup is stored in the dialog's shared datePopup
 * field.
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

class ArrivalDatePopupClickListener implements View.OnClickListener {
    final RequestDialogFragment owner;

    ArrivalDatePopupClickListener(RequestDialogFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        // This runs first because owner.datePopup is overwritten below, so an open popup must be
        // closed while it is still referenced.
        owner.closePopups();
        owner.arrivalDateBackground.setActivated(true);
        LayoutInflater layoutInflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.date_picker_popup_layout, null, false);
        int popupWidthDp = owner.getActivity().getResources().getInteger(R.integer.date_picker_popup_width);
        int popupHeightDp = owner.getActivity().getResources().getInteger(R.integer.date_picker_popup_height);
        // The resource sizes are in dp and applyDimension scales them by screen density, so 300 dp
        // at density 2.0 gives 600 px; the int cast truncates any fraction.
        int popupWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWidthDp, owner.getActivity().getResources().getDisplayMetrics());
        int popupHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupHeightDp, owner.getActivity().getResources().getDisplayMetrics());

        // The true flag makes the popup focusable so it receives input.
        owner.datePopup = new PopupWindow(popupView, popupWidthPx, popupHeightPx, true);
        final DatePicker datePicker = (DatePicker) popupView.findViewById(R.id.datePickerPopupLayout_datePicker);
        datePicker.setContext(owner.getActivity());
        //Set date based on our form field value
        if (owner.arrivalDate.getText().toString().length() != 0) {
            // The visible text only gates this step; the parse reads arrivalDateText, which must
            // match the localized dateFormat pattern, or parseDateTime throws.
            DateTimeFormatter dateFormat = IceCalendarManager.formatterInLocale(owner.dateFormat.toPattern());
            DateTime selectedDate = dateFormat.parseDateTime(owner.arrivalDateText);
            datePicker.setDate(selectedDate);
        }

        datePicker.shadowLayout.setOnClickListener(new ArrivalDatePopupCloseListener(this));
        owner.datePopup.setClippingEnabled(false);
        owner.datePopup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centered on the dialog view, not anchored to the clicked field.
        owner.datePopup.showAtLocation(owner.dialogView, Gravity.CENTER, 0, 0);
        owner.datePopup.setOnDismissListener(new ArrivalDatePopupDismissListener(this));
        // Any arrival-date error is hidden as soon as the picker opens.
        owner.arrivalDateError.setVisibility(View.GONE);

        datePicker.setOnDateChangedListener(new ArrivalDateChangedListener(this, datePicker));
    }
}
