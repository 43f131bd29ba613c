/*
 * Checks the brand app's hidden settings path, using the server and context from BrandServerTest.
 * The test puts a hashed passcode into the server's brand settings before launching. It opens the
 * hidden area with five taps and answers the password dialog. On the settings screen it replaces
 * the remote settings URL and saves. It then expects the new URL to be cached under
 * StandInServer.BRAND_KEY and IceLauncherActivity to be the next activity started.
 */
package com.tornelia.icedroidplus.brand.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.follow;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.core.global.utility.EncryptionUtils;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsBrandIceActivityTest extends BrandServerTest {

    @Test
    public void hiddenSettingsSaveANewRemoteSettingsUrlAndRelaunch() throws Exception {
        // The passcode is stored as hashPin output, and the dialog is answered below with the
        // plain "2468". It is set before launchToMain, so the settings the app loads already
        // contain it.
        server.settings.getJSONObject("brand").put("activePasscode", EncryptionUtils.hashPin("2468"));
        MainBrandIceActivity main = launchToMain();

        // five taps on the hidden area, then the password
        ViewGroup root = (ViewGroup) main.findViewById(R.id.main_fragment).getParent();
        for (int i = 0; i < 5; i++) {
            root.getChildAt(1).performClick();
        }
        // getLatestAlertDialog returns the AlertDialog shown most recently, here the password
        // prompt; the shadow's getView() gives its custom view, an EditText.
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("2468");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        GlobalSettingsBrandIceActivity settings = follow(main, GlobalSettingsBrandIceActivity.class);
        TextView url = settings.findViewById(R.id.globalsettings_remotesettingsurl);
        // Before any edit, the screen shows the URL the app was launched with.
        assertEquals(server.settingsUrl("brand"), url.getText().toString());
        url.setText("https://brand.example.org/other/settings.json");
        settings.findViewById(R.id.globalsettings_savebutton).performClick();

        assertEquals("https://brand.example.org/other/settings.json", IceCache.getString(context, StandInServer.BRAND_KEY, null));
        // Only the next started Intent is checked; the relaunched launcher is not built.
        assertEquals(IceLauncherActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
