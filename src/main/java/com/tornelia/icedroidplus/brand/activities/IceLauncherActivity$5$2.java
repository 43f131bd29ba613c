package com.tornelia.icedroidplus.brand.activities;

import android.view.View;

class IceLauncherActivity$5$2 implements View.OnClickListener {
    final IceLauncherActivity$5 outer;

    IceLauncherActivity$5$2(IceLauncherActivity$5 iceLauncherActivity) {
        super();
        this.outer = iceLauncherActivity;
    }

    @Override
    public void onClick(View v) {
        outer.activity.onHiddenSettingsClick(v);
    }
}
