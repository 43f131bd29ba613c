package com.tornelia.icedroidplus.core.activities;

import android.view.View;

class BrowserIceActivity$5 implements android.view.View.OnClickListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$5(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
