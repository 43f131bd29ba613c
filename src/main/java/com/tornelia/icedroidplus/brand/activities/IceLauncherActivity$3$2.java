package com.tornelia.icedroidplus.brand.activities;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;

class IceLauncherActivity$3$2 extends AsyncTask {
    final IceLauncherActivity$3 activity;

    IceLauncherActivity$3$2(IceLauncherActivity$3 launcherActivity) {
        super();
        this.activity = launcherActivity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        BrandIceDescriptions.load(activity.activity.context.getApplicationContext());
        return null;
    }
}
