/*
 * Handler that holds its activity weakly and passes messages on to the default handling only while
 * that activity is still reachable.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class HiddenSettingsHandler extends Handler {
	private final WeakReference activityRef;

	public HiddenSettingsHandler(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	/**
	 * Posted Runnables such as ResetRunnable run through dispatchMessage without reaching this
	 * method.
	 */
	@Override
	public void handleMessage(Message msg) {
		Activity activity = (Activity) activityRef.get();
		if (activity != null) {
			super.handleMessage(msg);
		}
	}
}
