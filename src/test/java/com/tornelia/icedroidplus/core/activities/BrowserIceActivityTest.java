package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.core.activities.MainScreen.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Picture;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.PrintDialogFragment;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.json.JSONObject;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubserver.IceServer;

/** The in-app browser as the main screen's link menus open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class BrowserIceActivityTest extends CoreServerTest {

    /** Taps the main screen's menu tile and opens the browser it starts. */
    private static BrowserIceActivity open(String menu) throws Exception {
        MainIceActivity main = MainScreen.launch();
        tile(main, menu);
        // await retries until the shadow activity reports a started intent; that intent is then
        // used to build the browser.
        Intent intent = await(() -> shadowOf(main).getNextStartedActivity());
        return Robolectric.buildActivity(BrowserIceActivity.class, intent).setup().get();
    }

    @Test
    public void theAddressBarLoadsAddressesOrSearchesAndTheButtonsDriveThePage() throws Exception {
        BrowserIceActivity browser = open("Internet");
        ShadowWebView web = shadowOf(browser.webView);
        // The Internet tile opens its configured address first.
        assertEquals("https://www.example.com/", web.getLastLoadedUrl());
        EditText address = browser.findViewById(R.id.browseractivity_address);
        assertEquals(View.VISIBLE, address.getVisibility());

        // Text containing spaces is treated as a search: it is sent as a search query with spaces
        // encoded as plus signs and safe search on.
        address.setText("harbor island tours");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://www.google.com/search?q=harbor+island+tours&safe=active", web.getLastLoadedUrl());
        address.setText("tampa.gov");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://tampa.gov", web.getLastLoadedUrl());
        assertEquals("http://tampa.gov", address.getText().toString());

        // The shadow's history is filled so that back and forward have entries. The counters
        // checked below count calls, not page changes.
        web.pushEntryToHistory("https://www.example.com/");
        web.pushEntryToHistory("http://tampa.gov");
        browser.findViewById(R.id.browseractivity_back).performClick();
        browser.findViewById(R.id.browseractivity_forward).performClick();
        browser.findViewById(R.id.browseractivity_refresh).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());
        browser.findViewById(R.id.browseractivity_close).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aPdfOpensInTheViewerAndThePageIsSharedByEmail() throws Exception {
        // The menu with id 19 in the default-language menu list is the tile opened below. Its link
        // is changed before the main screen launches, so that the tile opens a PDF.
        JSONObject tours = IceServer.find(server.hotel.getJSONObject("mainMenus").getJSONArray(server.hotel.getString("defaultLanguageId")), "MenuId", "19");
        tours.put("Link", "https://www.example.com/harbor-tours.pdf");
        BrowserIceActivity browser = open("Harbor Tours");
        // A link ending in .pdf is loaded through a document viewer address with the original link
        // appended after url=, and the address bar container is hidden for it.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://www.example.com/harbor-tours.pdf", shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals(View.GONE, browser.findViewById(R.id.browseractivity_addresscontainer).getVisibility());

        browser.findViewById(R.id.browseractivity_share).performClick();
        View share = dialogView(browser, "ShareDialogFragment");
        ((EditText) share.findViewById(R.id.sharedialog_emailaddress)).setText("friend@");
        share.findViewById(R.id.sharedialog_send).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.sharedialog_emailaddresserror).getVisibility());
        assertEquals(IceDescriptions.getDescription("share", "validationInvalidLabel"), ((TextView) share.findViewById(R.id.sharedialog_emailaddresserror)).getText().toString());
        ((EditText) share.findViewById(R.id.sharedialog_emailaddress)).setText("friend@example.com");
        ((EditText) share.findViewById(R.id.sharedialog_comment)).setText("Let's go");
        share.findViewById(R.id.sharedialog_send).performClick();
        await(() -> server.guests.emails.size() == 1);
        JSONObject email = server.guests.emails.get(0);
        assertEquals("friend@example.com", email.getString("emailaddress"));
        assertEquals("Ann Lee has shared content with you!", email.getString("subject"));
        // The body is the comment, two HTML line breaks, and then the shared link.
        assertEquals("Let's go<br><br>https://www.example.com/harbor-tours.pdf", email.getString("body"));

        // a capitalised address and a quoted comment go out as typed
        browser.findViewById(R.id.browseractivity_share).performClick();
        View again = dialogView(browser, "ShareDialogFragment");
        ((EditText) again.findViewById(R.id.sharedialog_emailaddress)).setText("Friend@Example.com");
        ((EditText) again.findViewById(R.id.sharedialog_comment)).setText("See \"Harbor Tours\"");
        again.findViewById(R.id.sharedialog_send).performClick();
        await(() -> server.guests.emails.size() == 2);
        assertEquals("Friend@Example.com", server.guests.emails.get(1).getString("emailaddress"));
        assertEquals("See \"Harbor Tours\"<br><br>https://www.example.com/harbor-tours.pdf", server.guests.emails.get(1).getString("body"));
    }

    @Test
    public void aPageIsPrintedOnAPrinterNearby() throws Exception {
        // Printing is enabled through the server's core settings, and the location property places
        // the device where some of the server's printers are in range.
        server.settings.getJSONObject("core").put("printeronEnabled", true);
        System.setProperty("gms.location", "27.9425,-82.4545");
        try {
            BrowserIceActivity browser = open("Internet");
            browser.findViewById(R.id.browseractivity_print).performClick();
            View print = dialogView(browser, "PrintDialogFragment");
            // Robolectric's WebView renders nothing: the page it captured is drawn here
            Picture page = new Picture();
            page.beginRecording(320, 200).drawColor(Color.WHITE);
            page.endRecording();
            // The fragment's private picture field is replaced by reflection, because the page the
            // Robolectric WebView captures has nothing drawn in it.
            Field picture = PrintDialogFragment.class.getDeclaredField("picture");
            picture.setAccessible(true);
            picture.set(browser.getFragmentManager().findFragmentByTag("PrintDialogFragment"), page);
            // Returns the list once it has an adapter and null until then, so await keeps polling.
            ListView printers = await(() -> {
                ListView list = print.findViewById(R.id.printdialog_printerlist);
                return list.getAdapter() != null ? list : null;
            });
            // Only two of the server's printers are within the range the dialog uses.
            assertEquals(2, printers.getAdapter().getCount()); // the Orlando one is beyond 10 km
            printers.performItemClick(null, 0, 0);
            ((EditText) print.findViewById(R.id.printdialog_emailaddress)).setText("ann.lee@example.com");
            print.findViewById(R.id.printdialog_print).performClick();
            // The message layout becomes visible once the print request has been answered.
            await(() -> print.findViewById(R.id.printdialog_messageLayout).getVisibility() == View.VISIBLE);
            assertEquals(IceDescriptions.getDescription("printer", "printerOnPrintJobQueuedText"),
                    ((TextView) print.findViewById(R.id.printdialog_message)).getText().toString());
            JSONObject job = server.printerOn.printJobs.get(0);
            assertEquals("PON-HV-LOBBY", job.getString("jobDestination"));
            assertEquals("ann.lee@example.com", job.getString("userEmail"));
            // The page goes out as a PNG image.
            assertEquals("image/png", job.getString("mimeType"));
        } finally {
            // Cleared in finally so that a failed assertion still leaves the property unset for
            // later tests.
            System.clearProperty("gms.location");
        }
    }
}
