/*
 * Delayed task posted after a wrong password. It clears the static lockout flag, which reopens the
 * dialog path on every screen.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;

class UnlockRunnable extends HiddenSettingsRunnable {
	final PasswordClickListener owner;

	UnlockRunnable(PasswordClickListener owner, Activity activity) {
		super(activity);
		this.owner = owner;
	}

	@Override
	public final void onRun() {
		HiddenSettingsUtils.lockedOut = false;
	}
}
