package com.tornelia.icedroidplus.core.activities;

import android.view.View;

class BrowserIceActivity$6 implements android.view.View.OnClickListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$6(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.goBack();
    }
}
