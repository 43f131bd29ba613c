package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

class IceLauncherActivity$2 extends IceLauncherActivity$LauncherRunnable {
    final IceLauncherActivity activity;


    IceLauncherActivity$2(IceLauncherActivity activity, IceLauncherActivity launcherActivity) {
        super(launcherActivity);

        this.activity = activity;
    }

    @Override
    public final void launch(IceLauncherActivity iceLauncherActivity) {
        iceLauncherActivity.settingsLoaded = false;
        iceLauncherActivity.launchAllowed = true;
        iceLauncherActivity.handler.removeCallbacks(IceLauncherActivity.launchRunnable);
        iceLauncherActivity.progressBar.setVisibility(View.VISIBLE);

        // With no network, this retries every 500 ms up to 10 times, about 5 seconds. It then
        // shows the error and resets the count, so Retry gets a fresh 10 tries.
        if (!iceLauncherActivity.isNetworkConnected()) {
            if (iceLauncherActivity.retryCount >= 10) {
                iceLauncherActivity.retryCount = 0;
                iceLauncherActivity.showError("We’ve encountered a problem launching the app. Please check your internet connection.");
            } else {
                iceLauncherActivity.retryCount++;
                iceLauncherActivity.handler.postDelayed(IceLauncherActivity.launchRunnable, 500);
            }
        } else {
            IceLogger.debug("IceLauncherActivity", "Established a network connection after " + iceLauncherActivity.retryCount + " retries.");
            // Settings load off the UI thread. The count is reset only after the debug log has
            // reported it.
            iceLauncherActivity.loadSettings();

            iceLauncherActivity.retryCount = 0;
        }
    }
}
