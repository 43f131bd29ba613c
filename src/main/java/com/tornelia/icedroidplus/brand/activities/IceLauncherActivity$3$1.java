package com.tornelia.icedroidplus.brand.activities;

import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.global.domain.BrandLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

class IceLauncherActivity$3$1 extends AsyncTask {
    final IceLauncherActivity$3 activity;

    IceLauncherActivity$3$1(IceLauncherActivity$3 launcherActivity) {
        super();
        this.activity = launcherActivity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        BrandLanguage.getInstance().selectCurrent(activity.activity.context, GlobalSettings.getInstance().icsUrlNormalized + "WSBrandService.asmx/getLanguages");
        activity.activity.settingsLoaded = true;
        activity.activity.launchAllowed = activity.activity.launchAllowed && BrandLanguage.getInstance().findLanguage(BrandLanguage.getInstance().getCurrentId(activity.activity.context)) != null;
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // launch() starts the next activity, so it runs here on the UI thread.
        activity.activity.launch();
    }
}
