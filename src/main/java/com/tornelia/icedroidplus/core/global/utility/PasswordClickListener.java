/*
 * Checks the dialog's entry and opens the target activity on a match. On a mismatch it sets the
 * shared lockout and schedules its release after a delay that grows with distinct wrong entries.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

class PasswordClickListener implements DialogInterface.OnClickListener {
	final HiddenSettingsUtils utils;
	final EditText passwordField;
	final String expectedPassword;

	PasswordClickListener(HiddenSettingsUtils utils, EditText passwordField, String expectedPassword) {
		this.utils = utils;
		this.passwordField = passwordField;
		this.expectedPassword = expectedPassword;
	}
	public void onClick(DialogInterface dialog, int which) {
		// The entry is hashed before the comparison, so activePasscode and expectedPassword must
		// hold values in the form hashPin produces. The comparison ignores case.
		String text = EncryptionUtils.hashPin(passwordField.getText().toString());
		if(text.equalsIgnoreCase(GlobalSettings.getInstance().activePasscode) || text.equalsIgnoreCase(expectedPassword)){

			HiddenSettingsUtils.failedAttempts = 0;

			// The new activity receives the current intent's extras, and this screen is finished.
			Intent settingsActivity = new Intent(utils.activity,utils.targetClass);
			settingsActivity.putExtras(utils.activity.getIntent());
			utils.activity.startActivity(settingsActivity);
			utils.activity.finish();
		} else {
			// Repeating the last wrong value adds nothing to the count but still locks out: B
			// after A adds one, A after A adds none.
			if(!utils.lastPassword.equals(text)) {
				HiddenSettingsUtils.failedAttempts++;
			}

			utils.lastPassword = text;

			HiddenSettingsUtils.lockedOut = true;
			// One runnable per screen is reused, so removeCallbacks can cancel a pending unlock
			// and the new wait replaces it instead of adding to it.
			if(utils.unlockRunnable == null){
				utils.unlockRunnable = new UnlockRunnable(this, utils.activity);
			}

			utils.handler.removeCallbacks(utils.unlockRunnable);
			// Wait grows with failures: 1 gives 5 s, 2 gives 15 s, 3 or more gives 45 s. A count
			// reset by a success on another screen is 0 here when this screen repeats its last
			// wrong entry; it waits 5 s too.
			if(HiddenSettingsUtils.failedAttempts <= 1) {
				Toast.makeText(utils.activity, "Invalid password. Please wait 5 seconds before trying again", Toast.LENGTH_LONG).show();

				utils.handler.postDelayed(utils.unlockRunnable, 5000);
			} else if(HiddenSettingsUtils.failedAttempts == 2) {
				Toast.makeText(utils.activity, "Invalid password. Please wait 15 seconds before trying again", Toast.LENGTH_LONG).show();

				utils.handler.postDelayed(utils.unlockRunnable, 15000);
			} else if(HiddenSettingsUtils.failedAttempts >= 3) {
				Toast.makeText(utils.activity, "Invalid password. Please wait 45 seconds before trying again", Toast.LENGTH_LONG).show();

				utils.handler.postDelayed(utils.unlockRunnable, 45000);
			}
		}
	}
}
