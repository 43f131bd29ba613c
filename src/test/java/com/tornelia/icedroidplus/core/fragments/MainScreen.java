package com.tornelia.icedroidplus.core.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.IceApplication;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceDescriptions$OnIceDescriptionsLoadedListener;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;

/** Drives the in-room app for the request and store tests: launch to the main screen, menu taps, shown dialogs. */
final class MainScreen {
    private MainScreen() {
    }

    /** Runs the main looper on (20 ms a turn) until probe gives something other than null or false (at most 15 s). */
    static <T> T await(Callable<T> probe) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Launches IceApplication (the stand-in's settings already cached) and follows it to the main
     * screen, once the session's descriptions are in (they may come after it, and relabel dialogs).
     */
    static MainIceActivity launch() throws Exception {
        if (BatteryStatusMonitor.getCurrent() != null) {
            BatteryStatusMonitor.getCurrent().monitoring = false; // registered on an earlier test's Application
        }
        AtomicBoolean described = new AtomicBoolean();
        IceDescriptions$OnIceDescriptionsLoadedListener listener = () -> described.set(true);
        IceDescriptions.addListener(listener);
        IceApplication app = Robolectric.buildActivity(IceApplication.class).setup().get();
        MainIceActivity main = Robolectric.buildActivity(MainIceActivity.class, await(() -> shadowOf(app).getNextStartedActivity())).setup().get();
        await(described::get);
        IceDescriptions.removeListener(listener);
        return main;
    }

    /** The activity the given one starts next, built and shown. */
    static <A extends Activity> A follow(Activity from, Class<A> type) throws Exception {
        return Robolectric.buildActivity(type, await(() -> shadowOf(from).getNextStartedActivity())).setup().get();
    }

    /** Taps the shown menu tile whose function (url) or name is menu, once it is there. */
    static void tap(Activity activity, String menu) throws Exception {
        await(() -> tap(activity.getWindow().getDecorView(), menu));
    }

    private static boolean tap(View view, String menu) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof GenericMenu && (menu.equalsIgnoreCase(((GenericMenu) item).url) || menu.equals(((GenericMenu) item).description))) {
                    list.performItemClick(null, i, i);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), menu)) {
                return true;
            }
        }
        return false;
    }

    /** The shown dialog fragment of the type, once its dialog exists. */
    static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) throws Exception {
        return await(() -> {
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    return type.cast(f);
                }
            }
            return null;
        });
    }

    /** Picks entry i of the option list an OptionsPicker popup (content view) shows. */
    static void pick(View popup, int i) {
        if (popup instanceof AdapterView) {
            ((AdapterView<?>) popup).performItemClick(null, i, i);
        }
        for (int c = 0; !(popup instanceof AdapterView) && popup instanceof ViewGroup && c < ((ViewGroup) popup).getChildCount(); c++) {
            pick(((ViewGroup) popup).getChildAt(c), i);
        }
    }

    /** Ticks row i of a checkbox grid (option modifiers, available times). */
    static void check(View root, int grid, int i) {
        ((CheckBox) ((GridView) root.findViewById(grid)).getChildAt(i).findViewById(R.id.storeselectionitem_check)).setChecked(true);
    }

    /** Taps row i of a store items grid. */
    static void tapItem(GridView grid, int i) throws Exception {
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > i);
        grid.getAdapter().getView(i, null, grid).performClick();
    }
}
