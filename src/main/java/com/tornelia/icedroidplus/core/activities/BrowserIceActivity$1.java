package com.tornelia.icedroidplus.core.activities;

import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;

class BrowserIceActivity$1 implements IceWebViewClient.OnUrlChangedListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$1(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final void onUrlChanged(String url) {
        activity.loadingPage = true;
        activity.addressField.setText(url);
    }
}
