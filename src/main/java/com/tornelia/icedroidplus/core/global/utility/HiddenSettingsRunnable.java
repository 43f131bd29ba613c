/*
 * Base for the delayed tasks of the hidden-settings flow. run calls the subclass's onRun only
 * while the weakly held activity has not been collected, so a pending post does not keep the
 * activity alive.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;

import java.lang.ref.WeakReference;

abstract class HiddenSettingsRunnable implements Runnable {
	private final WeakReference activityRef;

	public HiddenSettingsRunnable(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	public abstract void onRun();

	@Override
	public void run() {
		Activity activity = (Activity) activityRef.get();
		if (activity != null) {
			onRun();
		}
	}
}
