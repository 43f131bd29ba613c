/*
 * Runs whenever the arrival-date popup closes, by a date choice or a shadow click, and removes the
 * highlight from the arrival field.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.widget.PopupWindow;

class ArrivalDatePopupDismissListener implements PopupWindow.OnDismissListener {
    final ArrivalDatePopupClickListener owner;

    ArrivalDatePopupDismissListener(ArrivalDatePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.owner.arrivalDateBackground.setActivated(false);
    }
}
