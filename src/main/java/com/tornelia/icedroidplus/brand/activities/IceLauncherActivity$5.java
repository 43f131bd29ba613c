package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.IceModalDialog;

/**
 * Single-button dialog used for an invalid settings URL and for a version the server rejects. It
 * has no Retry.
 */
class IceLauncherActivity$5 implements Runnable {
    final String message;
    final IceLauncherActivity activity;

    IceLauncherActivity$5(IceLauncherActivity activity1, String message) {

        this.activity = activity1;
        this.message = message;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        final IceModalDialog modal = new IceModalDialog();
        modal.message = message;
        modal.grayButtonText = "OK";
        modal.grayClickListener = new IceLauncherActivity$5$1(this, modal);
        modal.hiddenSettingsClickListener = new IceLauncherActivity$5$2(this);
        modal.show(activity.getFragmentManager(), "IceModalDialog");
    }
}
