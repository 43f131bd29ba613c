/*
 * Hides the request dialog's persons error whenever the watched view gains focus; a focus loss
 * leaves the error as it was.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

// ## Event Brokers
class PersonsFocusListener implements View.OnFocusChangeListener {

    PersonsFocusListener(RequestDialogFragment fragment) {
        this.fragment = fragment;
    }

    final RequestDialogFragment fragment;

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        if (isFocused) fragment.personsError.setVisibility(View.GONE);
    }
}
