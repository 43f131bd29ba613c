package com.tornelia.icedroidplus.core.activities;

import android.view.View;

import com.tornelia.icedroidplus.core.fragments.PrintDialogFragment;

class BrowserIceActivity$10 implements android.view.View.OnClickListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$10(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        (new PrintDialogFragment(activity.webView.capturePicture())).show(activity.getFragmentManager(), "PrintDialogFragment");
    }
}
