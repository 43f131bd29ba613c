package com.tornelia.icedroidplus.brand.activities;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly. Posted Runnables bypass handleMessage, so this null check covers only
 * plain messages.
 */
class IceLauncherActivity$LauncherHandler extends Handler {
    private final WeakReference activityRef;

    public IceLauncherActivity$LauncherHandler(IceLauncherActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {
        IceLauncherActivity activity = (IceLauncherActivity) activityRef.get();
        if (activity != null) {
            super.handleMessage(message);
        }
    }
}
