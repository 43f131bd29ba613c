package com.tornelia.icedroidplus.core.activities;

import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;

class BrowserIceActivity$2 implements IceWebViewClient.OnUrlCompletedListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$2(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public final void onUrlCompleted() {
        activity.loadingPage = false;
        activity.progressBar.setProgress(100);
        activity.progressBar.animate().setListener(new BrowserIceActivity$2$1(this)).alpha(0.0F);
    }
}
