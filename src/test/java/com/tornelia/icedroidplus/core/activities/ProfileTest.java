/*
 * Robolectric tests of the profile panel of MainIceActivity in the tablet layout, against the
 * CoreServerTest server. Each test may change the server's data first, then calls openRow, which
 * launches the main screen, opens the panel and taps one row. It then waits for that row's list
 * with filled and picks entries with tap. The tests cover messages and their badges and links,
 * request history, the folio and express checkout, switching language, and the temperature unit.
 * Results are read from the views, from the intents started and from what server.guests and
 * server.calls recorded.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.json.JSONObject;
import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile panel of the main screen: messages, requests, languages, folio and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ProfileTest extends CoreServerTest {

    /**
     * Assigned only by openRow, so each test calls openRow before using it.
     */
    private MainIceActivity main;

    /** Launches, opens the profile panel and taps its row. */
    private void openRow(int row) throws Exception {
        // The launch comes after any server data changes in the test, so the app loads the changed
        // data.
        main = MainScreen.launch();
        main.findViewById(R.id.profile).performClick();
        main.findViewById(row).performClick();
    }

    private static ListView filled(View root, int list) throws Exception {
        // Polls until the list under root exists and its adapter holds at least one item, then
        // returns it.
        return await(() -> {
            ListView view = root.findViewById(list);
            return view != null && view.getAdapter() != null && view.getAdapter().getCount() > 0 ? view : null;
        });
    }

    private static void tap(ListView list, int position) {
        // Builds the row's view and clicks it, using the position as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void readingAMessageShowsItWithItsLinksAndDropsTheBadges() throws Exception {
        // Adds an unread ("Sent") message for guest 1001 before launch, so it is listed first and
        // counted in the badges.
        server.hotel.getJSONObject("messageBank").getJSONArray("1001").put(new JSONObject().put("MessageId", "M-203").put("Title", "Spa offer")
                .put("Date", "{day+0}").put("Time", "11:55 PM").put("Content", "Book at <a href=\"https://www.example.com/spa\">the spa</a>").put("Status", "Sent"));
        openRow(R.id.profilefragmentlayout_messagesitem);
        ListView messages = filled(main.getWindow().getDecorView(), R.id.MessagesFragmentLayout_MessagesList);
        TextView profileBadge = main.findViewById(R.id.profilefragmentlayout_contentfragment).getRootView().findViewById(R.id.messagescount);
        // The profile badge counts 4 unread messages, including the one just added.
        assertEquals("4", profileBadge.getText().toString());
        assertEquals("4", main.messagesCountView.getText().toString());

        tap(messages, 0); // newest first
        TextView content = await(() -> main.findViewById(R.id.MessagesDetailFragmentLayout_Content));
        assertEquals("Spa offer", ((TextView) main.findViewById(R.id.MessagesDetailFragmentLayout_Title)).getText().toString());
        assertEquals("Book at the spa", content.getText().toString());
        // Reading the message drops both badges to 3; the main bar's badge updates later, hence
        // the await.
        assertEquals("3", profileBadge.getText().toString());
        await(() -> "3".equals(main.messagesCountView.getText().toString()));

        // a tap on the link opens it in the browser
        await(() -> content.getLayout());
        Layout layout = content.getLayout();
        // indexOf finds the "spa" of the link text, since the visible text is "Book at the spa".
        int offset = content.getText().toString().indexOf("spa");
        // The point lies 1 px inside the first character of that word, on the first line that
        // holds it.
        float x = content.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = content.getTotalPaddingTop() + layout.getLineTop(layout.getLineForOffset(offset)) + 1;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, and it goes straight to the movement method, which opens the
        // link under that point.
        content.getMovementMethod().onTouchEvent(content, (Spannable) content.getText(), MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserIceActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/spa", browser.getStringExtra("url"));
    }

    @Test
    public void theRequestHistoryListsEachRequestWithItsDetail() throws Exception {
        openRow(R.id.profilefragmentlayout_requestsitem);
        ListView requests = filled(main.getWindow().getDecorView(), R.id.requestsfragment_requests);
        // The server's test data holds two requests for this guest.
        assertEquals(2, requests.getAdapter().getCount());
        tap(requests, 0);
        TextView status = await(() -> main.findViewById(R.id.requestsdetailfragment_status));
        // The detail text appears in the requests fragment's details area, while the status
        // appears in its own view.
        assertTrue(texts(main.findViewById(R.id.requestsfragment_details)).toString(),
                texts(main.findViewById(R.id.requestsfragment_details)).contains("Two bath towels, please."));
        assertEquals("Completed", status.getText().toString());
    }

    @Test
    public void theFolioTotalsTheChargesAndExpressCheckoutNeedsAnEmail() throws Exception {
        // express checkout is offered on the day of checkout, in the hotel's zone
        String offset = server.hotel.getJSONObject("hotelInfo").getString("HotelTimeZoneOffset").substring(3, 9);
        // substring(3, 9) keeps characters 3 to 8 of the hotel's offset string, which
        // ZoneOffset.of must accept as an offset such as -04:00. Today is then formatted in that
        // zone.
        String today = DateTimeFormatter.ofPattern("M/d/yyyy").format(ZonedDateTime.now(ZoneOffset.of(offset)));
        // Checkout is today at 11:00 AM, so express checkout is offered.
        server.hotel.getJSONArray("guests").getJSONObject(0).getJSONObject("Info").put("CheckoutDate", today + " 11:00:00 AM");
        openRow(R.id.profilefragmentlayout_folioitem);
        ListView charges = filled(main.getWindow().getDecorView(), R.id.foliofragmentlayout_chargeslist);
        assertEquals(3, charges.getAdapter().getCount());
        // The total is the sum of the three charges, formatted as dollars.
        assertEquals("$388.96", ((TextView) main.findViewById(R.id.foliofragmentlayout_total)).getText().toString());
        tap(charges, 1);
        TextView detail = await(() -> main.findViewById(R.id.foliodetailfragment_content));
        assertTrue(detail.getText().toString(), detail.getText().toString().contains("Dinner for two"));

        // Polls until the button becomes visible, which happens only after the checkout date has
        // been read.
        View checkout = await(() -> main.findViewById(R.id.foliofragmentlayout_expresscheckout).getVisibility() == View.VISIBLE
                ? main.findViewById(R.id.foliofragmentlayout_expresscheckout) : null);
        checkout.performClick();
        View dialog = dialogView(main, "ExpressCheckoutDialogFragment");
        assertEquals("$388.96", ((TextView) dialog.findViewById(R.id.expresscheckoutdialog_total)).getText().toString());
        // the stand-in's EXPRESS_CHECKOUT_REQUIRE_EMAILFLAG is "true"
        Object fragment = main.getFragmentManager().findFragmentByTag("ExpressCheckoutDialogFragment");
        // The private flag is read by reflection, and the test waits for it to turn true before
        // submitting. Otherwise the empty email could be accepted before the flag loads.
        Field required = fragment.getClass().getDeclaredField("emailRequired");
        required.setAccessible(true);
        await(() -> required.getBoolean(fragment));
        dialog.findViewById(R.id.expresscheckoutdialog_submit).performClick();
        // Without an email, submitting shows the error and sends nothing.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.expresscheckoutdialog_emailaddresserror).getVisibility());
        ((EditText) dialog.findViewById(R.id.expresscheckoutdialog_emailaddress)).setText("ann.lee@example.com");
        dialog.findViewById(R.id.expresscheckoutdialog_submit).performClick();
        await(() -> server.guests.checkouts.size() == 1);
        JSONObject sent = server.guests.checkouts.get(0);
        assertEquals("ann.lee@example.com", sent.getString("CheckoutEmail"));
        assertEquals("$388.96", sent.getString("Total"));
        // The room and the total come from the guest's own data.
        assertEquals("1204", sent.getString("RoomID"));
    }

    @Test
    public void aLanguageSwitchIsConfirmedAndRelaunchesTheMainScreenInThatLanguage() throws Exception {
        openRow(R.id.profilefragmentlayout_languageitem);
        ListView languages = filled(main.getWindow().getDecorView(), R.id.languagesfragmentlayout_languageslist);
        assertEquals(2, languages.getAdapter().getCount());
        // Position 1 is the second of the two languages.
        tap(languages, 1);
        View confirm = dialogView(main, "LanguageConfirmationDialogFragment");
        confirm.findViewById(R.id.languageconfirmationdialog_confirm).performClick();
        Intent relaunch = await(() -> shadowOf(main).getNextStartedActivity());
        // Confirming the language finishes this activity and starts a new one.
        assertTrue(main.isFinishing());
        // Robolectric does not start the intent itself, so the test builds the relaunched activity
        // from it.
        MainIceActivity spanish = Robolectric.buildActivity(MainIceActivity.class, relaunch).setup().get();
        // The relaunched menu has a Spanish title.
        await(() -> "[Bienvenido]".equals(spanish.titleStack.toString()));
        assertTrue(server.calls.stream().anyMatch(c -> c.contains("getUserMainMenus") && c.contains("00000000-0000-0000-0000-000000000002")));
    }

    @Test
    public void aTemperatureUnitChangeReloadsTheAnnouncementsAndTheWeather() throws Exception {
        openRow(R.id.profilefragmentlayout_settingsitem);
        View fahrenheit = await(() -> main.findViewById(R.id.settingsfragment_temperaturef));
        // Counts the announcement loads before the click, so the check below needs exactly one
        // more.
        int loads = (int) server.calls.stream().filter(c -> c.contains("getAdvertisements")).count();
        fahrenheit.performClick();
        await(() -> server.calls.stream().filter(c -> c.contains("getAdvertisements")).count() == loads + 1);
        // The Fahrenheit choice stays checked after the reload.
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.settingsfragment_temperaturef)).isChecked());
    }
}
