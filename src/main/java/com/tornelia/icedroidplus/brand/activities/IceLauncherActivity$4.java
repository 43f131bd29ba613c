package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.IceModalDialog;

/**
 * Close/Retry dialog. It runs on the UI thread through runIfAlive.
 */
class IceLauncherActivity$4 implements Runnable {
    final String message;
    final IceLauncherActivity activity;

    IceLauncherActivity$4(IceLauncherActivity activity, String message) {

        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Hides the spinner while the dialog is up. Retry makes it visible again through
        // launchRunnable.
        activity.progressBar.setVisibility(View.GONE);
        final IceModalDialog modal = new IceModalDialog();
        modal.message = message;
        modal.grayButtonText = "Close";
        modal.grayClickListener = new IceLauncherActivity$4$1(this, modal);
        modal.redButtonText = "Retry";
        modal.redClickListener = new IceLauncherActivity$4$2(this, modal);
        modal.hiddenSettingsClickListener = new IceLauncherActivity$4$3(this);
        modal.show(activity.getFragmentManager(), "IceModalDialog");
    }
}
