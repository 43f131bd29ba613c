/*
 * Runs whenever the time popup closes, after done or a shadow click, and hides the time error and
 * the time field's highlight.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.view.View;
import android.widget.PopupWindow;

class TimePopupDismissListener implements PopupWindow.OnDismissListener {
    final TimePopupClickListener owner;

    TimePopupDismissListener(TimePopupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.owner.timeError.setVisibility(View.GONE);
        owner.owner.timeFieldBackground.setActivated(false);
    }
}
