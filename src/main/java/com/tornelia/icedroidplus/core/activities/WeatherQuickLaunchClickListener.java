/*
 * Shows WeatherDialogFragment through the activity's fragment manager, under the tag
 * "WeatherDialogFragment", each time the weather quick launch is tapped.
 */
package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.WeatherDialogFragment;

// The weather quick launch opens the forecast dialog.
class WeatherQuickLaunchClickListener implements View.OnClickListener {
    final MainIceActivity activity;

    WeatherQuickLaunchClickListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new WeatherDialogFragment().show(activity.getFragmentManager(), "WeatherDialogFragment");
    }
}
