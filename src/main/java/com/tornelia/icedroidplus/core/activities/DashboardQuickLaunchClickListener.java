/*
 * Starts DashboardIceActivity from the main screen.
 */
package com.tornelia.icedroidplus.core.activities;

import android.content.Intent;
import android.view.View;

// The dashboard quick launch brings the dashboard forward, closing the screens above it.
class DashboardQuickLaunchClickListener implements View.OnClickListener {
    final MainIceActivity activity;

    DashboardQuickLaunchClickListener(MainIceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DashboardIceActivity.class);
        // With CLEAR_TOP, a dashboard already below in the task is reused and every activity above
        // it finishes, instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
