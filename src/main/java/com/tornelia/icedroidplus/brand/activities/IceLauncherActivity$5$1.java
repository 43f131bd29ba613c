package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.IceModalDialog;

class IceLauncherActivity$5$1 implements View.OnClickListener {
    final IceLauncherActivity$5 outer;
    final IceModalDialog dialog;

    IceLauncherActivity$5$1(IceLauncherActivity$5 iceLauncherActivity, IceModalDialog iceModalDialog) {
        super();
        this.outer = iceLauncherActivity;
        this.dialog = iceModalDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        outer.activity.finish();
    }
}
