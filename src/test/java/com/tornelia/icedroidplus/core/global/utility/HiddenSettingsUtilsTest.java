/*
 * Exercises the hidden settings gate. Five requestAccess taps open a password dialog, and a wrong
 * password starts a lockout that grows from 5 to 15 seconds. Taps during a lockout show a toast
 * instead of a dialog, and the right password starts the next activity and finishes the current
 * one. The second test checks that a success through another HiddenSettingsUtils resets the
 * escalation.
 */
package com.tornelia.icedroidplus.core.global.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HiddenSettingsUtilsTest {

	/**
	 * Robolectric's record is cleared first, so null means these five taps showed no dialog, not
	 * that an earlier dialog was found.
	 */
	private static AlertDialog fiveTaps(HiddenSettingsUtils utils) {
		ShadowAlertDialog.reset();
		for (int i = 0; i < 5; i++) {
			utils.requestAccess("");
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void enter(HiddenSettingsUtils utils, String password) {
		AlertDialog dialog = fiveTaps(utils);
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the click's posted work so the toast or started activity is visible to the
		// assertions.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wrongPasswordsLockOutLongerEachTimeThenTheRightOneOpensSettings() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The passcode is stored as the PIN's hash, upper-cased here and left as returned in the
		// second test.
		GlobalSettings.getInstance().activePasscode = EncryptionUtils.hashPin("2468").toUpperCase();
		HiddenSettingsUtils utils = new HiddenSettingsUtils(activity, Activity.class);

		enter(utils, "1111");
		assertEquals("Invalid password. Please wait 5 seconds before trying again", ShadowToast.getTextOfLatestToast());
		assertNull(fiveTaps(utils));
		assertEquals("Please wait for lockout time to elapse.", ShadowToast.getTextOfLatestToast());

		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		enter(utils, "1357");
		assertEquals("Invalid password. Please wait 15 seconds before trying again", ShadowToast.getTextOfLatestToast());
		// After 14 of the 15 seconds the gate is still locked; one more second ends the lockout.
		ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
		assertNull(fiveTaps(utils));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		enter(utils, "2468");
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void repeatingTheLastWrongEntryAfterASuccessElsewhereStillUnlocks() {
		GlobalSettings.getInstance().activePasscode = EncryptionUtils.hashPin("2468");
		HiddenSettingsUtils dashboard = new HiddenSettingsUtils(Robolectric.buildActivity(Activity.class).setup().get(), Activity.class);
		enter(dashboard, "1111");
		ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
		enter(new HiddenSettingsUtils(Robolectric.buildActivity(Activity.class).setup().get(), Activity.class), "2468");

		// A wrong entry after the success elsewhere gets only the first 5-second lockout again,
		// not the escalated 15 seconds.
		enter(dashboard, "1111");
		assertNull(fiveTaps(dashboard));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotNull(fiveTaps(dashboard));
	}
}
