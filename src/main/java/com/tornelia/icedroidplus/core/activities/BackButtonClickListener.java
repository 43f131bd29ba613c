/*
 * Hands the title bar back button to onBackPressed, so it acts like the system back key. The gate
 * below keeps a tap at the root from leaving the screen when leaving is not allowed.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.View;

/**
 * Goes back one menu level, or leaves to the screen that opened this one when back navigation is
 * enabled. At the root without back navigation it does nothing.
 */
class BackButtonClickListener implements View.OnClickListener {
    final MainIceActivity activity;

    BackButtonClickListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.getFragmentManager().getBackStackEntryCount() > 0 || activity.enableBackNavigation) {
            activity.onBackPressed();
        }
    }
}
