package com.tornelia.icedroidplus.core.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserIceActivity$3 extends WebChromeClient {
    final BrowserIceActivity activity;

    BrowserIceActivity$3(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if(activity.loadingPage) {
            if(activity.showAddressBar) {
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.progressBar.setAlpha(1.0F);
            } else {
                activity.progressBar.setVisibility(View.INVISIBLE);
            }
            if(newProgress > activity.progressBar.getProgress())
                activity.progressBar.setProgress(newProgress);
        }
    }
}
