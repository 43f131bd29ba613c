/*
 * Hides the request dialog's from-field error label when the watched view gains focus; losing
 * focus leaves the label unchanged.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class FromFocusListener implements View.OnFocusChangeListener {

    FromFocusListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    final RequestDialogFragment fragment;

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        if (isFocused) fragment.fromErrorLabel.setVisibility(View.GONE);
    }
}
