/*
 * Orders from StoreIceActivity's stores on a landscape tablet while the clock is held at 8 AM at
 * the hotel, then checks what the server saved. open launches the main screen, taps every menu but
 * the last there, follows into the store, and taps the last menu inside it. item taps a row of the
 * items grid and waits for the detail dialog's add button. choose opens one option set, ticks its
 * modifiers and waits until the selection dialog is gone. The cart is read through
 * StoreIceActivity's static cartManager.
 */
package com.tornelia.icedroidplus.core.fragments;

import static com.tornelia.icedroidplus.core.fragments.StoreScreen.await;
import static com.tornelia.icedroidplus.core.fragments.StoreScreen.check;
import static com.tornelia.icedroidplus.core.fragments.StoreScreen.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.activities.MainScreen;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.testsupport.Screens;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stores of StoreIceActivity, opened from the main screen's menus, ordering from the stand-in ICS. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class StoresTest extends CoreServerTest {

    @Rule
    public final ExternalResource clock = StoreScreen.eightAmAtTheHotel(); // the all-day menu from 11 AM

    StoreIceActivity open(String... menus) throws Exception {
        MainIceActivity main = MainScreen.launchDescribed();
        // The last menu is left out here because it is tapped inside the store.
        for (int i = 0; i < menus.length - 1; i++) {
            MainScreen.tile(main, menus[i]);
        }
        StoreIceActivity store = Screens.follow(main, StoreIceActivity.class);
        MainScreen.tile(store, menus[menus.length - 1]);
        return store;
    }

    StoreItemDetailDialogFragment item(StoreIceActivity store, int i) throws Exception {
        // The items grid shows only after the store loads, so it is awaited before tapping row i.
        StoreScreen.tapItem(await(() -> (GridView) store.findViewById(R.id.storeitemsfragment_items)), i);
        StoreItemDetailDialogFragment item = dialog(store, StoreItemDetailDialogFragment.class);
        // The add button is enabled only once the item's details have loaded.
        await(() -> item.addButton.isEnabled());
        return item;
    }

    void choose(StoreIceActivity store, StoreItemDetailDialogFragment item, int set, int... modifiers) throws Exception {
        // Each option set's row in the detail dialog has an id equal to the set's hashKey.
        StoreScreen.tap(item.dialogView.findViewById(((OptionSet) item.storeItem.optionSets.get(set)).hashKey()).findViewById(R.id.storeoptionsetfield_field));
        StoreOptionSelectionDialogFragment options = dialog(store, StoreOptionSelectionDialogFragment.class);
        for (int m : modifiers) {
            check(options.dialogView, R.id.storeoptionsection_modifiers, m);
        }
        options.dialogView.findViewById(R.id.storeoptionselection_done).performClick();
        // Waiting until the selection dialog is detached keeps the next choose call from finding
        // this old dialog instead of its new one.
        await(() -> !options.isAdded());
    }

    @Test
    public void diningOrderWithAnOptionSetAndAnUpsellItemIsSavedWithItsTotals() throws Exception {
        StoreIceActivity store = open("Dining", "DiningStore", "Mains");
        StoreItemDetailDialogFragment burger = item(store, 0);
        choose(store, burger, 0, 1);    // Temperature: Medium
        choose(store, burger, 1, 0, 1); // Add-ons: Bacon 2.50 and Avocado 2.00, one of them free
        burger.addButton.performClick();
        // the all-day menu's first time today, as the order's date and time
        dialog(store, StoreDateTimeDialogFragment.class).dialogView.findViewById(R.id.storedatetimedialog_done).performClick();
        // The date and time dialog's done puts the burger in the cart.
        await(() -> StoreIceActivity.cartManager.getTotalQuantity() == 1);

        store.findViewById(R.id.storeactivity_order).performClick();
        StoreUpsellDialogFragment upsell = dialog(store, StoreUpsellDialogFragment.class);
        await(() -> upsell.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals(2, upsell.categories.size()); // Desserts too: the order's 11 AM is sent in UTC
        upsell.categoriesGrid.performItemClick(null, 0, 0); // Drinks
        StoreCategoryItemsDialogFragment drinks = dialog(store, StoreCategoryItemsDialogFragment.class);
        StoreScreen.tapItem((GridView) drinks.dialogView.findViewById(R.id.storecategoryitemsdialog_categoryitems), 0);
        StoreItemDetailDialogFragment juice = dialog(store, StoreItemDetailDialogFragment.class);
        await(() -> juice.addButton.isEnabled());
        juice.addButton.performClick();
        await(() -> StoreIceActivity.cartManager.getTotalQuantity() == 2);

        StoreOrderDialogFragment order = dialog(store, StoreOrderDialogFragment.class);
        // 27.50 subtotal + 4.95 gratuity (18 % of 27.50) + 2.07 tax + 3.00 delivery = 37.52, shown
        // before submitting.
        assertEquals("$37.52", ((TextView) order.dialogView.findViewById(R.id.storeorderdialog_total)).getText().toString());
        order.submitButton.performClick();
        JSONObject saved = await(() -> server.stores.orders.isEmpty() ? null : server.stores.orders.get(0));
        // 19.00 + 2.50 bacon (the cheaper avocado is the free add-on) + 6.00 juice; 18 % gratuity,
        // the items' taxes (1.43 + 0.19 + 0.45) and the 3.00 delivery fee
        assertEquals("27.50", saved.getString("SubTotal"));
        assertEquals("4.95", saved.getString("Gratuity"));
        assertEquals("2.07", saved.getString("Tax"));
        assertEquals("3.00", saved.getString("DeliveryFee"));
        assertEquals("37.52", saved.getString("TotalPrice"));
        JSONArray lines = saved.getJSONArray("diningList");
        // Lines keep cart order: the burger with its two modifier entries first, then the juice,
        // flagged as an upsell with the string "true".
        assertEquals("d-201", lines.getJSONObject(0).getString("ItemId"));
        assertEquals(2, lines.getJSONObject(0).getJSONArray("ModifierList").length());
        assertEquals("u-401", lines.getJSONObject(1).getString("ItemId"));
        assertEquals("true", lines.getJSONObject(1).getString("Upsell"));
        await(() -> order.confirmationText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void spaTimeTakenOffersAlternativeTimesAndBooksTheOneChosen() throws Exception {
        // Expiry one day past the real clock, written in the /Date(milliseconds)/ form; 86400000
        // ms is 24 hours.
        server.hotel.getJSONArray("guests").getJSONObject(0).getJSONObject("Info")
                .put("PremiumExpireTime", "/Date(" + (System.currentTimeMillis() + 86400000L) + ")/");
        StoreIceActivity store = open("Spa Services", "Massages");
        StoreItemDetailDialogFragment stones = item(store, 1);
        StoreScreen.tap(stones.dialogView.findViewById(R.id.storeitemdetaildialog_fields).findViewById(R.id.storeoptionsetfield_field));
        StoreScreen.pick(stones.optionPopup.getContentView(), 1); // a female therapist
        // tomorrow at 2 PM, when both are booked
        DateTime taken = IceCalendarManager.currentTime().plusDays(1).withTime(14, 0, 0, 0);
        // Date and time are written straight into the dialog's fields, in its own date format and
        // in the time pattern matching the 24-hour setting.
        stones.selectedDate = IceCalendarManager.formatWith(taken, stones.dateFormat);
        stones.selectedTime = IceCalendarManager.formatDateLocalized(taken, GlobalSettings.getInstance().isTime24Hour() ? "H:mm" : "h:mm a");
        stones.reservationName.setText("Ann Lee");
        stones.reservationEmail.setText("ann.lee@example.com");
        stones.addButton.performClick();

        StoreItemAvailabilityDialogFragment times = dialog(store, StoreItemAvailabilityDialogFragment.class);
        // A taken time brings up the availability dialog with four alternatives and adds nothing
        // to the cart.
        assertEquals(4, times.availability.availableTimes.size());
        assertEquals(0, StoreIceActivity.cartManager.getTotalQuantity());
        // check uses laid-out children, so all four rows must be shown before row 0 is ticked.
        await(() -> ((GridView) times.dialogView.findViewById(R.id.storeitemavailability_times)).getChildCount() == 4);
        check(times.dialogView, R.id.storeitemavailability_times, 0);
        times.dialogView.findViewById(R.id.storeitemavailability_done).performClick();
        // The chosen time returns the guest to the item dialog, where add is tapped again to book
        // it.
        await(() -> stones.addButton.isEnabled() && stones.contentView.getVisibility() == View.VISIBLE);
        stones.addButton.performClick();

        await(() -> StoreIceActivity.cartManager.getTotalQuantity() == 1);
        JSONObject booking = server.stores.spaBookings.get(server.stores.spaBookings.size() - 1);
        assertEquals("HST75", booking.getString("ChargeCode"));
        // Either therapist may be assigned to the booking.
        assertTrue(booking.getString("Therapist").equals("Ana") || booking.getString("Therapist").equals("Mia"));
        // The booking's reservation id is stored on the item as its extra.
        assertEquals(booking.getString("ReservationId"), stones.storeItem.extra);
    }

    @Test
    public void itemOutsideItsMenusTimeIsRefused() throws Exception {
        StoreIceActivity store = open("Dining", "DiningStore", "Bakery");
        item(store, 0).addButton.performClick();
        StoreDateTimeDialogFragment when = dialog(store, StoreDateTimeDialogFragment.class);
        // breakfast is served until 11 AM
        when.selectedTime = GlobalSettings.getInstance().isTime24Hour() ? "14:00" : "2:00 PM";
        when.dialogView.findViewById(R.id.storedatetimedialog_done).performClick();

        // The time error shows, the dialog stays open, and the cart stays empty.
        assertEquals(View.VISIBLE, when.timeErrorView.getVisibility());
        assertTrue(when.getDialog().isShowing());
        assertEquals(0, StoreIceActivity.cartManager.getTotalQuantity());
    }
}
