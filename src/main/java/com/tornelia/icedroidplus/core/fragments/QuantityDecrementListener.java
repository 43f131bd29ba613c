/*
 * Decrements the quantity shown in the request dialog, and dims and disables the minus control
 * once the value reaches one.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;

class QuantityDecrementListener implements View.OnClickListener {

    QuantityDecrementListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    private final RequestDialogFragment fragment;

    @Override
    public void onClick(View view) {
        int quantity = Integer.parseInt(fragment.quantityValue.getText().toString());
        quantity--;
        // The check comes after decrementing: going from 2 to 1 disables the minus control, so the
        // quantity cannot be lowered below one.
        if (quantity == 1) {
            fragment.minusQuantityLayout.setAlpha(0.5f);
            fragment.minusQuantityLayout.setEnabled(false);
        }
        fragment.quantityValue.setText(IceNumberManager.formatLong((long) quantity));
    }
}
