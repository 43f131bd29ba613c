/*
 * Hides the request dialog's SMS error message when the watched view gains focus, and ignores
 * focus loss.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class SmsFocusListener implements View.OnFocusChangeListener {

    SmsFocusListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    final RequestDialogFragment fragment;

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        if (isFocused) fragment.smsError.setVisibility(View.GONE);
    }
}
