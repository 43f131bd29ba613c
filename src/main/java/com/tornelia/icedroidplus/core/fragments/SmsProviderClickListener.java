/*
 * Opens a centered, focusable popup of SMS providers when the provider field is clicked, and
 * records the picked provider in the request dialog. The popup is kept in the fragment's
 * confirmPopup. Choosing an entry stores its provider id, writes the label into the field and
 * dismisses the popup. Any dismissal clears the provider error and the field's activated state.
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

class SmsProviderClickListener implements View.OnClickListener {

    SmsProviderClickListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    final RequestDialogFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.hideKeyboard();
        // The field stays activated while the popup is open; both the selection handler and the
        // dismiss listener reset it.
        fragment.smsProviderField.setActivated(true);

        // open the picker popup window
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupLayout = inflater.inflate(R.layout.options_picker_popup_layout, null, false);

        int widthDp = fragment.getActivity().getResources().getInteger(R.integer.option_picker_popup_width);
        int heightDp = fragment.getActivity().getResources().getInteger(R.integer.option_picker_popup_height);
        // The popup size resources are in dp; for example 300 dp at density 2.0 gives 600 px, with
        // any fraction dropped by the int cast.
        int widthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, fragment.getActivity().getResources().getDisplayMetrics());
        int heightPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, fragment.getActivity().getResources().getDisplayMetrics());
        fragment.confirmPopup = new PopupWindow(popupLayout, widthPx, heightPx, true);
        OptionsPicker picker = (OptionsPicker)popupLayout.findViewById(R.id.optionspicker_picker);

        // The options are the labels in fieldList; the field's current text goes to the adapter,
        // whose selectedIndex becomes the picker's initial selection.
        OptionsListAdapter adapter = new OptionsListAdapter(fragment.getActivity(), fragment.fieldList, fragment.smsProviderField.getText().toString());
        picker.setAdapterAndSelect(adapter, adapter.selectedIndex);
        picker.setOnOptionSelectedListenerListener(new OptionsPicker.OnOptionSelectedListener() {

            @Override
            public void onOptionSelected(String selectedOption) {
                // fieldList and smsProviders share their order, so the option's index names the provider.
                fragment.selectedProviderId = fragment.smsProviders.get(fragment.fieldList.indexOf(selectedOption)).providerId;
                fragment.smsProviderField.setText(selectedOption);
                fragment.smsProviderError.setVisibility(View.GONE);
                fragment.smsProviderField.setActivated(false);
                fragment.confirmPopup.dismiss();
            }
        });

        // Clipping is off so the popup may extend past the screen edges; timeField only supplies
        // the window, and Gravity.CENTER with zero offsets centers the popup in it.
        fragment.confirmPopup.setClippingEnabled(false);
        fragment.confirmPopup.setBackgroundDrawable(new BitmapDrawable());
        fragment.confirmPopup.showAtLocation(fragment.timeField, Gravity.CENTER, 0, 0);
        // This runs on every close, including the dismiss() after a selection and closes without a
        // choice, so selectedProviderId changes only when an entry is picked.
        fragment.confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                fragment.smsProviderError.setVisibility(View.GONE);
                fragment.smsProviderField.setActivated(false);
            }
        });

        fragment.smsProviderError.setVisibility(View.GONE);
    }
}
