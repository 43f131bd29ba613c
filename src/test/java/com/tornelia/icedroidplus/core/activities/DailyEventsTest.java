/*
 * Follows the main screen's Daily Events tile on a tablet, where the list shows inside the main
 * activity, and on a phone, where the tile starts DailyEventsIceActivity. Helpers wait for the
 * event list to show, read the content of the popup window shown last, and pick tomorrow or a
 * named option in the date and options pickers. Both tests move to tomorrow, filter by company and
 * check which events appear. They then open the floor plans and check the image URL loaded for the
 * chosen plan.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static com.tornelia.icedroidplus.core.activities.MainScreen.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** Daily events by date and company, and the floor plans, from the main screen's Daily Events tile. */
@RunWith(RobolectricTestRunner.class)
public class DailyEventsTest extends CoreServerTest {

    /** The events listed, once the list shows them. */
    private static String events(Activity activity) throws Exception {
        // The list text is returned only when the list exists, is visible and has an adapter;
        // otherwise null keeps await polling. The result is a string, so callers test it with
        // contains.
        return await(() -> {
            ListView list = activity.findViewById(R.id.dailyevents_events);
            return list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? texts(list).toString() : null;
        });
    }

    /** The content of the popup shown last. */
    private static View popup() {
        // Because this is the popup shown last, each call must follow the click that opened the
        // wanted picker.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks tomorrow (in the hotel's zone) in the date picker popup now shown. */
    private static void pickTomorrow() throws Exception {
        DateTime tomorrow = IceCalendarManager.currentTime().plusDays(1);
        AdapterView<?> days = popup().findViewById(R.id.datepicker_daygrid);
        for (int i = 0; i < days.getCount(); i++) {
            DateTime day = (DateTime) days.getItemAtPosition(i);
            // Both day and month are compared, so a cell with the same day number in another month
            // is not taken; the year is not compared.
            if (day.getDayOfMonth() == tomorrow.getDayOfMonth() && day.getMonthOfYear() == tomorrow.getMonthOfYear()) {
                // A real cell view is built from the adapter and passed in, unlike the null view
                // in pickOption, so that a click listener reading the view receives one.
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
                return;
            }
        }
        // Fails when tomorrow is not in the grid, for example when the picker was not moved on to
        // the next month.
        throw new AssertionError("no " + tomorrow + " in the picker");
    }

    /** Chooses the option in the options picker popup now shown. */
    private static void pickOption(String option) {
        AdapterView<?> options = popup().findViewById(R.id.optionspicker_items);
        for (int i = 0; i < options.getCount(); i++) {
            // Items are compared with equals, so the option must match an item's exact label.
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + option);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aTabletListsTheEventsOfADateAndCompanyAndOpensTheFloorPlans() throws Exception {
        MainIceActivity main = MainScreen.launch();
        tile(main, "Daily Events");
        String today = events(main);
        assertTrue(today, today.contains("Reception"));
        assertFalse(today, today.contains("General Session"));

        main.findViewById(R.id.dailyevents_date).performClick();
        // When tomorrow is the 1st it lies in the next month, so the picker is moved forward
        // first: today the 31st of one month gives tomorrow the 1st of the next.
        if (IceCalendarManager.currentTime().plusDays(1).getDayOfMonth() == 1) {
            popup().findViewById(R.id.datepicker_monthforward).performClick();
        }
        pickTomorrow();
        // Tomorrow's list gains the general session. The company filter then removes it while the
        // wellness event stays.
        await(() -> events(main).contains("General Session"));
        main.findViewById(R.id.dailyevents_company).performClick();
        pickOption("Harbor View Hotel");
        await(() -> !events(main).contains("General Session"));
        assertTrue(events(main).contains("Wellness"));

        main.findViewById(R.id.dailyevents_floorplans).performClick();
        // The floor plans button starts its own activity even on the tablet, so the plans screen
        // is built from the intent it started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FloorPlansIceActivity plans = Robolectric.buildActivity(FloorPlansIceActivity.class, intent).setup().get();
        // Waits until the floor plans list holds both plans before clicking.
        ListView list = await(() -> {
            ListView view = plans.findViewById(R.id.floorplansfragment_floorplans);
            return view != null && view.getAdapter() != null && view.getAdapter().getCount() == 2 ? view : null;
        });
        list.performItemClick(null, 1, 1);
        ShadowWebView image = shadowOf((android.webkit.WebView) plans.findViewById(R.id.floorplansfragment_image));
        assertEquals(server.mediaUrl() + "images/home_pool.png", image.getLastLoadedUrl());
        plans.findViewById(R.id.floorplansactivity_close).performClick();
        assertTrue(plans.isFinishing());
    }

    @Test
    public void aPhoneFiltersTheEventsAndTogglesToTheFloorPlans() throws Exception {
        MainIceActivity main = MainScreen.launch();
        tile(main, "Daily Events");
        Intent intent = await(() -> shadowOf(main).getNextStartedActivity());
        DailyEventsIceActivity daily = Robolectric.buildActivity(DailyEventsIceActivity.class, intent).setup().get();
        assertTrue(events(daily).contains("Reception"));

        daily.findViewById(R.id.dailyevents_filter).performClick();
        View date = await(() -> daily.findViewById(R.id.dailyeventsfilter_date));
        date.performClick();
        // The same month advance as on the tablet, done before the picker looks for tomorrow.
        if (IceCalendarManager.currentTime().plusDays(1).getDayOfMonth() == 1) {
            popup().findViewById(R.id.datepicker_monthforward).performClick();
        }
        pickTomorrow();
        daily.findViewById(R.id.dailyeventsfilter_company).performClick();
        pickOption("Gulf Coast Tech Summit");
        daily.findViewById(R.id.dailyeventsfilter_done).performClick();
        // The filter is applied on Done. The await waits for both the date change and the company
        // filter to show in one list.
        await(() -> events(daily).contains("General Session") && !events(daily).contains("Wellness"));

        // On the phone the toggle swaps to floor plans inside the same activity, and picking a
        // plan opens a detail fragment whose WebView loads that plan's image.
        daily.findViewById(R.id.dailyeventsactivity_floorplanstoggle).performClick();
        ListView plans = await(() -> {
            ListView view = daily.findViewById(R.id.floorplansfragment_floorplans);
            return view != null && view.getAdapter() != null && view.getAdapter().getCount() == 2 ? view : null;
        });
        plans.performItemClick(null, 0, 0);
        android.webkit.WebView image = await(() -> daily.findViewById(R.id.floorplansdetailfragment_image));
        assertEquals(server.mediaUrl() + "images/home_lobby.png", shadowOf(image).getLastLoadedUrl());
    }
}
