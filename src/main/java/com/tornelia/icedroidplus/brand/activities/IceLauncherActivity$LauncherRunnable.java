package com.tornelia.icedroidplus.brand.activities;

import java.lang.ref.WeakReference;

/**
 * Weak reference, so the static launchRunnable does not keep the activity alive. run() does
 * nothing once it has been collected.
 */
abstract class IceLauncherActivity$LauncherRunnable implements Runnable {
    private final WeakReference activityRef;

    public IceLauncherActivity$LauncherRunnable(IceLauncherActivity activity) {
        activityRef = new WeakReference(activity);
    }

    public abstract void launch(IceLauncherActivity activity);

    @Override
    public void run() {
        IceLauncherActivity activity = (IceLauncherActivity) activityRef.get();
        if (activity != null) {
            launch(activity);
        }
    }


}
