package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.IceModalDialog;

class IceLauncherActivity$4$2 implements View.OnClickListener {
    final IceLauncherActivity$4 outer;
    final IceModalDialog dialog;

    IceLauncherActivity$4$2(IceLauncherActivity$4 iceLauncherActivity, IceModalDialog iceModalDialog) {

        this.outer = iceLauncherActivity;
        this.dialog = iceModalDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        outer.activity.handler.post(IceLauncherActivity.launchRunnable);
    }
}
