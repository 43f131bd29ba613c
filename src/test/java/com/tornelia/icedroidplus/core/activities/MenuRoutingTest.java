/*
 * Robolectric tests on a landscape tablet configuration. Before each case they launch the main
 * screen against the test server, then tap menu tiles and follow each one into the screen or
 * dialog it opens. Screens helpers wait until a view, a dialog or a condition appears. Assertions
 * check the menu state, the title stack, started intents and what the server recorded: access
 * logs, comment cards, post cards and purchases. back() and content() are shared steps: back()
 * pops one menu level, and content() gathers every text under the content fragment.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static com.tornelia.icedroidplus.testsupport.Screens.dialogView;
import static com.tornelia.icedroidplus.testsupport.Screens.texts;
import static com.tornelia.icedroidplus.testsupport.Screens.views;
import static com.tornelia.icedroidplus.core.activities.MainScreen.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.MainMenuAdapter;
import com.tornelia.icedroidplus.core.adapters.MenuAdapter;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.testsupport.Screens;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet's menu tiles, from the main screen to what each opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class MenuRoutingTest extends CoreServerTest {

    /**
     * A fresh main activity for each test; every helper reads its views.
     */
    private MainIceActivity main;

    @Before
    public void setUp() throws Exception {
        main = MainScreen.launch();
    }

    /**
     * Goes back one menu level and lets the fades end. The home menu reloads through a session
     * refresh, which Session drops within 1 s (real time) of the menu's last one.
     */
    private void back() throws InterruptedException {
        // The sleep is wall-clock time, because the refresh window described above is measured in
        // real time rather than in looper time.
        Thread.sleep(1000);
        main.onBackPressed();
        // One simulated second on the looper lets the fades finish before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private String content() {
        // Flattens every text under the content fragment into one string, so a check can look for
        // any label with contains.
        return texts(main.findViewById(R.id.MainLayout_ContentFragment)).toString();
    }

    @Test
    public void informationPagesListTheirSectionsWithFontSizesAndTheirAction() throws Exception {
        tile(main, "Hotel Information");
        // await hands back the value once it is non-null. The list is returned only after its
        // adapter is set, because the fragment fills it later.
        ListView sections = await(() -> {
            ListView list = main.findViewById(R.id.infofragment_sectionlistview);
            return list != null && list.getAdapter() != null ? list : null;
        });
        assertEquals(3, sections.getAdapter().getCount());
        TextView text = main.findViewById(R.id.infofragment_sectiontext);
        assertTrue(text.getText().toString().startsWith("312 rooms and suites"));
        // Clicking position 2 selects the third of the three sections, whose title is "Front
        // Desk".
        sections.performItemClick(null, 2, 2);
        assertEquals("Front Desk", ((TextView) main.findViewById(R.id.infofragment_sectiontitle)).getText().toString());
        float size = text.getTextSize();
        main.findViewById(R.id.infofragment_fontchangeicon).performClick();
        // The font icon scales the text by 24/20, so 20 px becomes 24 px. The 0.5 tolerance
        // absorbs rounding.
        assertEquals(size * 24 / 20, text.getTextSize(), 0.5f);
        // The info page sits at menu state 3, and one back() returns to state 2.
        assertEquals(3f, main.menuState, 0f);
        back();
        assertEquals(2f, main.menuState, 0f);

        tile(main, "Recreation");
        // Recreation opens a submenu, and Golf is a tile inside it.
        await(() -> content().contains("Personal Trainer"));
        tile(main, "Golf");
        View action = await(() -> {
            View button = main.findViewById(R.id.infofragment_action);
            return button != null && button.isShown() ? button : null;
        });
        assertEquals("Book a tee time", ((TextView) action).getText().toString());
        action.performClick();
        View golf = dialogView(main, "RequestDialogFragment");
        await(() -> texts(golf).containsAll(Arrays.asList("Golf", "Persons header")));
        // titleStack holds each level's title, from the home title down.
        assertEquals("[Welcome, Recreation, Golf]", main.titleStack.toString());

        // each tap was logged with the menu's name and id
        await(() -> server.guests.activityAccess.size() == 3);
        // The three taps were Hotel Information, Recreation and Golf, so index 2 is the Golf
        // entry.
        JSONObject logged = server.guests.activityAccess.get(2);
        assertEquals("Golf", logged.getString("functionName"));
        assertEquals("151", logged.getString("functionId"));
        assertEquals("1001", logged.getString("userId"));
    }

    @Test
    public void viewAllListsEveryCardWithItsMenusAndOpensThem() throws Exception {
        // The View all button lists every card, not only the current menu's tiles.
        main.findViewById(R.id.menusViewAllButton).performClick();
        ListView cards = await(() -> {
            ListView list = main.findViewById(R.id.allmenu_sections);
            return list != null && list.getAdapter() != null ? list : null;
        });
        cards.setSelection(1); // the section cards, below the grid of those without menus
        await(() -> content().contains("Florida Aquarium"));
        // The View all list sits at menu state 1.
        assertEquals(1f, main.menuState, 0f);
        assertTrue(content().contains("Rent a Car"));
        tile(main, "Harbor Grill");
        await(() -> content().contains("Gulf seafood and steaks"));
        assertEquals("[Welcome, View all, Harbor Grill]", main.titleStack.toString());
        assertEquals("Reserve a table", ((TextView) main.findViewById(R.id.infofragment_action)).getText().toString());
        main.findViewById(R.id.infofragment_action).performClick();
        View dialog = dialogView(main, "RequestDialogFragment"); // a dining subsection carries no type
        await(() -> "Harbor Grill".contentEquals(((TextView) dialog.findViewById(R.id.requestdialog_title)).getText()));
        // The subsection carries no type, but the dialog's arguments still hold "Restaurant
        // Reservations", so a type is supplied for it.
        assertEquals("Restaurant Reservations", main.getFragmentManager().findFragmentByTag("RequestDialogFragment").getArguments().getString("type"));
    }

    @Test
    public void aPinMenuIsRefusedThenOpened() throws Exception {
        // The Partners tile asks for a PIN before it opens.
        tile(main, "Partners");
        View pin = dialogView(main, "PinDialogFragment");
        ((EditText) pin.findViewById(R.id.pindialog_pin)).setText("1111");
        pin.findViewById(R.id.pindialog_submit).performClick();
        // The wrong PIN keeps the dialog open and shows "Invalid" in the error field.
        assertEquals("Invalid", ((TextView) pin.findViewById(R.id.pindialog_pinerror)).getText().toString());
        pin.findViewById(R.id.pindialog_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the refused dialog leaves the back stack empty, so no menu level was pushed.
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());

        tile(main, "Partners");
        View again = dialogView(main, "PinDialogFragment");
        ((EditText) again.findViewById(R.id.pindialog_pin)).setText("2468");
        again.findViewById(R.id.pindialog_submit).performClick();
        await(() -> content().contains("Bay Ferry"));
        // After the accepted PIN, exactly one level is added below the home title.
        assertEquals("[Welcome, Partners]", main.titleStack.toString());
    }

    @Test
    public void aPremiumMenuShowsThePaywallAndStaysLockedUntilThePurchaseIsPaid() throws Exception {
        // Spa Services is a premium menu, so a tap shows the paywall instead of opening it.
        tile(main, "Spa Services");
        View paywall = dialogView(main, "PayWallDialogFragment");
        View unlock = paywall.findViewById(R.id.paywall_upgrade);
        assertEquals("Unlock - $4.99", ((TextView) unlock).getText().toString());
        // the paywall lists the premium menus only
        assertEquals(1, await(() -> ((android.widget.AdapterView<?>) paywall.findViewById(R.id.paywall_menus)).getAdapter()).getCount());
        // On the first tap the server has no payment for the guest. The purchase call is made, the
        // button comes back and no activity starts.
        unlock.performClick();
        await(() -> unlock.getVisibility() == View.VISIBLE);
        assertTrue(server.calls.stream().anyMatch(c -> c.contains("GuestPurchasePremium")));
        assertNull(shadowOf(main).getNextStartedActivity());

        // While the guest is locked out, the tile's premium decoration is fully opaque.
        View lock = spaTile().findViewById(R.id.menuItemPremiumDecoration);
        assertEquals(1f, lock.getAlpha(), 0f);

        // With 1001 marked as paid on the server, the second tap opens the store activity with the
        // SPA type.
        server.guests.paidPremium.add("1001");
        unlock.performClick();
        Intent store = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(StoreIceActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(StoreType.SPA, store.getSerializableExtra("storeType"));
        // while premium runs, the menus drop their lock
        await(() -> lock.getAlpha() == 0f);
    }

    /** The Spa Services tile shown in the menu grid. */
    private View spaTile() {
        // Checks only on-screen children. getChildAt counts visible rows, so child i maps to
        // adapter position getFirstVisiblePosition() + i.
        for (android.widget.AdapterView<?> grid : Screens.views(main.getWindow().getDecorView(), android.widget.AdapterView.class)) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object item = grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
                // The match uses the menu's link field, not its title.
                if (item instanceof com.tornelia.icedroidplus.core.domain.GenericMenu && "Spa Services".equals(((com.tornelia.icedroidplus.core.domain.GenericMenu) item).link)) {
                    return grid.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no Spa Services tile");
    }

    @Test
    public void aCommentCardAndAPostCardReachTheStandIn() throws Exception {
        tile(main, "Comment Card");
        View card = dialogView(main, "CommentCardDialogFragment");
        // The comment card has three questions. The list is returned once all three rows are laid
        // out.
        ListView questions = await(() -> {
            ListView list = card.findViewById(R.id.commentcarddialog_questions);
            return list.getChildCount() == 3 ? list : null;
        });
        View submit = card.findViewById(R.id.commentcarddialog_submit);
        // Submitting with nothing answered shows the error and keeps the dialog open.
        submit.performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.commentcarddialog_error).getVisibility());
        // The test expects the star3 view to be stored as answer "4".
        questions.getChildAt(0).findViewById(R.id.commentcardrating_star3).performClick();
        ((EditText) questions.getChildAt(2).findViewById(R.id.commentcardfreeform_answer)).setText("Lovely view");
        submit.performClick();
        // The dialog closing means the submit went through, so the server has recorded the card by
        // then.
        await(() -> main.getFragmentManager().findFragmentByTag("CommentCardDialogFragment") == null);
        JSONObject answers = server.guests.commentCards.get(0);
        assertEquals("1001", answers.getString("GuestID"));
        assertEquals("4", answers.getJSONArray("CommentCardRecorderItems").getJSONObject(0).getString("CommentAnswer"));
        assertEquals("Lovely view", answers.getJSONArray("CommentCardRecorderItems").getJSONObject(2).getString("CommentAnswer"));

        tile(main, "Post Card");
        View post = dialogView(main, "PostCardDialogFragment");
        // Waits for the image picker to fill, since the sent post card must carry an image URL.
        await(() -> ((android.view.ViewGroup) post.findViewById(R.id.postcarddialog_imagepickerlayout)).getChildCount() > 0);
        String[][] fields = { { "tofield", "Bob" }, { "recipientemail", "bob@example.com" }, { "fromfield", "Ann" },
                { "useremail", "ann@example.com" }, { "messagebodyfield", "Wish you were here" } };
        for (String[] field : fields) {
            // Ids are resolved by name, so "tofield" becomes R.id.postcarddialog_tofield through
            // getIdentifier.
            int id = context.getResources().getIdentifier("postcarddialog_" + field[0], "id", context.getPackageName());
            ((EditText) post.findViewById(id)).setText(field[1]);
        }
        post.findViewById(R.id.postcarddialog_submit).performClick();
        await(() -> server.guests.postCards.size() == 1);
        JSONObject sent = server.guests.postCards.get(0);
        assertEquals("bob@example.com", sent.getString("toEmail"));
        assertEquals("Wish you were here", sent.getString("message"));
        assertTrue(sent.getString("imageUrl").endsWith(".png"));
    }

    @Test
    public void aVideoMenuPlaysItsVideoAndTheLogoOffersNavigation() throws Exception {
        tile(main, "Hotel Tour");
        View video = dialogView(main, "VideoDialogFragment");
        // The video URI is the server's media URL followed by the menu's clip path.
        assertEquals(server.mediaUrl() + "media/clip.wav", shadowOf((VideoView) video.findViewById(R.id.videodialog_video)).getVideoURIString());
        video.findViewById(R.id.videodialog_close).performClick();

        // A tap on the logo opens the navigation dialog.
        main.findViewById(R.id.MainLayout_LogoImage).performClick();
        View navigation = dialogView(main, "NavigationDialogFragment");
        assertEquals(View.VISIBLE, navigation.findViewById(R.id.navigationDialog_dashboardLayout).getVisibility());
        navigation.findViewById(R.id.navigationDialog_dashboard).performClick();
        // The dashboard button starts the dashboard activity, and the property button starts the
        // main activity again.
        assertEquals(DashboardIceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        navigation.findViewById(R.id.navigationDialog_property).performClick();
        assertEquals(MainIceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tile view that a grid reuses for another menu, as scrolling does, taps as the menu it now shows. */
    @Test
    public void aReusedTileTapsAsTheMenuItNowShows() throws Exception {
        // Takes the first GridView backed by MainMenuAdapter with at least two items, so position
        // 1 exists.
        GridView grid = await(() -> views(main.getWindow().getDecorView(), GridView.class).stream()
                .filter(g -> g.getAdapter() instanceof MainMenuAdapter && g.getCount() > 1).findFirst().orElse(null));
        // Copies the grid's items so that a MenuAdapter can be built over the same menus. Both
        // adapters then go through the same check.
        List<Object> menus = new ArrayList<Object>();
        for (int i = 0; i < grid.getCount(); i++) {
            menus.add(grid.getItemAtPosition(i));
        }
        for (BaseAdapter adapter : Arrays.asList((BaseAdapter) grid.getAdapter(), new MenuAdapter(main, menus))) {
            int[] tapped = { -1 };
            grid.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
            // The view built for position 0 is passed back as the convertView for position 1, the
            // way a scrolling grid recycles rows. A tap on it must report position 1, not 0.
            View tile = adapter.getView(1, adapter.getView(0, null, grid), grid);
            long t = SystemClock.uptimeMillis();
            // Down and up at the same point 100 ms apart form a tap, not a drag.
            tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
            assertEquals(1, tapped[0]);
        }
    }
}
