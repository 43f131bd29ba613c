/*
 * Increments the quantity shown in the request dialog, and re-enables the minus control when the
 * value leaves the minimum of one.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;

class QuantityIncrementListener implements View.OnClickListener {

    QuantityIncrementListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    private final RequestDialogFragment fragment;

    @Override
    public void onClick(View view) {
        int quantity = Integer.parseInt(fragment.quantityValue.getText().toString());
        // The check comes before incrementing: at 1 the minus control is disabled, so going from 1
        // to 2 restores its full opacity and enables it.
        if (quantity == 1) {
            fragment.minusQuantityLayout.setAlpha(1.0f);
            fragment.minusQuantityLayout.setEnabled(true);
        }
        quantity++;
        fragment.quantityValue.setText(IceNumberManager.formatLong((long) quantity));
    }
}
