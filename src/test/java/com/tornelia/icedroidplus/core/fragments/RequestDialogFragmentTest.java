/*
 * Sends guest requests from the main screen's menus and checks what the server saved. The clock
 * rule holds the time at 8 AM at the hotel for each test. open taps the menu tile, finds the shown
 * RequestDialogFragment and waits for its content layout to become visible. The wake-up test runs
 * with landscape tablet qualifiers, where the confirmation appears inside the same dialog. The
 * concierge test runs on the default phone configuration with venuePublic set, where the guest
 * types name, room and access code and the confirmation comes as a separate dialog.
 */
package com.tornelia.icedroidplus.core.fragments;

import static com.tornelia.icedroidplus.core.fragments.StoreScreen.await;
import static com.tornelia.icedroidplus.core.fragments.StoreScreen.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.activities.MainScreen;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Guest requests from the main screen's menus, sent to the stand-in ICS. */
@RunWith(RobolectricTestRunner.class)
public class RequestDialogFragmentTest extends CoreServerTest {

    /**
     * A JUnit rule, so the fixed clock is set before and restored after every test in the class.
     */
    @Rule
    public final ExternalResource clock = StoreScreen.eightAmAtTheHotel();

    RequestDialogFragment open(MainIceActivity main, String menu) throws Exception {
        MainScreen.tile(main, menu);
        RequestDialogFragment request = dialog(main, RequestDialogFragment.class);
        // The content layout becomes visible only once the dialog has finished loading its
        // content.
        await(() -> request.contentLayout.getVisibility() == View.VISIBLE);
        return request;
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void wakeUpCallIsSavedForTheRoomsGuestAndConfirmedInTheDialog() throws Exception {
        RequestDialogFragment wakeUp = open(MainScreen.launchDescribed(), "Wake-up Call");
        assertEquals("Wake-up Call", wakeUp.title.getText().toString());
        wakeUp.submitButton.performClick();

        // The probe returns null until the server records a request, so await keeps polling until
        // the first one arrives.
        JSONObject saved = await(() -> server.requests.submitted.isEmpty() ? null : server.requests.submitted.get(0));
        assertEquals("WSWakeupService.asmx/SaveWakeupRequest", saved.getString("path"));
        assertEquals("Ann Lee", saved.getString("GuestName"));
        assertEquals("1204", saved.getString("RoomID"));
        assertEquals("0", saved.getString("SnoozeTime"));
        // 8:00 plus the 10 minutes' lead time, rounded up to 8:15 at the hotel (UTC-5)
        assertTrue(saved.getString("RequestDateTime"), saved.getString("RequestDateTime").contains(" 13:15:00 "));
        await(() -> wakeUp.submittedLayout.getVisibility() == View.VISIBLE);
        assertEquals("Confirm your wake-up call", wakeUp.confirmTitle.getText().toString());
    }

    @Test
    public void conciergeOnAPhoneRefusesAWrongLastNameThenIsSavedAndConfirmed() throws Exception {
        // Set before launch so the concierge form asks for name, room and access code.
        server.settings.getJSONObject("core").put("venuePublic", true);
        MainIceActivity main = MainScreen.launchDescribed();
        RequestDialogFragment concierge = open(main, "Concierge");
        concierge.nameField.setText("Smith");
        concierge.roomField.setText("1204");
        concierge.accessCodeField.setText("3307");
        concierge.optionsField.performClick();
        // Entry 1 of the options list, saved as the "Theatre tickets" request type.
        StoreScreen.pick(concierge.calendarPopup.getContentView(), 1);
        concierge.phoneField.setText("813 555 0142");
        concierge.contactField.setText("ann.lee@example.com");
        concierge.commentField.setText("Two seats for Friday");
        concierge.submitButton.performClick();

        // The wrong last name must show the name and room errors and send nothing; the submit
        // button is enabled again once the check has come back.
        await(() -> concierge.nameError.getVisibility() == View.VISIBLE && concierge.submitButton.isEnabled());
        assertEquals(View.VISIBLE, concierge.roomError.getVisibility());
        assertTrue(server.requests.submitted.isEmpty());

        // Only the name changes; the other fields keep what was typed above.
        concierge.nameField.setText("Lee");
        concierge.submitButton.performClick();
        JSONObject saved = await(() -> server.requests.submitted.isEmpty() ? null : server.requests.submitted.get(0));
        assertEquals("WSGuestService.asmx/SaveConciergeRequest", saved.getString("path"));
        assertEquals("Lee", saved.getString("GuestName"));
        assertEquals("Theatre tickets", saved.getString("RequestType"));
        assertEquals("ann.lee@example.com", saved.getString("Contact"));
        // On a phone the confirmation is its own dialog, unlike the tablet's submitted layout
        // inside the request dialog.
        PhoneRequestSubmittedDialogFragment done = dialog(main, PhoneRequestSubmittedDialogFragment.class);
        assertEquals("Confirm your request", ((TextView) done.dialogView.findViewById(R.id.phonerequestsubmitted_title)).getText().toString());
    }
}
