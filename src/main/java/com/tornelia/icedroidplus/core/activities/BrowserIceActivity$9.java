package com.tornelia.icedroidplus.core.activities;

import android.os.Bundle;
import android.view.View;

import com.tornelia.icedroidplus.core.fragments.ShareDialogFragment;

class BrowserIceActivity$9 implements android.view.View.OnClickListener {
    final BrowserIceActivity activity;

    BrowserIceActivity$9(BrowserIceActivity browserActivity) {
        activity = browserActivity;
    }

    @Override
    public void onClick(View v) {
        Bundle arguments = new Bundle();
        arguments.putString("content", activity.addressField.getText().toString());
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(activity.getFragmentManager(), "ShareDialogFragment");
    }
}
