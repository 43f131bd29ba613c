/*
 * Delayed task posted by requestAccess that clears the tap count when no further call arrives
 * within 5 seconds.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;

class ResetRunnable extends HiddenSettingsRunnable {
	final HiddenSettingsUtils utils;

	ResetRunnable(HiddenSettingsUtils utils, Activity activity) {
		super(activity);
		this.utils = utils;
	}

	@Override
	public final void onRun() {
		utils.resetAttempts();
	}
}
