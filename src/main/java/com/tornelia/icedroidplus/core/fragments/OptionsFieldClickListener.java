/*
 * Opens a centered, focusable popup holding an options picker when the options field is clicked,
 * and writes the picked option back into the request dialog. The click hides the keyboard, marks
 * the field activated and keeps the popup in the fragment's calendarPopup. A selection sets both
 * the visible field text and the fragment's secondaryText, then dismisses the popup. Any dismissal
 * clears the options error and the activated state.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.tornelia.android.widget.OptionsPicker;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.OptionsListAdapter;
import com.tornelia.icedroidplus.core.enums.RequestType;

class OptionsFieldClickListener implements View.OnClickListener {

    OptionsFieldClickListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    final RequestDialogFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.hideKeyboard();
        // Activated marks the field as being edited while the popup is open; both the selection
        // handler and the dismiss listener reset it.
        fragment.optionsField.setActivated(true);

        // open the picker popup window
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.options_picker_popup_layout, null, false);

        int widthDp = fragment.getActivity().getResources().getInteger(R.integer.option_picker_popup_width);
        int heightDp = fragment.getActivity().getResources().getInteger(R.integer.option_picker_popup_height);
        // The size resources are in dp and are converted to pixels for the current screen; for
        // example 300 dp at density 2.0 gives 600 px, with any fraction dropped by the cast.
        int widthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, fragment.getActivity().getResources().getDisplayMetrics());
        int heightPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, fragment.getActivity().getResources().getDisplayMetrics());
        // The last argument makes the popup focusable, so it takes input focus while shown.
        fragment.calendarPopup = new PopupWindow(popupLayout, widthPx, heightPx, true);
        OptionsPicker picker = (OptionsPicker)popupLayout.findViewById(R.id.optionspicker_picker);

        // The adapter receives miscFieldNames and the field's current text, and its selectedIndex
        // is handed to the picker as the initial selection.
        OptionsListAdapter adapter = new OptionsListAdapter(fragment.getActivity(), fragment.miscFieldNames, fragment.optionsField.getText().toString());
        picker.setAdapterAndSelect(adapter, adapter.selectedIndex);
        picker.setOnOptionSelectedListenerListener(new OptionsPicker.OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(String selectedOption) {
                // For wake-up calls the picked label is mapped to a snooze length, e.g. the five
                // label stores "5"; a label matching none of the four keeps the previous
                // secondaryText. Other request types store the label itself.
                if (fragment.requestType == RequestType.WAKE_UP_CALL) {
                    if (selectedOption.equalsIgnoreCase(fragment.snoozeNoneLabel)) {
                        fragment.secondaryText = "0";
                    } else if (selectedOption.equalsIgnoreCase(fragment.snoozeFiveLabel)) {
                        fragment.secondaryText = "5";
                    } else if (selectedOption.equalsIgnoreCase(fragment.snoozeTenLabel)) {
                        fragment.secondaryText = "10";
                    } else if (selectedOption.equalsIgnoreCase(fragment.snoozeFifteenLabel)) {
                        fragment.secondaryText = "15";
                    }
                } else {
                    fragment.secondaryText = selectedOption;
                }

                fragment.optionsField.setText(selectedOption);
                fragment.optionsError.setVisibility(View.GONE);
                fragment.optionsField.setActivated(false);
                fragment.calendarPopup.dismiss();
            }
        });

        // Clipping is off so the popup may extend past the screen edges; timeField only supplies
        // the window, and Gravity.CENTER with zero offsets centers the popup in it.
        fragment.calendarPopup.setClippingEnabled(false);
        fragment.calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        fragment.calendarPopup.showAtLocation(fragment.timeField, Gravity.CENTER, 0, 0);
        // This also runs after the dismiss() in the selection handler, so the error and activated
        // state are cleared however the popup closes.
        fragment.calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                fragment.optionsError.setVisibility(View.GONE);
                fragment.optionsField.setActivated(false);
            }
        });

        fragment.optionsError.setVisibility(View.GONE);
    }
}
