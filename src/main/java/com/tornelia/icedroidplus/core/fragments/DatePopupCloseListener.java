/*
 * Dismisses the request-date popup when the picker's shadow area is clicked; the dismissal then
 * fires the dismiss listener.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;

class DatePopupCloseListener implements View.OnClickListener {
    final DatePopupClickListener owner;

    DatePopupCloseListener(DatePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.owner.datePopup.dismiss();
    }
}
