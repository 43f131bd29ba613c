/*
 * Static helpers for driving the request and store screens in Robolectric. Every wait goes through
 * await, which moves the looper's clock on 20 ms a turn so delayed work posted by these screens
 * can run. dialog, tap and tapItem all wait before acting. pick and check work on option popups
 * and checkbox grids that are already shown. eightAmAtTheHotel supplies a JUnit rule that pins
 * Joda-Time's clock for one test and releases it afterwards.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.testsupport.Screens;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Drives the request and store screens of the in-room app: shown dialogs, option lists, item grids. */
final class StoreScreen {
    /**
     * Holds only static helpers; no instances.
     */
    private StoreScreen() {
    }

    /** Holds the clock at 8 AM at the hotel (UTC-5) through a test: breakfast is served, no lead time reaches past midnight. */
    static ExternalResource eightAmAtTheHotel() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // Only Joda-Time's clock is fixed: today at 8:00 in UTC-5.
                // System.currentTimeMillis and java.time still run on the real clock.
                DateTimeUtils.setCurrentMillisFixed(new DateTime(DateTimeZone.forOffsetHours(-5)).withTime(8, 0, 0, 0).getMillis());
            }

            @Override
            protected void after() {
                // Restores the system clock, so later tests are not held at 8 AM.
                DateTimeUtils.setCurrentMillisSystem();
            }
        };
    }

    /** Screens.await with the looper's clock moved on 20 ms a turn (these screens post delayed work). */
    static <T> T await(Callable<T> probe) throws Exception {
        return Screens.await(Duration.ofMillis(20), probe);
    }

    /** The shown dialog fragment of the type, once its dialog exists. */
    static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) throws Exception {
        return await(() -> {
            // Returns the first fragment of the type found; a dialog fragment that was dismissed
            // no longer counts because its dialog is not showing.
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    return type.cast(f);
                }
            }
            return null;
        });
    }

    /** Taps a view as a guest can: scrolled to, once it shows on screen (times out while it cannot be seen). */
    static void tap(View view) throws Exception {
        await(() -> {
            // Passing true asks the parents, such as a scroll view, to scroll the whole view into
            // sight at once. getGlobalVisibleRect is true as soon as any part of it shows, and
            // await retries until it does.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            return view.getGlobalVisibleRect(new Rect());
        });
        view.performClick();
    }

    /** Picks entry i of the option list an OptionsPicker popup (content view) shows. */
    static void pick(View popup, int i) {
        // The click is given a null row view, and the id is taken to equal the position i.
        if (popup instanceof AdapterView) {
            ((AdapterView<?>) popup).performItemClick(null, i, i);
        }
        // Recurses through child groups until an AdapterView is reached; the AdapterView check
        // stops it from descending into that list's own rows. If no AdapterView is found, nothing
        // is picked.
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
        // Waits until the adapter holds more than i rows.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > i);
        // A fresh row is built from the adapter rather than using the shown child, and its own
        // click listener handles the tap.
        grid.getAdapter().getView(i, null, grid).performClick();
    }
}
