/*
 * Tests the destination search dialog opened from the phone search button. The test waits for the
 * unfiltered results and takes the last one. It types that name in upper case and expects the list
 * to shrink to exactly that entry. Picking it must start the detail activity with the chosen
 * destination.
 */
package com.tornelia.icedroidplus.brand.fragments;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.brand.BrandTestSupport.launchToMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tornelia.icedroidplus.brand.DHRBrandMobile.R;
import com.tornelia.icedroidplus.brand.activities.DestinationDetailBrandIceActivity;
import com.tornelia.icedroidplus.brand.activities.MainBrandIceActivity;
import com.tornelia.icedroidplus.brand.domain.Destination;
import com.tornelia.icedroidplus.testsupport.BrandServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DestinationSearchDialogFragmentTest extends BrandServerTest {

    @Test
    public void typingFiltersTheDestinationsAndAPickOpensItsDetail() throws Exception {
        MainBrandIceActivity main = launchToMain();
        main.findViewById(R.id.fragdestinations_phonesearch).performClick();
        View dialog = dialogView(main, "DestinationSearchDialogFragment");
        ListView results = dialog.findViewById(R.id.dfragdestinationsearch_results);
        // The lambda yields null until an adapter is set, so all is the count of the first adapter
        // found, before any filtering.
        int all = await(() -> results.getAdapter() == null ? null : results.getAdapter().getCount());
        Destination wanted = (Destination) results.getAdapter().getItem(all - 1);

        ((EditText) dialog.findViewById(R.id.dfragdestinationsearch_searchinput)).setText(wanted.name.toUpperCase());
        // Waits for the list to get shorter, because the filter may finish after setText returns;
        // exactly one entry must then remain.
        await(() -> results.getAdapter().getCount() < all);
        assertEquals(1, results.getAdapter().getCount());
        // A null view with position 0 as both position and id picks the only remaining entry.
        results.performItemClick(null, 0, 0);

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DestinationDetailBrandIceActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(wanted.name, ((Destination) detail.getParcelableExtra("destination")).name);
    }
}
