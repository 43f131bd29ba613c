/*
 * Shows NavigationDialogFragment over the current screen, registered in the activity's fragment
 * manager under its class name as the tag.
 */
package com.tornelia.icedroidplus.core.activities;

import android.os.Bundle;
import android.view.View;

import com.tornelia.icedroidplus.core.fragments.NavigationDialogFragment;

/**
 * A tap on the logo opens the navigation dialog (this property, the dashboard, or the screen that
 * opened this one when back navigation is enabled).
 */
class LogoNavigationClickListener implements View.OnClickListener {
    final MainIceActivity activity;

    LogoNavigationClickListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // enableBackNavigation is copied into "parentEnabled" when the tap happens, so a later
        // change to the flag does not reach a dialog that is already open.
        bundle.putBoolean("parentEnabled", activity.enableBackNavigation);
        NavigationDialogFragment fragment = new NavigationDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "NavigationDialogFragment");
    }
}
