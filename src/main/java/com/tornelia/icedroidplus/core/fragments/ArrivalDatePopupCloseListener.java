/*
 * Dismisses the arrival-date popup when the picker's shadow area is clicked, which in turn fires
 * the dismiss listener.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class ArrivalDatePopupCloseListener implements View.OnClickListener {
    final ArrivalDatePopupClickListener owner;

    ArrivalDatePopupCloseListener(ArrivalDatePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.owner.datePopup.dismiss();
    }
}
