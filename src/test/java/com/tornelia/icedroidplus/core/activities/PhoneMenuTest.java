/*
 * Robolectric test of the phone layout of MainIceActivity against the CoreServerTest server. It
 * waits for the single tile grid to fill, then opens a sub-menu and an information detail through
 * MainScreen.tile. These levels stack in the MainLayout_FragmentStack view, so the test counts the
 * fragment back stack and the stack's visibility.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static com.tornelia.icedroidplus.core.activities.MainScreen.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's main screen: one grid of tiles, sub-menus and information pages stacked over it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMenuTest extends CoreServerTest {

    @Test
    public void theGridOpensASectionThenAnInformationDetailWithFontSizes() throws Exception {
        MainIceActivity main = MainScreen.launch();
        // Polls until the grid's adapter holds at least one tile.
        GridView grid = await(() -> {
            GridView view = main.findViewById(R.id.menusList);
            return view.getAdapter() != null && view.getAdapter().getCount() > 0 ? view : null;
        });
        // All 22 menus of the test data appear in the one grid.
        assertEquals(22, grid.getAdapter().getCount());
        // The progress view is hidden once the menus have loaded.
        assertEquals(View.GONE, main.menuProgress.getVisibility());

        tile(main, "Local Attractions");
        View stack = main.findViewById(R.id.MainLayout_FragmentStack);
        // The sub-menu shows in the stack view over the grid and lists its stops.
        await(() -> stack.getVisibility() == View.VISIBLE && texts(stack).contains("Florida Aquarium"));
        assertEquals("Local Attractions", ((TextView) main.findViewById(R.id.phonesubmenu_title)).getText().toString());

        tile(main, "Florida Aquarium");
        ListView sections = await(() -> {
            ListView list = main.findViewById(R.id.infofragment_sections);
            return list != null && list.getAdapter() != null ? list : null;
        });
        await(() -> texts(stack).contains("Tickets"));
        // Position 1 is the "Tickets" subsection; its view is built so the click has a real row.
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
        TextView body = await(() -> main.findViewById(R.id.infodetailfragment_text));
        assertEquals("Tickets", ((TextView) main.findViewById(R.id.infodetailfragment_subsectiontitle)).getText().toString());
        assertTrue(body.getText().toString().startsWith("Adults $35"));
        float size = body.getTextSize();
        main.findViewById(R.id.infodetailfragment_fontsizeicon).performClick();
        // One tap on the font icon scales the text by about 18/15, within 0.2 of that ratio.
        assertEquals(18f / 15f, body.getTextSize() / size, 0.2f);
        // The sub-menu, the information page and the detail each add one back stack entry.
        assertEquals(3, main.getFragmentManager().getBackStackEntryCount());

        // (Robolectric's Activity.onBackPressed finishes without popping, so the stack is popped directly)
        while (main.getFragmentManager().popBackStackImmediate()) {
        }
        // With the stack emptied, the stack view hides again.
        await(() -> stack.getVisibility() == View.GONE);
    }
}
