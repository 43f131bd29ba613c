/*
 * Robolectric tests of the room key screen against the test server. Each test seeds or reads
 * server.roomKeys and reaches RoomKeyIceActivity either from a main menu tile or from the prompt
 * dialog on the main screen. It then drives sign-up, confirmation, unlock, unregister, or leaving
 * and returning while data loads. setUp clears the cached key status and hooks the shadow media
 * player, so every created player is collected in players. assertDoorOpensWithItsSoundKey uses
 * those players to confirm the sound key played and the server recorded the door opening.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.RoomKeyInformationResponse;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.testsupport.Screens;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.IceServer;

/** The phone's mobile room key: sign-up by e-mail and phone, the confirmation code, the key screen and the door's sound key. */
@RunWith(RobolectricTestRunner.class)
public class RoomKeyIceActivityTest extends CoreServerTest {

    /**
     * Every MediaPlayer created during a test, in creation order, as added by the create listener.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() throws Exception {
        // Clears the status kept in the shared singleton, so one test's result cannot choose the
        // screen another test sees.
        RoomKeyInformationResponse.getInstance().status = null;
        // Every media source reports a 100 ms duration and no preparation delay, so five plays fit
        // inside the one second idled later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits for the door's sound key to play, checks it is the room's, and lets it play its five times. */
    private void assertDoorOpensWithItsSoundKey(Activity activity) throws Exception {
        await(() -> !players.isEmpty() && players.get(0).isPlaying());
        // The sound key is written to a cache file with this name prefix.
        File[] keys = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("openways_key_audio"));
        // ISO-8859-1 maps each byte to one char, so any byte content can be searched for the room
        // tag text.
        assertTrue(new String(Files.readAllBytes(keys[0].toPath()), StandardCharsets.ISO_8859_1).contains("TAGRoom 1204"));
        assertEquals("1204", server.roomKeys.doorsOpened.get(0).getString("RoomNumber"));
        // One simulated second lets five 100 ms plays finish. After that, the file must be deleted
        // and the unlock dialog closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(keys[0].exists());
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("RoomKeyUnlockDialogFragment"));
    }

    /** A hotel with mobile keys has the OpenWays card among its main menus: the main screen, its tile tapped. */
    private MainIceActivity mobileKeyTapped() throws Exception {
        // Appends a card menu to the main menus of the hotel's default language before launch, so
        // its tile is shown.
        server.hotel.getJSONObject("mainMenus").getJSONArray(server.hotel.getString("defaultLanguageId")).put(new JSONObject()
                .put("__type", "CardMenu").put("MenuId", "90").put("MenuName", "Mobile Key").put("MenuTitle", "Mobile Key").put("SystemFunction", "OpenWays")
                .put("Link", "").put("VideoId", "").put("Images", "menu").put("SectionOrder", "90").put("IsPremiumContent", false)
                .put("OverrideAccessCode", false).put("PIN", "").put("ChildMenus", new JSONArray()));
        MainIceActivity main = MainScreen.launch();
        MainScreen.tile(main, "Mobile Key");
        return main;
    }

    @Test
    public void aGuestSignsUpThisPhoneConfirmsTheCodeOpensTheDoorAndRemovesTheKey() throws Exception {
        RoomKeyIceActivity keys = Screens.follow(mobileKeyTapped(), RoomKeyIceActivity.class);
        await(() -> keys.findViewById(R.id.roomkeysubscription_submit));
        type(keys, R.id.roomkeysubscription_email, "ann.lee@example.com");
        type(keys, R.id.roomkeysubscription_countrycode, "1");
        type(keys, R.id.roomkeysubscription_phonenumber, "8135550123");
        keys.findViewById(R.id.roomkeysubscription_submit).performClick();

        await(() -> keys.findViewById(R.id.roomkeyconfirmation_confirm));
        // The server keys the device by country code plus phone number, "1" + "8135550123", and
        // the code is read from that record.
        type(keys, R.id.roomkeyconfirmation_key, server.roomKeys.devices.get("18135550123").getString("Code"));
        keys.findViewById(R.id.roomkeyconfirmation_confirm).performClick();
        TextView room = await(() -> keys.findViewById(R.id.roomkey_room));
        await(() -> room.getText().toString().equals("1204"));
        // The token the server issued is cached locally under openwaysToken.
        assertEquals(server.roomKeys.devices.get("18135550123").getString("Token"), IceCache.getString(context, "openwaysToken", null));
        // The date line shows a range, joined with " - ".
        assertTrue(texts(keys.findViewById(R.id.roomkey_date)).get(0).contains(" - "));

        keys.findViewById(R.id.roomkey_unlock).performClick();
        assertDoorOpensWithItsSoundKey(keys);

        keys.findViewById(R.id.roomkey_unregister).performClick();
        await(() -> keys.findViewById(R.id.roomkeysubscription_submit));
        // Unregistering removes the device on the server and returns to a sign-up form with the
        // email still filled in.
        assertTrue(server.roomKeys.devices.isEmpty());
        assertEquals("ann.lee@example.com", ((TextView) keys.findViewById(R.id.roomkeysubscription_email)).getText().toString());
    }

    @Test
    public void aPhoneWithAValidKeyIsOfferedToUnlockWhenItOpens() throws Exception {
        // The device is registered on the server, and the cache holds the same phone number and
        // token, so launching the main screen offers the unlock prompt.
        server.roomKeys.devices.put("18135550123", new JSONObject().put("Email", "ann.lee@example.com").put("GuestUserId", "1001")
                .put("Code", "123456").put("Attempts", 0).put("Token", "token-1"));
        IceCache.setString(context, "openwaysCompletePhoneNumber", "18135550123");
        IceCache.setString(context, "openwaysToken", "token-1");

        MainIceActivity main = MainScreen.launch();
        Screens.dialogView(main, "RoomKeyPromptDialogFragment").findViewById(R.id.roomkeypromptdialog_unlock).performClick();
        assertDoorOpensWithItsSoundKey(Screens.follow(main, RoomKeyIceActivity.class));
    }

    @Test
    public void leavingWhileTheKeyLoadsStillShowsItOnReturn() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // The route blocks until the latch opens, so its reply can come only after the activity is
        // paused and stopped.
        server.route("/RoomKeyService.asmx/GetRoomInformation", r -> {
            left.await();
            // Status 1 with this message leads the screen to the sign-up form.
            return IceServer.Reply.d(new JSONObject().put("Status", 1).put("Message", "This key is not valid."));
        });
        ActivityController<RoomKeyIceActivity> keys = Screens.open(mobileKeyTapped(), RoomKeyIceActivity.class);
        keys.pause().stop();
        left.countDown();
        // After the restart, the activity must still show the form for the reply that arrived
        // while it was stopped.
        keys.restart().start().resume();
        await(() -> keys.get().findViewById(R.id.roomkeysubscription_submit));
    }
}
