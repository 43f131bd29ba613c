package com.tornelia.icedroidplus.core.activities;

import android.view.View;

class BrowserIceActivity$7 implements android.view.View.OnClickListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$7(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.goForward();
    }
}
