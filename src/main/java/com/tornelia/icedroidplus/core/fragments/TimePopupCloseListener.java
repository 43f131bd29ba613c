/*
 * Dismisses the time popup when the picker's shadow area is clicked, which fires the dismiss
 * listener and leaves the time field unchanged.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class TimePopupCloseListener implements View.OnClickListener {
    final TimePopupClickListener owner;

    TimePopupCloseListener(TimePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.owner.timePopup.dismiss();
    }
}
