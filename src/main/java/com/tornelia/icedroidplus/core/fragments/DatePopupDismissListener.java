/*
 * Runs whenever the request-date popup closes, by a date choice or a shadow click, and removes the
 * date field's highlight.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.widget.PopupWindow;

class DatePopupDismissListener implements PopupWindow.OnDismissListener {
    final DatePopupClickListener owner;

    DatePopupDismissListener(DatePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.owner.dateFieldBackground.setActivated(false);
    }
}
