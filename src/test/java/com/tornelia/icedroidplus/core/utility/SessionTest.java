package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionCreatedListener;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends CoreServerTest {
    /**
     * Receives the success flag of each session-created callback.
     */
    final BlockingQueue<Boolean> created = new LinkedBlockingQueue<Boolean>();
    /**
     * Receives the unread count of a successful progress report, -2 for a failed one and -1 for
     * each onSessionUpdated.
     */
    final BlockingQueue<Integer> unread = new LinkedBlockingQueue<Integer>();
    final OnSessionCreatedListener createdListener = created::add;
    final OnSessionUpdatedListener updatedListener = new OnSessionUpdatedListener() {
        public void onSessionStateChanged(boolean success) {
        }

        public void onSessionProgress(boolean success, int unreadCount) {
            unread.add(success ? unreadCount : -2);
        }

        public void onSessionSyncChanged(boolean success) {
        }

        public void onSessionUpdated() {
            // signed in nobody
            unread.add(-1);
        }
    };

    @Before
    public void setUp() throws Exception {
        // as IceApplication does: the cached remote-settings URL, then the settings it serves
        StandInServer.loadSettings(context, StandInServer.CORE_KEY);
        // Clears the guest singleton so a sign-in left by an earlier test cannot satisfy this
        // test's assertions.
        GuestUserInfo.getInstance().clear();
        Session.addOnSessionCreatedListener(createdListener);
        Session.addOnSessionUpdatedListener(updatedListener);
    }

    @After
    public void tearDown() throws Exception {
        // Removed so a later test's callbacks do not also land in this instance's queues.
        Session.removeOnSessionCreatedListener(createdListener);
        Session.removeOnSessionUpdatedListener(updatedListener);
    }

    /** Waits (idling the main looper) for the next value a background task puts in the queue. */
    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Up to 400 polls of 50 ms, about 20 seconds plus looper time, before giving up. Each
        // round runs posted main-looper work first.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(50, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    private int calls(String path) {
        int n = 0;
        // Counts while holding the list's monitor, so the walk is not interleaved with other code
        // that locks it to add.
        synchronized (server.calls) {
            for (String call : server.calls) {
                n += call.contains(path) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void startSignsInTheRoomsGuestLoadsHotelAndHomeThenReportsCreated() throws Exception {
        Session.start(context);
        assertTrue(next(created));

        GuestUserInfo guest = GuestUserInfo.getInstance();
        assertEquals("1001", guest.guestUserId);
        assertEquals("Ann Lee", guest.guestName);
        assertEquals("1204", guest.roomNo);
        assertEquals(3, guest.messageNumber);

        HotelInformation hotel = HotelInformation.getInstance();
        assertEquals("Harbor View Hotel", hotel.venueName);
        assertEquals("GMT-05:00", hotel.timeZoneId);
        // 30 minutes in milliseconds: 30 * 60 * 1000 = 1800000.
        assertEquals(30 * 60 * 1000, hotel.timeoutDelayMillis);
        assertEquals("4.99", hotel.premiumPrice);
        assertEquals(27.942, hotel.latitude, 1e-6);
        // cached for the boot receiver, which reads the radius as a float
        assertEquals(500f, IceCache.getFloat(context, "hotelRad", 0f), 0f);

        assertEquals("Welcome to the Harbor View Hotel", HomeInfo.getInstance().welcomeMessage);
        assertEquals(2, HomeInfo.getInstance().homeImages.size());
        assertEquals(server.mediaUrl() + "images/home_lobby.png", ((com.tornelia.icedroidplus.core.domain.HomeImageInfo) HomeInfo.getInstance().homeImages.get(0)).imageFile);
    }

    @Test
    public void aPhoneInRemoteGuestModeIsCreatedUnsuccessfulWithoutSignIn() throws Exception {
        GlobalSettings.getInstance().remoteGuestMode = true;
        try {
            Session.start(context);
            assertFalse(next(created));
            // Without sign-in, the guest id stays at the null left by clear in setUp.
            assertEquals(null, GuestUserInfo.getInstance().guestUserId);
        } finally {
            // Restored in finally because GlobalSettings is a singleton that later tests share.
            GlobalSettings.getInstance().remoteGuestMode = false;
        }
    }

    @Test
    public void theUpdateServiceRefreshCountsUnreadMessages() throws Exception {
        Session.start(context);
        assertTrue(next(created));
        // one of the guest's three messages was read on this device
        context.getSharedPreferences(context.getString(R.string.messages_read_cache), Context.MODE_PRIVATE).edit()
                .putString("currentUser", "1001").putString("M-100", "read").commit();

        GlobalSettings settings = GlobalSettings.getInstance();
        settings.timeoutEnabled = true;
        settings.updateIntervalMillis = 100;
        // With timeout enabled and a 100 ms interval, the started service refreshes the session
        // and the progress callback delivers the count.
        ServiceController<IceUpdateService> service = Robolectric.buildService(IceUpdateService.class).create().startCommand(0, 1);
        try {
            assertEquals(Integer.valueOf(2), next(unread));
        } finally {
            // Disabled in finally so the flag is off even if the assertion fails. The sleep of
            // three intervals then comes before the check that the service stopped itself.
            settings.updateServiceEnabled = false;
        }
        Thread.sleep(300);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        settings.updateServiceEnabled = true;
        settings.timeoutEnabled = false;
        unread.clear();

        // a caller's refresh reloads once the interval (milliseconds) has passed since the last one
        settings.updateIntervalMillis = 5000;
        // The last refresh was 10 s ago against a 5000 ms interval; 10000 > 5000, so this refresh
        // with false reloads.
        IceCache.setString(context, "lastSessionUpdateShort", DateTime.now().minusSeconds(10).toString());
        int bankCalls = calls("getUserMessageBank");
        Session.refresh(context, false, "test");
        assertEquals(Integer.valueOf(2), next(unread));
        // Exactly one more message-bank request shows that the refresh reloaded.
        assertEquals(bankCalls + 1, calls("getUserMessageBank"));
        settings.updateIntervalMillis = 300000;
    }

    @Test
    public void aReservationSignsInItsGuestAndAWrongOneSignsOut() throws Exception {
        Session.start(context);
        assertTrue(next(created));

        GuestReservation reservation = new GuestReservation();
        reservation.gnr = "GNR-77310";
        reservation.lastName = "Rossi";
        Session.getInstance().reservation = reservation;
        Session.refresh(context, true, "reservation");
        // the other guest's single message is unread: the read cache belongs to the previous guest
        assertEquals(Integer.valueOf(1), next(unread));
        assertEquals("1002", GuestUserInfo.getInstance().guestUserId);
        assertEquals("Marco Rossi", GuestUserInfo.getInstance().guestName);
        // The reservation's GNR must appear as an XML element in a recorded request.
        assertTrue(server.calls.toString().contains("<GNR>GNR-77310</GNR>"));

        // The surname is switched to the first guest's, which does not match this reservation's
        // GNR.
        reservation.lastName = "Lee";
        unread.clear();
        Session.refresh(context, true, "wrong reservation");
        assertEquals(Integer.valueOf(-1), next(unread));
        assertEquals("", GuestUserInfo.getInstance().guestUserId);
        // A failed reservation sign-in leaves an empty, not null, guest id and copies the server's
        // noReservation message into errorMessage.
        assertEquals(server.hotel.getJSONObject("noReservation").getString("ErrorMessage"), GuestUserInfo.getInstance().errorMessage);
    }
}
