/*
 * Hands taps on the title to onBackPressed.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.View;

// A tap on the title goes back one menu level when one is open.
class TitleClickListener implements View.OnClickListener {
    final MainIceActivity activity;

    TitleClickListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // At the root the tap does nothing even when back navigation is enabled, unlike the back
        // button.
        if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.onBackPressed();
        }
    }
}
