/*
 * Hides the ticket error text when the view this listener is attached to gains focus; losing focus
 * leaves the error as it is.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class HideErrorOnFocusListener implements View.OnFocusChangeListener {
    final RequestDialogFragment owner;

    HideErrorOnFocusListener(RequestDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus)
        {
            owner.ticketError.setVisibility(View.GONE);
        }
    }
}
