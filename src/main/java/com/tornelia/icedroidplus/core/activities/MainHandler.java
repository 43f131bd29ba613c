/*
 * This is the handler that MainIceActivity's runnables and tasks post to and remove the rotation
 * runnables from.
 */
package com.tornelia.icedroidplus.core.activities;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly. Posted Runnables bypass handleMessage, so this null check covers only
 * plain messages.
 */
class MainHandler extends Handler {
    private final WeakReference activityRef;

    MainHandler(MainIceActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {
        MainIceActivity activity = (MainIceActivity) activityRef.get();
        if (activity != null) {
            // Dispatches only while the activity is still reachable; once it has been collected,
            // plain messages are dropped silently.
            super.handleMessage(message);
        }
    }
}
