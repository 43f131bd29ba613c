/*
 * Opens a password dialog once requestAccess has been called five times, each call within 5
 * seconds of the one before. A ResetRunnable posted on each earlier call zeroes the count when the
 * gap is longer. The dialog's listeners share this object's activity, target class, handler and
 * lastPassword. lockedOut and failedAttempts are static, so every instance shares them.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

public class HiddenSettingsUtils {

	Activity activity;
	Class targetClass;

	private int attempts = 0;
	Handler handler;
	private Runnable resetRunnable;

	Runnable unlockRunnable;

	static boolean lockedOut = false;
	static int failedAttempts = 0;

	String lastPassword = "";

	public HiddenSettingsUtils(Activity activity, Class targetClass){
		this.activity = activity;
		this.targetClass = targetClass;
	}

	/**
	 * Needs the handler that the first requestAccess call creates.
	 */
	public final void resetAttempts() {
		attempts = 0;
		handler.removeCallbacks(resetRunnable);
	}

	public final void requestAccess(final String expectedPassword){
		attempts++;
		if(handler == null) {
			handler = new HiddenSettingsHandler(activity);
		}
		// Calls at 0, 2, 4, 6 and 8 seconds reach 5 here. A pause longer than 5 seconds after the
		// third call resets the count to 0, so the next call counts as 1.
		if(attempts==5){
			resetAttempts();
			if(lockedOut) {
				Toast.makeText(activity, "Please wait for lockout time to elapse.", Toast.LENGTH_LONG).show();
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Settings");
				builder.setMessage("Enter Password");

				final EditText passwordField = new EditText(activity);
				builder.setView(passwordField);

				builder.setPositiveButton("Enter", new PasswordClickListener(this, passwordField, expectedPassword));
				builder.setNegativeButton("Cancel", new CancelClickListener(this));

				AlertDialog dialog = builder.show();

				//Keep the dialog open when touching outside of it
				dialog.setCanceledOnTouchOutside(false);
			}
		} else {
			if(resetRunnable == null){
				resetRunnable = new ResetRunnable(this, activity);
			}

			handler.removeCallbacks(resetRunnable);
			handler.postDelayed(resetRunnable,  5000);
		}
	}

}
