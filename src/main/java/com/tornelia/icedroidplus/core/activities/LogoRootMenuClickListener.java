/*
 * Returns to the root menu by restarting MainIceActivity rather than popping fragments one by one.
 */
package com.tornelia.icedroidplus.core.activities;

import android.content.Intent;
import android.view.View;

// A tap on the tablet logo reopens the main screen at its root menu.
class LogoRootMenuClickListener implements View.OnClickListener {
    final MainIceActivity activity;

    LogoRootMenuClickListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // At the root there is nothing to clear, so the tap is ignored.
        if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
            Intent intent = new Intent(activity, MainIceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The flag is passed on, so the reopened screen keeps its back navigation setting.
            intent.putExtra("enableActivityBackNavigation", activity.enableBackNavigation);
            activity.startActivity(intent);
        }
    }
}
