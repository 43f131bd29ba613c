package com.tornelia.icedroidplus.core.activities;

import android.view.View;

class BrowserIceActivity$8 implements android.view.View.OnClickListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$8(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.reload();
    }
}
