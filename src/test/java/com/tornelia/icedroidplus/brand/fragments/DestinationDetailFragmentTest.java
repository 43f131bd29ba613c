/*
 * Tests the destination detail screen and its information list. Before each test, BrandTestSupport
 * launches the app and opens a named destination's detail. One test checks the title, the first
 * item's type and the section titles that follow. The other taps an information item, then a link
 * on the page that opens. It expects the browser activity to be started with that link's URL.
 */
package com.tornelia.icedroidplus.brand.fragments;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.openDetail;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.BrowserBrandIceActivity;
import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.brand.domain.InformationItem;
import com.tornelia.icedroidplus.brand.enums.InformationItemType;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DestinationDetailFragmentTest extends BrandServerTest {

    /**
     * Assigned anew by openHarborView before each test.
     */
    private DestinationDetailBrandIceActivity detail;

    @Before
    public void openHarborView() throws Exception {
        detail = openDetail(launchToMain(), "Harbor View Hotel");
    }

    @Test
    public void detailShowsTheDestinationAndItsInformationItems() throws Exception {
        // The list is looked up inside await because it may not exist yet when the activity is
        // returned.
        ListView items = await(() -> (ListView) detail.findViewById(R.id.fragdestinationinfo_infosections));
        assertEquals("Harbor View Hotel", ((TextView) detail.findViewById(R.id.fragdestinationdetail_title)).getText().toString());
        // a page with a single section shows as that section
        assertEquals(Arrays.asList("Dining", "Rooftop pool"), titles(items).subList(1, 3));
        assertEquals(InformationItemType.ABOUT, ((InformationItem) items.getAdapter().getItem(0)).type);
    }

    @Test
    public void aLinkOnAnInformationPageOpensTheBrowser() throws Exception {
        // tapItem retries until the row exists. The second call searches the page the first tap
        // opened, found again by the same list id.
        tapItem(detail, "Dining");
        tapItem(detail, "Menu online");
        // Only the next started Intent is checked; the browser activity itself is not built.
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowserBrandIceActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.com/harbor-grill/menu", browser.getStringExtra("url"));
    }

    /**
     * Titles come from the adapter's items rather than from views, so every row counts whether or
     * not it is laid out.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((InformationItem) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }
}
