/*
 * Mends a saved remote-settings URL through the settings screen on the tablet. The launcher starts
 * with an unreachable URL, so it stops at its modal dialog, and the settings activity is built
 * from the launcher's intent. The test checks that an http URL is refused with a toast and no
 * relaunch. It then refreshes with the server's https URL so the ICS URL is fetched and shown, and
 * saves a user SID. Finally it verifies that both values land in IceCache and that saving restarts
 * IceApplication. The test starts its own server and stops it in finally, so a failed assertion
 * does not leave it running.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.IceServer;

/** The device settings behind the hidden-settings password, on the in-room tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = IceApplicationTest.TABLET)
public class GlobalSettingsIceActivityTest {

    @Test
    public void aLaunchFailingOnAWrongUrlIsMendedWithANewHttpsUrlThatIsFetchedShownAndSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class does not extend CoreServerTest, so it starts and owns its own IceServer.
        IceServer server = IceServer.start();
        try {
            StandInServer.setRemoteSettingsUrl(context, StandInServer.CORE_KEY, "https://old.example.com/settings.json");
            IceApplication launcher = Robolectric.buildActivity(IceApplication.class).setup().get();
            // The modal dialog confirms the launch failed on the saved URL before the settings
            // screen opens.
            dialogView(launcher, "IceModalDialog");
            // behind the dialog's hidden-settings password, as HiddenSettingsUtils opens it
            GlobalSettingsIceActivity settings = Robolectric.buildActivity(GlobalSettingsIceActivity.class, launcher.getIntent()).setup().get();
            TextView url = settings.findViewById(R.id.globalsettings_remotesettingsurl);
            assertEquals("https://old.example.com/settings.json", url.getText().toString());

            // The server's real settings URL with only the scheme changed, so the refusal can come
            // only from the https check.
            url.setText(server.settingsUrl("core").replace("https://", "http://"));
            settings.findViewById(R.id.globalsettings_savebutton).performClick();
            assertEquals("A URL must start with 'https://'", ShadowToast.getTextOfLatestToast());
            // A refused save must not start any activity.
            assertNull(shadowOf(settings).getNextStartedActivity());

            url.setText(server.settingsUrl("core"));
            // Refresh fetches settings from the typed URL; the ICS field showing the server's base
            // URL proves the fetch succeeded.
            settings.findViewById(R.id.globalsettings_remotesettingsurlrefresh).performClick();
            TextView icsUrl = settings.findViewById(R.id.globalsettings_remoteicsurl);
            await(() -> icsUrl.getText().toString().equals(server.baseUrl()));
            ((TextView) settings.findViewById(R.id.globalsettings_usersid)).setText("ROOM-0101");
            settings.findViewById(R.id.globalsettings_savebutton).performClick();

            assertEquals(server.settingsUrl("core"), IceCache.getString(context, StandInServer.CORE_KEY, null));
            assertEquals("ROOM-0101", IceCache.getString(context, "userSID", null));
            // A successful save relaunches the app from IceApplication so the new settings take
            // effect.
            Intent relaunch = shadowOf(settings).getNextStartedActivity();
            assertEquals(IceApplication.class.getName(), relaunch.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
