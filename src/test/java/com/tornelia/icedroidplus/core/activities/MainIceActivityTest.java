/*
 * Covers the tablet's main menu screen, launched through MainScreen.launch against
 * CoreServerTest's server. The tests read the activity's fields directly: title and image stacks,
 * switchers, profile panel, weather button and battery views. Time runs forward through idleFor on
 * the main looper, so announcement rotation, animations and timers finish without real waiting.
 * Effects on the server, such as ad views, ad clicks and video plays, are read from its recorded
 * guest data after the action that sends them. Tests that change server settings do so before
 * calling MainScreen.launch, since the activity reads them at launch.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.core.activities.MainScreen.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.VideoView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The same qualifier string as IceApplicationTest.TABLET, written out here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class MainIceActivityTest extends CoreServerTest {

    /**
     * Runs the main looper's scheduled work for the given number of seconds of simulated time,
     * which drives rotations, timers and animations.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The text the switcher was last given (either of its two views). */
    private static boolean shows(TextSwitcher switcher, String text) {
        // A TextSwitcher alternates between two TextViews, so the latest text may sit in either
        // child. Checking both avoids depending on which child is current.
        return text.equals(((TextView) switcher.getChildAt(0)).getText().toString()) || text.equals(((TextView) switcher.getChildAt(1)).getText().toString());
    }

    @Test
    public void aMenuLevelPushesTitleAndImageAndBackRestoresThem() throws Exception {
        MainIceActivity main = MainScreen.launch();
        ViewPager pager = main.findViewById(R.id.menusViewPager);
        await(() -> pager.getAdapter() != null);
        // 22 tiles at 4 a page is 5.5 pages, so the last page is partly filled and the count is 6.
        assertEquals(6, pager.getAdapter().getCount()); // 22 tiles, 4 a page in landscape
        assertEquals("[Welcome]", main.titleStack.toString());
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.MainLayout_GuestName)).getText().toString());

        tile(main, "Dining");
        // The view-all button plus one back-stack entry mark that the Dining level has been
        // pushed.
        await(() -> main.findViewById(R.id.menusViewAllButton) != null && main.getFragmentManager().getBackStackEntryCount() == 1);
        assertEquals("[Welcome, Dining]", main.titleStack.toString());
        // Each level pushes a title and an image together, so the image stack grows to two
        // alongside the titles.
        assertEquals(2, main.imageStack.size());

        // Back pops the fragment and both stacks; a second of idling lets the title switcher
        // finish its change.
        main.backButton.performClick();
        idleFor(1);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        assertEquals("[Welcome]", main.titleStack.toString());
        assertEquals(1, main.imageStack.size());
        assertTrue(shows(main.titleSwitcher, "Welcome"));
    }

    @Test
    public void announcementsAndBackgroundsRotateAndTheDetailRecordsViewsAndClicks() throws Exception {
        MainIceActivity main = MainScreen.launch();
        // Announcements load after launch, so the checks wait for the activity to mark them
        // active.
        await(() -> main.announcementsActive);
        // AD-3 is for another rate code; the other two rotate every 10 s
        assertTrue(shows(main.announcementTitle, "Spring at the Spa"));
        assertTrue(String.valueOf(main.imageStack.get(0)).endsWith("home_lobby.png"));
        // Each 10-second step moves to the next announcement. The background rotates too and shows
        // the pool image after 20 seconds.
        idleFor(10);
        assertTrue(shows(main.announcementTitle, "Sunset Cruise"));
        idleFor(10);
        assertTrue(String.valueOf(main.imageStack.get(0)).endsWith("home_pool.png"));

        // Tapping the banner opens the detail dialog at the announcement on screen; forward then
        // steps to the next one.
        main.announcementLayout.performClick();
        View dialog = dialogView(main, "AnnouncementDetailDialogFragment");
        assertEquals("Spring at the Spa", ((TextView) dialog.findViewById(R.id.announcementdetails_title)).getText().toString());
        dialog.findViewById(R.id.announcementdetails_forward).performClick();
        idleFor(1);
        assertEquals("Sunset Cruise", ((TextView) dialog.findViewById(R.id.announcementdetails_title)).getText().toString());
        dialog.findViewById(R.id.announcementdetails_more).performClick();
        // More opens the ad's link in BrowserIceActivity, passed as the url extra.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserIceActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/cruise", browser.getStringExtra("url"));
        // Views and clicks reach the server asynchronously: one click, and one view for each of
        // the two announcements shown.
        await(() -> server.guests.adClicks.size() == 1 && server.guests.adViews.size() == 2);
        assertEquals("AD-2", server.guests.adClicks.get(0).getString("advertisingId"));
        List<String> viewed = new ArrayList<String>();
        for (JSONObject view : server.guests.adViews) {
            viewed.add(view.getJSONArray("AdvertisingInfo").getJSONObject(0).getString("AdvertisingId"));
        }
        // Sorted because the order in which views are posted is not fixed.
        Collections.sort(viewed);
        assertEquals(Arrays.asList("AD-1", "AD-2"), viewed);
    }

    @Test
    public void theProfilePanelOpensByButtonOrSwipeAndClosesByATouch() throws Exception {
        MainIceActivity main = MainScreen.launch();
        // The profile button opens the panel and slides the content left.
        main.findViewById(R.id.profile).performClick();
        idleFor(1);
        assertEquals(View.VISIBLE, main.profileWrapper.getVisibility());
        // -640 is half of the 1280-pixel landscape width, checked within 1 px.
        assertEquals(-640f, main.parentContentLayout.getTranslationX(), 1f); // half of 1280 px in landscape
        // A touch-up on the modal overlay closes the panel and returns the content to 0.
        main.modalOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(1);
        assertEquals(View.GONE, main.profileWrapper.getVisibility());
        assertEquals(0f, main.parentContentLayout.getTranslationX(), 0f);

        // A leftward swipe from x 1200 to 500 opens the panel. All three events share one
        // timestamp, so only the movement counts.
        long now = SystemClock.uptimeMillis();
        main.backgroundSwitcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1200, 400, 0));
        main.backgroundSwitcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 600, 400, 0));
        main.backgroundSwitcher.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 400, 0));
        idleFor(1);
        assertEquals(View.VISIBLE, main.profileWrapper.getVisibility());
        // Left and translation are added, so the check passes whichever of the two the swipe uses
        // to move the content.
        assertEquals(-640f, main.parentContentLayout.getTranslationX() + main.parentContentLayout.getLeft(), 1f);
    }

    @Test
    public void theQuickLaunchOpensTheDashboardOrTheWeather() throws Exception {
        MainIceActivity main = MainScreen.launch();
        // With the dashboard enabled, the weather button stays hidden and the quick launch starts
        // DashboardIceActivity.
        assertEquals(View.GONE, main.weatherButton.getVisibility());
        main.findViewById(R.id.MainLayout_DashboardQuickLaunch).performClick();
        assertEquals(DashboardIceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Finishing first lets the second launch build a fresh activity.
        main.finish();

        // Disabling the dashboard in the server's settings before the second launch hides the
        // quick launch and brings up the weather button.
        server.settings.getJSONObject("core").put("dashboardEnabled", false);
        MainIceActivity noDashboard = MainScreen.launch();
        assertEquals(View.GONE, noDashboard.findViewById(R.id.MainLayout_DashboardQuickLaunch).getVisibility());
        await(() -> noDashboard.weatherButton.getVisibility() == View.VISIBLE);
        // (84 - 32) * 5 / 9 = 28.9, shown as 28, the same truncation the dashboard test computes.
        assertEquals("28º", noDashboard.weatherButton.getText().toString()); // 84 F in the default metric unit
        noDashboard.weatherButton.performClick();
        assertNotNull(dialogView(noDashboard, "WeatherDialogFragment"));
        // closed by the Back key, it opens again
        ((android.app.DialogFragment) noDashboard.getFragmentManager().findFragmentByTag("WeatherDialogFragment")).getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        noDashboard.weatherButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogView(noDashboard, "WeatherDialogFragment"));
    }

    @Test
    public void theBatteryIconsFollowTheBattery() throws Exception {
        MainIceActivity main = MainScreen.launch();
        // Level 60 of 100 while charging selects the 50 icon and shows the charge indicator. Level
        // 95 while discharging selects the 100 icon and hides the indicator. Idling runs the
        // receiver before each check.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery_50_light, shadowOf(main.batteryLevelIndicator.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.batteryChargeIndicator.getVisibility());
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 95)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.battery_100_light, shadowOf(main.batteryLevelIndicator.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, main.batteryChargeIndicator.getVisibility());
    }

    @Test
    public void theWelcomeVideoPlaysOncePerGuest() throws Exception {
        // The welcome video is switched on in settings, and the first guest gets a video with id
        // V-1 before launch.
        server.settings.getJSONObject("core").put("welcomeVideoEnabled", true);
        server.hotel.getJSONArray("guests").getJSONObject(0).getJSONObject("Info").put("HomeVideo", "{media}media/clip.wav").put("HomeVideoId", "V-1");
        MainIceActivity main = MainScreen.launch();
        View dialog = dialogView(main, "VideoDialogFragment");
        VideoView video = dialog.findViewById(R.id.videodialog_video);
        // Calling onPrepared directly stands for the video becoming ready; the play is then sent
        // to the server with its id.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        await(() -> server.guests.videoPlays.size() == 1);
        assertEquals("V-1", server.guests.videoPlays.get(0).getString("videoId"));
        main.finish();

        // A second launch for the same guest must show no video dialog and must leave the activity
        // open.
        MainIceActivity again = MainScreen.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getFragmentManager().findFragmentByTag("VideoDialogFragment"));
        assertFalse(again.isFinishing());
    }
}
