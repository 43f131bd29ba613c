/*
 * Launches IceApplication under Robolectric against CoreServerTest's server and follows it to the
 * screen it opens. That is the dashboard on the tablet qualifiers and the main menu on the default
 * configuration. It is a modal dialog when the network is down, when the server refuses the
 * version, or when the saved settings URL is not https. launchToDashboard is shared with
 * DashboardIceActivityTest: it caches a user SID before launch and waits for the room number, so
 * callers get a dashboard whose session has loaded. screen holds whatever activity a test opened
 * so tearDown can close it.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.testsupport.Screens.open;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.utility.IceUpdateService;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The tablet app's launch, from its launcher activity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class IceApplicationTest extends CoreServerTest {
    /** The qualifiers of the in-room tablet (the layouts of layout-sw720dp). */
    public static final String TABLET = "sw800dp-w1280dp-h800dp-land";

    /**
     * Set only by tests that reach a screen beyond the launcher; tearDown ends it.
     */
    private ActivityController<? extends Activity> screen;

    @After
    public void tearDown() {
        // Tests that check only the launcher's dialog leave screen null.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** Launches IceApplication on this in-room tablet and opens the dashboard once the session shows the room. */
    public static ActivityController<DashboardIceActivity> launchToDashboard(Context context) throws Exception {
        // The SID has to be cached before the launcher is built, because setup runs create, start
        // and resume at once. The room number awaited below comes from the session for this SID.
        IceCache.setString(context, "userSID", "ROOM-1204-SID");
        // open begins at the built launcher and returns a controller for the DashboardIceActivity
        // it starts.
        ActivityController<DashboardIceActivity> dashboard = open(Robolectric.buildActivity(IceApplication.class).setup().get(), DashboardIceActivity.class);
        TextView room = dashboard.get().findViewById(R.id.dashboard_roomnumber);
        await(() -> room.getText().toString().equals("1204"));
        return dashboard;
    }

    private static String message(View dialog) {
        return ((TextView) dialog.findViewById(R.id.icemodaldialog_message)).getText().toString();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void anInRoomTabletWaitsForTheNetworkRetriesAndOpensTheDashboard() throws Exception {
        IceCache.setString(context, "userSID", "ROOM-1204-SID");
        // An alarm one minute in the past and switched on; the assertions after launch show that
        // the launcher clears both.
        IceCache.setLong(context, "AlarmMSTime1", System.currentTimeMillis() - 60000);
        IceCache.setBoolean(context, "AlarmStatus1", true);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline. The original NetworkInfo is kept so
        // the retry can restore it.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        IceApplication launcher = Robolectric.buildActivity(IceApplication.class).setup().get();
        assertEquals(0, IceCache.getLong(context, "AlarmMSTime1"));
        assertFalse(IceCache.getBoolean(context, "AlarmStatus1", true));
        // No dialog at 4.5 s, but one after another second (5.5 s in all). So the launcher waits
        // between those two points before reporting the missing connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertNull(launcher.getFragmentManager().findFragmentByTag("IceModalDialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View dialog = dialogView(launcher, "IceModalDialog");
        assertTrue(message(dialog).contains("check your internet connection"));
        // While offline, not a single request reached the server.
        assertTrue(server.calls.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network restored, the red button retries the launch, which then opens the
        // dashboard.
        dialog.findViewById(R.id.icemodaldialog_red).performClick();
        screen = open(launcher, DashboardIceActivity.class);
        // The same launch also starts IceUpdateService.
        assertEquals(IceUpdateService.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());
        TextView room = screen.get().findViewById(R.id.dashboard_roomnumber);
        await(() -> room.getText().toString().equals("1204"));
        assertEquals("Good day Ann Lee", ((TextView) screen.get().findViewById(R.id.dashboardlayout_guestname)).getText().toString());
    }

    @Test
    public void aPhoneRegistersForPushAndOpensTheMainScreenCheckingItsRoomKey() throws Exception {
        screen = open(Robolectric.buildActivity(IceApplication.class).setup().get(), MainIceActivity.class);
        MainIceActivity main = (MainIceActivity) screen.get();
        // The extra must be present and true; with the default of false, a missing extra fails the
        // check.
        assertTrue(main.getIntent().getBooleanExtra("checkRoomControls", false));
        // Push registration reached the server with the device type android.
        assertEquals("android", server.pushDevices.get(0).getString("deviceType"));
        await(() -> texts(main.getWindow().getDecorView()).contains("Hotel Information"));
    }

    @Test
    public void aRefusedVersionShowsTheServersMessageAndOnlyCloses() throws Exception {
        // A minimum version of 99.0 makes the launcher refuse; the dialog shows the message from
        // the same versionCheck settings.
        server.settings.getJSONObject("versionCheck").put("minimumVersion", "99.0");
        IceApplication launcher = Robolectric.buildActivity(IceApplication.class).setup().get();
        View dialog = dialogView(launcher, "IceModalDialog");
        assertEquals(server.settings.getJSONObject("versionCheck").getString("message"), message(dialog));
        // With the red button hidden, the gray one is the only way out. It finishes the launcher
        // without starting any activity.
        assertEquals(View.GONE, dialog.findViewById(R.id.icemodaldialog_red).getVisibility());
        dialog.findViewById(R.id.icemodaldialog_gray).performClick();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aRemoteSettingsUrlThatIsNotHttpsIsRefused() throws Exception {
        // The server's own URL with only the scheme changed, so the refusal comes from the scheme
        // check and not from an unreachable host.
        StandInServer.setRemoteSettingsUrl(context, StandInServer.CORE_KEY, server.settingsUrl("core").replace("https://", "http://"));
        IceApplication launcher = Robolectric.buildActivity(IceApplication.class).setup().get();
        assertEquals("Remote Settings URL Must start with https://", message(dialogView(launcher, "IceModalDialog")));
        // The refusal happens before any request is sent.
        assertTrue(server.calls.isEmpty());
    }
}
