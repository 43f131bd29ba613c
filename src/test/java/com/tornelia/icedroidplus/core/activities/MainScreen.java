package com.tornelia.icedroidplus.core.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Drives the in-room app from IceApplication to the main screen and through it. */
final class MainScreen {

    private MainScreen() {
    }

    /** Clears a locale a language switch chose, which outlives the test in this JVM. */
    static void reset() {
        GlobalSettings.getInstance().setLocale(null);
    }

    /** Idles the main looper until probe gives something other than null or false (at most 15 s). */
    static <T> T await(Callable<T> probe) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** The next activity the given one starts, built and shown with that intent. */
    static <A extends Activity> A follow(Activity from, Class<A> expected) throws Exception {
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Launches IceApplication and follows it to the main screen. */
    static MainIceActivity launch() throws Exception {
        if (BatteryStatusMonitor.getCurrent() != null) {
            BatteryStatusMonitor.getCurrent().monitoring = false; // registered on an earlier test's Application
        }
        return follow(Robolectric.buildActivity(IceApplication.class).setup().get(), MainIceActivity.class);
    }

    /** Clicks the menu tile titled name in the screen's menu grids, paging the menu pagers until it shows. */
    static void tile(Activity activity, String name) throws Exception {
        await(() -> {
            for (AdapterView<?> grid : views(activity.getWindow().getDecorView(), AdapterView.class)) {
                for (int i = 0; i < grid.getCount(); i++) {
                    if (grid.getItemAtPosition(i) instanceof GenericMenu && name.equals(((GenericMenu) grid.getItemAtPosition(i)).link)) {
                        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                        return true;
                    }
                }
            }
            for (ViewPager pager : views(activity.getWindow().getDecorView(), ViewPager.class)) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount(), false);
            }
            return false;
        });
    }

    /** The views of the type under view, in layout order. */
    static <V> List<V> views(View view, Class<V> type) {
        List<V> views = new ArrayList<V>();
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
    static View dialogView(Activity activity, String tag) throws Exception {
        return await(() -> {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return dialog == null ? null : dialog.getView();
        });
    }

    /** The texts of the shown TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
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
