/*
 * Gives tests bounded waits on Robolectric's main looper, and helpers built on them. They follow
 * the activity one screen starts, find a shown dialog fragment's view, and collect shown views or
 * texts by recursive walks. reset clears singleton state that later tests would otherwise inherit.
 */
package com.tornelia.icedroidplus.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives either app's screens in tests: bounded waits on the main looper, started activities, shown dialogs and texts. */
public final class Screens {

	private Screens() {
	}

	/** Idles the main looper until probe gives something other than null or false (at most 15 s). */
	public static <T> T await(Callable<T> probe) throws Exception {
		return await(Duration.ZERO, probe);
	}

	/** As await, the looper's clock moved on by step a turn (delayed posts run). */
	public static <T> T await(Duration step, Callable<T> probe) throws Exception {
		// The limit is real time, not looper time: up to 15 s of rounds 20 ms apart, each idling
		// the looper for step before probing.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			T value = probe.call();
			// null and Boolean.FALSE mean not yet; any other value, including true, ends the wait
			// and is returned.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
		}
		throw new AssertionError("timed out waiting");
	}

	/** Builds the screen that the given one starts, which must be of the given class. */
	public static <A extends Activity> ActivityController<A> open(Activity from, Class<A> next) throws Exception {
		if (BatteryStatusMonitor.getCurrent() != null) {
			BatteryStatusMonitor.getCurrent().monitoring = false; // left registered on an earlier test's Application
		}
		// The intent must name an explicit component, or getComponent below is null.
		Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
		// A different class fails at once rather than waiting for another start.
		if (!next.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		// setup takes the new activity through create, start and resume, so it is shown.
		return Robolectric.buildActivity(next, intent).setup();
	}

	/** The screen that the given one starts, built and shown. */
	public static <A extends Activity> A follow(Activity from, Class<A> next) throws Exception {
		return open(from, next).get();
	}

	/** Clears what outlives a test in this JVM: a locale a language switch chose, a radio left playing. */
	public static void reset() {
		GlobalSettings.getInstance().setLocale(null);
		if (IceRadioManager.instance != null) {
			// Released before the reference is dropped, so no player is left behind.
			IceRadioManager.instance.release();
			IceRadioManager.instance = null;
		}
	}

	/** The views of the type under view, in layout order. */
	public static <V> List<V> views(View view, Class<V> type) {
		List<V> views = new ArrayList<V>();
		// isShown needs the view and every ancestor to be visible, so views under a hidden group
		// are skipped even though the walk still descends into them.
		if (type.isInstance(view) && view.isShown()) {
			views.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views.addAll(views(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return views;
	}

	/** The dialog fragment shown under tag, once its view exists. */
	public static View dialogView(Activity activity, String tag) throws Exception {
		return await(() -> {
			// Null until the fragment is added under tag and has created its view, so await keeps
			// idling.
			DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
			return dialog == null ? null : dialog.getView();
		});
	}

	/** The texts of the shown TextViews (buttons included) under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Any non-VISIBLE view, INVISIBLE or GONE, ends the walk for its whole subtree, and empty
		// texts are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
