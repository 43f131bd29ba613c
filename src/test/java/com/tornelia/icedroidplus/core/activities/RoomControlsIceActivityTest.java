/*
 * Exercises the in-room tablet's room controls end to end on the tablet configuration. The tablet
 * is first registered for room 1204 from the global settings screen, then the dashboard opens the
 * controls, light switches and the thermostat are driven, and each command is checked against what
 * the server's room-controls record received. setUp turns the feature on in the served settings
 * before every test. tearDown drops the gateway singleton's socket so no connection carries into
 * the next test. Replies and screen updates arrive asynchronously, so every check waits through
 * await rather than asserting at once.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.gcm.GCMRegistrar;
import com.tornelia.icedroidplus.core.utility.edison.RoomControlsGateway;
import com.tornelia.icedroidplus.testsupport.Screens;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The in-room tablet's room controls: registered from the device settings, driven over the socket.io gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = IceApplicationTest.TABLET)
public class RoomControlsIceActivityTest extends CoreServerTest {

    @Before
    public void setUp() throws Exception {
        // Set before anything is launched, so the core settings the app loads already carry the
        // flag.
        server.settings.getJSONObject("core").put("roomControlsEnabled", true);
    }

    @After
    public void tearDown() {
        // The gateway is a process-wide singleton whose socket outlives the test; it stays null
        // when no test connected, hence the check before disconnecting.
        if (RoomControlsGateway.getInstance().socket != null) {
            RoomControlsGateway.getInstance().socket.disconnect();
        }
    }

    /** The shown control of the grid with this text. */
    private static TextView control(View grid, String text) throws Exception {
        // The probe gives null while no matching view is shown, so await keeps trying until the
        // control appears or it times out.
        return await(() -> {
            // Matches the whole text exactly, so "Entry Off" and "Entry On" find different states
            // of the same switch; the first match in view order wins.
            for (TextView view : Screens.views(grid, TextView.class)) {
                if (view.getText().toString().equals(text)) {
                    return view;
                }
            }
            return null;
        });
    }

    @Test
    public void aRegisteredTabletShowsItsRoomsViewsSwitchesLightsAndSetsTheThermostat() throws Exception {
        DashboardIceActivity dashboard = IceApplicationTest.launchToDashboard(context).get();
        // The settings screen is built with the dashboard's intent so it starts with the same
        // extras the app passed along.
        GlobalSettingsIceActivity settings = Robolectric.buildActivity(GlobalSettingsIceActivity.class, dashboard.getIntent()).setup().get();
        ((TextView) settings.findViewById(R.id.globalsettings_roomcontrolsroom)).setText("1204");
        settings.findViewById(R.id.globalsettings_registerroomcontrols).performClick();
        // The server keys registrations by the device's GCM registration id, so this waits until
        // that id maps to the typed room.
        await(() -> "1204".equals(server.roomControls.devices.get(GCMRegistrar.registrationId)));
        // Waiting for the button to be enabled again marks the end of the registration round trip,
        // after which the toast can be read.
        await(() -> settings.findViewById(R.id.globalsettings_registerroomcontrols).isEnabled());
        assertEquals("Room controls registered successfully", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.globalsettings_savebutton).performClick();
        // Saving passes through IceApplication before a new dashboard starts, so the chain is
        // followed twice.
        dashboard = Screens.follow(Screens.follow(settings, IceApplication.class), DashboardIceActivity.class);

        dashboard.findViewById(R.id.dashboardlayout_roomcontrolsbutton).performClick();
        RoomControlsIceActivity controls = Screens.follow(dashboard, RoomControlsIceActivity.class);
        View grid = controls.findViewById(R.id.roomcontrols_grid);
        // The "Lighting" control showing means the room's controls have loaded; the first view is
        // the lights view.
        control(grid, "Lighting");
        assertEquals("Lights", texts(controls.findViewById(R.id.roomcontrols_view)).get(0));

        // The label shows the current state, so tapping "Entry Off" turns the entry light on: the
        // server's c-entry switch becomes true and the label flips to "Entry On". "All Off" then
        // flips it back.
        control(grid, "Entry Off").performClick();
        await(() -> server.roomControls.rooms.getJSONObject("1204").getJSONObject("switches").getBoolean("c-entry"));
        control(grid, "Entry On");
        control(grid, "All Off").performClick();
        control(grid, "Entry Off");
        // Commands are kept in arrival order: the switch toggle as a state command, then the
        // all-off button press.
        assertEquals(Arrays.asList("state:c-entry=1", "button:c-alloff=1"), Arrays.asList(command(0), command(1)));

        // The next view is the climate view, whose thermostat starts at 22.0.
        controls.findViewById(R.id.roomcontrols_viewnext).performClick();
        TextView setPoint = await(() -> controls.findViewById(R.id.thermostat_temperature));
        await(() -> setPoint.getText().toString().equals("22.0ºC"));
        assertEquals("Climate", texts(controls.findViewById(R.id.roomcontrols_view)).get(0));
        controls.findViewById(R.id.thermostat_temperatureup).performClick();
        controls.findViewById(R.id.thermostat_temperatureup).performClick();
        // The set point is sent through delayed work on the main looper, so its clock is moved on
        // two seconds; the server then holds 23 for thermostat "2", i.e. 22.0 plus two taps of
        // 0.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> server.roomControls.rooms.getJSONObject("1204").getJSONObject("thermostats").getJSONObject("2").getDouble("targetTemp") == 23);
        // The last command received carries the final set point, not the intermediate 22.5.
        JSONObject setTo = server.roomControls.commands.get(server.roomControls.commands.size() - 1);
        assertEquals("2/c-therm/thermTargetTemp=23.0", setTo.getString("viewID") + "/" + setTo.getString("controlID") + "/" + setTo.getString("commandType") + "=" + setTo.getString("value"));
    }

    /** The i-th command the gateway received, as type:control=value. */
    private String command(int i) throws Exception {
        // Reads the gateway's commands list by position, oldest first.
        JSONObject command = server.roomControls.commands.get(i);
        return command.getString("commandType") + ":" + command.getString("controlID") + "=" + command.getString("value");
    }
}
