/*
 * Hides the request dialog's phone error message when the watched view gains focus; nothing
 * happens when focus is lost.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {

    PhoneFocusListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    final RequestDialogFragment fragment;

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        if (isFocused) fragment.phoneError.setVisibility(View.GONE);
    }
}
