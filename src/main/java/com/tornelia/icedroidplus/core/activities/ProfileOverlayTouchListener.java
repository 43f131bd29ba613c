/*
 * Every touch on the view this is set on is swallowed, and only lifting the finger closes the
 * panel.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.MotionEvent;
import android.view.View;

// A touch on the content while the profile panel is open closes the panel.
class ProfileOverlayTouchListener implements View.OnTouchListener {
    final MainIceActivity activity;

    ProfileOverlayTouchListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Closing on UP rather than DOWN lets the whole gesture end on the overlay before the
        // content beneath is revealed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.hideProfile();
        }
        // The overlay consumes every touch so the content beneath gets none while the panel is open.
        return true;
    }
}
