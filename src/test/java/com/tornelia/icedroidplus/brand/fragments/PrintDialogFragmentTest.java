package com.tornelia.icedroidplus.brand.fragments;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.testsupport.Screens.follow;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Picture;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.BrowserBrandIceActivity;
import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Print is offered on tablets only: a page of the in-app browser goes to a PrinterOn printer near the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PrintDialogFragmentTest extends BrandServerTest {

    /**
     * The browser reached through the detail page's website link in the setup; every test starts
     * from it.
     */
    private BrowserBrandIceActivity browser;

    @Before
    public void openAPageInTheBrowser() throws Exception {
        // Set before any screen starts, so that code reading this property during the test sees
        // the fixed location. It is cleared in stop so that it does not carry over into other
        // tests in the same JVM.
        System.setProperty("gms.location", "27.942,-82.454");
        DestinationDetailBrandIceActivity detail = openDetail(launchToMain(), "Harbor View Hotel");
        detail.findViewById(R.id.fragdestinationdetail_website).performClick();
        browser = follow(detail, BrowserBrandIceActivity.class);
    }

    /** Waits for the printers near the device and picks the first. */
    private View pickAPrinter() throws Exception {
        View dialog = dialogView(browser, "PrintDialogFragment");
        ListView printers = dialog.findViewById(R.id.printdialog_printerlist);
        // The printer list gets its adapter only once printers are known. Waiting for a non-null
        // adapter keeps the click below, at position 0 (the first printer), from landing on an
        // empty list.
        await(() -> printers.getAdapter() != null);
        printers.performItemClick(null, 0, 0);
        return dialog;
    }

    @After
    public void stop() {
        System.clearProperty("gms.location");
    }

    @Test
    public void aPrintReachesTheUploadAndReportsSuccess() throws Exception {
        // The host's WebView renders no page (capturePicture() gives null), so the page is recorded here.
        Picture page = new Picture();
        // Records a plain white 600 by 800 page for the dialog to upload.
        page.beginRecording(600, 800).drawColor(Color.WHITE);
        page.endRecording();
        // The fragment is built directly with the recorded page instead of through the browser's
        // print button, so that it holds a real page to send.
        new PrintDialogFragment(page).show(browser.getFragmentManager(), "PrintDialogFragment");
        View dialog = pickAPrinter();
        ((EditText) dialog.findViewById(R.id.printdialog_emailaddress)).setText("guest@example.com");
        dialog.findViewById(R.id.printdialog_print).performClick();
        TextView message = dialog.findViewById(R.id.printdialog_message);
        // The message view is shown only once the print request has an outcome, so the text is
        // read only after isShown turns true.
        await(() -> message.isShown());
        assertEquals(BrandIceDescriptions.getDescription("ice", "print", "printSuccess"), message.getText().toString());
        assertEquals(1, server.printerOn.printJobs.size());
        // The destination and email on the recorded job show that the first listed printer was
        // used and that the typed address was passed along unchanged.
        assertEquals("PON-HV-LOBBY", server.printerOn.printJobs.get(0).getString("jobDestination"));
        assertEquals("guest@example.com", server.printerOn.printJobs.get(0).getString("userEmail"));
    }

    @Test
    public void anInvalidEmailIsRefused() throws Exception {
        // Here the browser's own print button opens the dialog with no recorded page. That is
        // enough because an invalid address is refused before anything is uploaded.
        browser.findViewById(R.id.browser_print).performClick();
        View dialog = pickAPrinter();
        ((EditText) dialog.findViewById(R.id.printdialog_emailaddress)).setText("guest@");
        dialog.findViewById(R.id.printdialog_print).performClick();
        TextView error = dialog.findViewById(R.id.printdialog_emailerror);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(BrandIceDescriptions.getDescription("ice", "print", "invalidEmail"), error.getText().toString());
        assertTrue(server.printerOn.printJobs.isEmpty());
    }
}
