package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

class IceLauncherActivity$4$3 implements View.OnClickListener {
    final IceLauncherActivity$4 outer;

    IceLauncherActivity$4$3(IceLauncherActivity$4 iceLauncherActivity) {

        this.outer = iceLauncherActivity;
    }

    @Override
    public void onClick(View v) {
        outer.activity.onHiddenSettingsClick(v);
    }
}
