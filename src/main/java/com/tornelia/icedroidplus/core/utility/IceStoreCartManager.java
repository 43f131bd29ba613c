package com.tornelia.icedroidplus.core.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.StoreIceActivity;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.OptionSet;
import com.tornelia.icedroidplus.core.domain.OptionSetModifier;
import com.tornelia.icedroidplus.core.domain.StoreItem;
import com.tornelia.icedroidplus.core.domain.StoreItemUpgrade;
import com.tornelia.icedroidplus.core.domain.StoreMenuTime;
import com.tornelia.icedroidplus.core.enums.DayOfWeek;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.fragments.StoreDateTimeDialogFragment;
import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * This class holds one store's cart: the chosen StoreItem objects, the order date/time and the
 * largest item lead time. It builds the XML order posted to the store type's save URL, and it
 * reads store pricing rules from StoreIceActivity.storeInfo, which must be set before any price or
 * submit call.
 */
public class IceStoreCartManager {

    /* Indicates which general store type this cart manager controls */
    public StoreType storeType;

    /* The list that is filled with StoreItem objects when they are chosen by the user */
    public List items;

    /* The menu times that apply to the store */
    public List menuTimes;

    /* An array of the listeners we use when the onItemsChanged() is executed */
    private List listeners = new ArrayList();

    /* Context pointer used to get fragment manager so we can use dialogs */
    private Context context;

    /* The general shared preferences */
    private SharedPreferences preferences;

    /* Indicates the number of people for dining orders */
    public int numPeople = 1;

    /* The date and time the order has been specified to occur */
    public DateTime orderDateTime;

    /* The largest lead time, in minutes, of the items added to the cart */
    public int leadTime = 0;

    /* Used to parse the date and time chosen for the order */
    DateTimeFormatter dateTimeFormatter;

    /**
     * Constructs our new Ice Store Cart Manager so that we can use this class to save cart info for each store
     *
     * @param context   Needed to get access to shared preferences and show our dialog fragments
     * @param storeType The type of store this instance represents
     */
    public IceStoreCartManager(Context context, StoreType storeType) {

        this.context = context;

        /* First we need to know what store type we're creating the cart for */
        this.storeType = storeType;

        /* Next we create the list that will hold the items in the cart */
        this.items = new ArrayList();

        preferences = context.getSharedPreferences(context.getString(R.string.general_preferences), Context.MODE_PRIVATE);

        // This pattern must match the date and time strings the date/time dialog hands to
        // onDateTimeSelected, because they are joined with a space and parsed with it. For
        // example, the time part is "21:05" in 24-hour mode and "9:05 PM" otherwise.
        if (GlobalSettings.getInstance().isTime24Hour())
            dateTimeFormatter = IceCalendarManager.formatterInLocale("MMMM dd, yyyy H:mm");
        else
            dateTimeFormatter = IceCalendarManager.formatterInLocale("MMMM dd, yyyy h:mm a");
    }

    /**
     * Inserts the xml required to submit the specified list of modifiers into the given xml builder
     *
     * @param modifiers The list of modifiers for a specific item to submit
     * @param builder   The XMLBuilder being used to construct the xml
     */
    private void appendModifiers(List modifiers, XMLBuilder builder) {

        // The ModifierList element is always written, even when nothing is selected. In that case
        // it is empty. The modifiers list, and each selected modifier's optionSets, must be
        // non-null because they are iterated directly.
        builder.appendStartTag("ModifierList");

        for (Iterator iterator = modifiers.iterator(); iterator.hasNext(); ) {

            OptionSet optionSet = ((OptionSet) iterator.next());

            // The group header is written lazily on the first selected modifier, so an option set
            // with no selections leaves no empty ModifierGroup.
            boolean appendedModifierGroup = false;

            for (Iterator iterator1 = optionSet.modifiers.iterator(); iterator1.hasNext(); ) {

                OptionSetModifier modifier = (OptionSetModifier) iterator1.next();

                if (modifier.selected) {

                    if (!appendedModifierGroup) {

                        builder.appendStartTag("ModifierGroup");
                        builder.appendElement("ModGrpId", optionSet.groupId);
                        builder.appendElement("Title", optionSet.title);
                        builder.appendStartTag("Modifiers");

                        appendedModifierGroup = true;
                    }

                    builder.appendStartTag("ModifierInfo");
                    builder.appendElement("ItemId", modifier.itemId);
                    builder.appendElement("ItemName", modifier.itemName);
                    builder.appendElement("Price", modifier.price.amount.toString());
                    builder.appendElement("Tax", modifier.tax.amount.toString());

                    /* Recursively append modifiers in case the current modifier has its own nested modifiers */
                    appendModifiers(modifier.optionSets, builder);

                    builder.appendEndTag("ModifierInfo");
                }
            }

            // These close tags are written only when the group was opened, which keeps start and
            // end tags paired.
            if (appendedModifierGroup) {
                builder.appendEndTag("Modifiers");
                builder.appendEndTag("ModifierGroup");
            }
        }

        builder.appendEndTag("ModifierList");
    }

    /**
     * Calculates the sub total cost of the items currently in the cart - excludes tax and miscellaneous
     * fees like delivery and gratuity
     *
     * @return The total cost of all items in the cart
     */
    private Money calculateSubTotal() {

        // An empty cart returns the new Money unchanged.
        Money subTotal = new Money();

        /* Simply add the total price of each of the items in the cart */
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {

            StoreItem item = (StoreItem) iterator.next();
            subTotal.amount = subTotal.add(item.getTotalPrice());
        }

        return subTotal;
    }

    /**
     * Returns the total quantity of the items in the cart. Note that this does not necessarily mean the number of
     * {@link StoreItem} objects that we are storing since multiple quantities may be added at a time.
     *
     * @return The number of items currently in the cart.
     */
    public final int getTotalQuantity() {

        int quantity = 0;

        /* Iterate through each item in the cart and add the quantities to the total quantity */
        for (int i = 0; i < items.size(); i++)
            quantity += ((StoreItem) items.get(i)).quantity;

        return quantity;
    }

    /**
     * Finds the menu time that applies to the order date, or to the current date if no order date has been chosen
     *
     * @param menuTimes The menu times that we are searching
     * @return The menu time that applies to the day of the week
     */
    public final StoreMenuTime findCurrentMenuTime(List menuTimes) {

        StoreMenuTime menuTime = null;

        // Returns null for a null or empty list, and also when no entry is DAILY or matches the
        // day. A chosen order date takes precedence over today.
        if (menuTimes != null && menuTimes.size() > 0) {

            DateTime dateTime = IceCalendarManager.currentTime();
            DayOfWeek dayOfWeek = DayOfWeek.fromDayOfWeek(orderDateTime != null ? orderDateTime.getDayOfWeek() : dateTime.getDayOfWeek());

            for (Iterator iterator = menuTimes.iterator(); iterator.hasNext(); ) {

                StoreMenuTime candidate = (StoreMenuTime) iterator.next();

                // A DAILY entry is only a fallback, so the loop keeps going after it. The first
                // day-specific match wins and stops the search. For example, [DAILY, MONDAY] gives
                // MONDAY on a Monday and DAILY on a Tuesday. With several DAILY entries and no day
                // match, the last DAILY is returned.
                if (candidate.period.equals("DAILY"))
                    menuTime = candidate;

                if (dayOfWeek.periodName.equals(candidate.period)) {

                    menuTime = candidate;
                    break;
                }
            }
        }

        return menuTime;
    }

    /**
     * Returns the menu time that applies to the day of the given time
     *
     * @param orderTime The time the order is being placed - used rather than {@link
     *                  IceStoreCartManager#orderDateTime}
     * @return The menu time that applies to the given order time
     */
    public final StoreMenuTime findMenuTime(DateTime orderTime) {

        // This searches the menuTimes field, not a parameter. orderTime must be non-null whenever
        // menuTimes has entries.
        StoreMenuTime menuTime = null;

        if (menuTimes != null && menuTimes.size() > 0) {

            DayOfWeek dayOfWeek = DayOfWeek.fromDayOfWeek(orderTime.getDayOfWeek());

            for (Iterator iterator = menuTimes.iterator(); iterator.hasNext(); ) {

                StoreMenuTime candidate = (StoreMenuTime) iterator.next();

                if (candidate.period.equals("DAILY"))
                    menuTime = candidate;

                if (dayOfWeek.periodName.equals(candidate.period)) {

                    menuTime = candidate;
                    break;
                }
            }
        }

        return menuTime;
    }

    /**
     * Adds an item to the list of current items and notifies all item listeners that we have made changes
     *
     * @param item The item we want to add to the cart
     */
    public final void addItem(final StoreItem item) {

        IceLogger.debug("IceStoreCartManager", "adding " + item.quantity + " item(s) to the " + storeType.name() + " store: " + item.itemName);

        /* If the order date time has already been chosen, we don't need to select another one */
        if (orderDateTime == null) {

            /* For the spa this order is always for right now - for the others we allow the user to choose the date
             * and time of the order */
            if (storeType.equals(StoreType.SPA)) {

                /* Adjust the order time to apply to the lead time */
                orderDateTime = IceCalendarManager.currentTime().plusMinutes(leadTime);

                /* If the current item has a larger lead time than the previous items, add that much more time to the
                 * order date time and adjust the overall lead time for the order */
                if (item.leadTime > leadTime) {

                    // Subtracting the old lead time before adding the new one keeps the offset
                    // from now equal to the largest lead time, not the sum of all of them. For
                    // example, with now+30 and leadTime 30, an item with lead time 45 gives
                    // now+45, not now+75.
                    orderDateTime = orderDateTime.minusMinutes(leadTime).plusMinutes(item.leadTime);
                    leadTime = item.leadTime;
                }

                items.add(item);
                notifyListeners(item, true);
            }

            /* For all other store types we present the date/time popup */
            else {

                Bundle args = new Bundle();

                /* Add the lead time to the bundle so the user can see exactly how long it will take to fulfill their
                 * order */
                args.putInt("leadTime", item.leadTime > leadTime ? item.leadTime : leadTime);

                switch (storeType) {

                    /* These stores use the item's own start and end times */
                    case REQUEST_ITEM:
                    case LAUNDRY_VALET:

                        args.putString("startTime", item.startTime);
                        args.putString("endTime", item.endTime);
                        break;

                    /* For dining we use the menu time that applies right now */
                    case DINING:

                        // No order date exists yet on this path, so the menu time is looked up for
                        // today. If nothing matches, no startTime or endTime arguments are set.
                        StoreMenuTime menuTime = findMenuTime(IceCalendarManager.currentTime());

                        if (menuTime != null) {

                            args.putString("startTime", menuTime.startTime);
                            args.putString("endTime", menuTime.endTime);
                        }

                        break;

                    /* Show the same information for these as well */
                    case SPA:
                    case CUSTOM:

                        args.putString("startTime", item.startTime);
                        args.putString("endTime", item.endTime);
                        break;
                }

                StoreDateTimeDialogFragment dateTimeFragment = new StoreDateTimeDialogFragment();
                dateTimeFragment.setArguments(args);
                dateTimeFragment.listener = new StoreDateTimeDialogFragment.OnDateTimeSelectedListener() {

                    @Override
                    public void onDateTimeSelected(String date, String time) {

                        IceLogger.debug("IceStoreCartManager", "date/time selected: " + date + " " + time);

                        // In this branch the item reaches the cart only through this callback, so
                        // nothing is added until a date and time are picked. The parse runs before
                        // the add, so a string that does not match dateTimeFormatter's pattern
                        // throws and leaves items, leadTime and orderDateTime unchanged.
                        orderDateTime = dateTimeFormatter.parseDateTime(date + " " + time);

                        /* If the current item has a larger lead time than the previous items, adjust the lead time
                         * for the overall order */
                        if (item.leadTime > leadTime)
                            leadTime = item.leadTime;

                        items.add(item);
                        notifyListeners(item, true);
                    }
                };

                // The context must be an Activity here, or this cast throws ClassCastException.
                dateTimeFragment.show(((Activity) context).getFragmentManager(), dateTimeFragment.getTag());
            }
        }

        /* If we've already chosen a date/time we don't need to prompt the user to choose another one */
        else {

            /* If the current item has a larger lead time than the previous items, add that much more time to the
             * order date time and adjust the overall lead time for the order */
            if (item.leadTime > leadTime) {

                // This shifts the chosen order time by the difference between the new and old
                // largest lead time. For example, 12:00 with leadTime 20 and an item needing 50
                // becomes 12:30. When the item's lead time is not larger, neither value changes.
                orderDateTime = orderDateTime.minusMinutes(leadTime).plusMinutes(item.leadTime);
                leadTime = item.leadTime;
            }

            items.add(item);
            notifyListeners(item, true);
        }
    }

    /**
     * Notifies all the listeners that the items in the cart have changed.
     *
     * @param item  The item that was added or removed. This will be null if the cart was cleared.
     * @param added Indicates if the item has been added (true), removed (false), or cleared (false)
     */
    public final void notifyListeners(StoreItem item, boolean added) {

        // Listeners run in the order they were added. Adding or removing a listener from inside
        // onItemsChanged makes the ArrayList iterator throw ConcurrentModificationException.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {

            OnItemsChangedListener onItemsChangedListener = (OnItemsChangedListener) iterator.next();

            onItemsChangedListener.onItemsChanged(item, added);
        }
    }

    /**
     * Adds a listener so that it will respond when the cart is changed.
     *
     * @param onItemsChangedListener The listener that will respond when an item is added or removed from the cart.
     */
    public final void addOnItemsChangedListener(OnItemsChangedListener onItemsChangedListener) {
        // The same listener can be added more than once and is then called once per entry.
        // Removing it drops only its first occurrence.
        listeners.add(onItemsChangedListener);
    }

    /**
     * Submits the current store's order using the specified guest info
     *
     * @param guestName   The name of the guest submitting the order
     * @param roomNumber  The room number that the order will be delivered to
     * @param smsPhone    The phone number for the SMS request - a blank one means no SMS request is made
     * @param smsProvider The carrier the SMS should be sent through
     * @param guestPhone  The phone number of the guest who is submitting this order
     * @return True if the order has been successfully submitted to the store - false otherwise
     */
    public final boolean submitOrder(String guestName, String roomNumber, String smsPhone, String smsProvider, String guestPhone) {

        DateTimeFormatter dateTimeFormatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();

        XMLBuilder xml = new XMLBuilder();

        xml.appendElement("GuestId", GuestUserInfo.getInstance().guestUserId);
        xml.appendElement("GuestName", guestName);
        xml.appendElement("RoomNumber", roomNumber);
        // Any non-blank smsPhone turns the SMS request flag on.
        xml.appendElement("IfSmsRequest", Utility.isBlank(smsPhone) ? "0" : "1");

        xml.appendElement("SmsPhone", smsPhone);
        xml.appendElement("SmsProvider", smsProvider);
        xml.appendElement("IfPreRequest", "");
        xml.appendElement("LanguageId", PropertyLanguage.getInstance().getCurrentId(context));

        // Each amount is recomputed here, and TotalPrice is built from the same getters, so the
        // parts and the total come from the same cart state.
        xml.appendElement("SubTotal", calculateSubTotal().amount.toString());
        xml.appendElement("Gratuity", getGratuity().amount.toString());
        xml.appendElement("DeliveryFee", getDeliveryFee().amount.toString());
        xml.appendElement("Tax", getTax().amount.toString());
        xml.appendElement("TotalPrice", getTotalPrice().amount.toString());

        // Each store type writes its items under its own list element with its own set of fields.
        // A type not listed here writes no item list.
        switch (storeType) {

            case DINING: {

                xml.appendElement("NumPeople", Integer.toString(numPeople));
                xml.appendStartTag("diningList");

                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {

                    StoreItem item = (StoreItem) iterator.next();

                    xml.appendStartTag("selectedItemData");
                    xml.appendElement("ItemId", item.itemId);
                    xml.appendElement("ItemName", item.itemName);
                    xml.appendElement("ItemNum", Integer.toString(item.quantity));
                    xml.appendElement("Price", item.price.amount.toString());
                    xml.appendElement("Tax", item.tax.amount.toString());

                    // These elements are filled from reservationNote and subtitle, so those
                    // StoreItem fields carry the menu ids for dining orders.
                    xml.appendElement("subMenuId", item.reservationNote);
                    xml.appendElement("topMenuId", item.subtitle);
                    xml.appendElement("instruction", item.note);
                    xml.appendElement("Upsell", item.available ? "true" : "false");
                    // The upgrade elements are always sent empty for dining orders.
                    xml.appendElement("selectedUpgradeId", "");
                    xml.appendElement("selectedUpgradeName", "");
                    xml.appendElement("selectedUpgradePrice", "");
                    appendModifiers(item.optionSets, xml);
                    xml.appendEndTag("selectedItemData");
                }

                xml.appendEndTag("diningList");

                break;
            }
            case REQUEST_ITEM: {

                xml.appendStartTag("reqItemList");

                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {

                    StoreItem item = (StoreItem) iterator.next();

                    xml.appendStartTag("selectedItemData");
                    xml.appendElement("ItemId", item.itemId);
                    xml.appendElement("ItemNum", Integer.toString(item.quantity));
                    xml.appendElement("instruction", item.note);
                    xml.appendEndTag("selectedItemData");
                }

                xml.appendEndTag("reqItemList");

                break;
            }
            case LAUNDRY_VALET: {

                xml.appendStartTag("laundryList");

                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {

                    StoreItem item = (StoreItem) iterator.next();

                    xml.appendStartTag("selectedItemData");
                    xml.appendElement("ItemId", item.itemId);
                    xml.appendElement("ItemNum", Integer.toString(item.quantity));
                    xml.appendElement("instruction", item.note);
                    xml.appendElement("selectedUpgradeId", item.getDefaultUpgradeId());

                    xml.appendStartTag("OptionSetList");

                    for (Iterator iterator1 = item.optionSets.iterator(); iterator1.hasNext(); ) {

                        OptionSet optionSet = (OptionSet) iterator1.next();

                        for (Iterator iterator2 = optionSet.modifiers.iterator(); iterator2.hasNext(); ) {

                            OptionSetModifier modifier = (OptionSetModifier) iterator2.next();

                            // Only the first selected modifier of each option set is sent. Any
                            // later selections in the same set are skipped by the break.
                            if (modifier.selected) {

                                xml.appendStartTag("selectedOptionData");
                                xml.appendElement("selectedOption", optionSet.title);
                                xml.appendElement("selectedContent", modifier.itemName);
                                xml.appendElement("selectedOptionPrice", modifier.price.amount.toString());
                                xml.appendEndTag("selectedOptionData");

                                break;
                            }
                        }
                    }

                    xml.appendEndTag("OptionSetList");
                    xml.appendEndTag("selectedItemData");
                }

                xml.appendEndTag("laundryList");

                break;
            }
            case SPA: {

                // The order reads StoreIceActivity.storeInfo and, for CUSTOM,
                // StoreIceActivity.menuId from static state.
                xml.appendElement("Integrate", StoreIceActivity.storeInfo.integrate ? "1" : "0");
                xml.appendElement("GuestPhone", guestPhone);
                xml.appendStartTag("spaList");

                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {

                    StoreItem item = (StoreItem) iterator.next();

                    xml.appendStartTag("selectedItemData");
                    xml.appendElement("ItemId", item.itemId);
                    xml.appendElement("ItemNum", Integer.toString(item.quantity));
                    xml.appendElement("instruction", item.note);
                    // The spa date and time travel in the item's disclaimer and hint fields.
                    xml.appendElement("spaDate", item.disclaimer);
                    xml.appendElement("spaTime", item.hint);
                    xml.appendElement("subMenuId", item.reservationNote);
                    xml.appendElement("topMenuId", item.subtitle);
                    xml.appendElement("ReservationId", item.extra);
                    xml.appendElement("selectedUpgradeId", item.getDefaultUpgradeId());
                    xml.appendStartTag("OptionSetList");

                    for (Iterator iterator1 = item.optionSets.iterator(); iterator1.hasNext(); ) {

                        OptionSet optionSet = (OptionSet) iterator1.next();

                        for (Iterator iterator2 = optionSet.modifiers.iterator(); iterator2.hasNext(); ) {

                            OptionSetModifier modifier = (OptionSetModifier) iterator2.next();

                            if (modifier.selected) {

                                xml.appendStartTag("selectedOptionData");
                                xml.appendElement("selectedOption", optionSet.title);
                                xml.appendElement("selectedContent", modifier.itemName);
                                xml.appendElement("selectedOptionPrice", modifier.price.amount.toString());
                                xml.appendEndTag("selectedOptionData");

                                break;
                            }
                        }
                    }

                    xml.appendEndTag("OptionSetList");
                    xml.appendEndTag("selectedItemData");
                }

                xml.appendEndTag("spaList");

                break;
            }
            case CUSTOM: {

                xml.appendElement("MainMenuId", StoreIceActivity.menuId);
                xml.appendStartTag("StoreList");

                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {

                    StoreItem item = (StoreItem) iterator.next();

                    xml.appendStartTag("selectedItemData");
                    xml.appendElement("ItemId", item.itemId);
                    xml.appendElement("ItemNum", Integer.toString(item.quantity));
                    xml.appendElement("instruction", item.note);
                    xml.appendElement("selectedUpgradeId", item.getDefaultUpgradeId());

                    xml.appendStartTag("OptionSetList");

                    for (Iterator iterator1 = item.optionSets.iterator(); iterator1.hasNext(); ) {

                        OptionSet optionSet = (OptionSet) iterator1.next();

                        for (Iterator iterator2 = optionSet.modifiers.iterator(); iterator2.hasNext(); ) {

                            OptionSetModifier modifier = (OptionSetModifier) iterator2.next();

                            if (modifier.selected) {

                                xml.appendStartTag("selectedOptionData");
                                xml.appendElement("selectedOption", optionSet.title);
                                xml.appendElement("selectedContent", modifier.itemName);
                                xml.appendElement("selectedOptionPrice", modifier.price.amount.toString());
                                xml.appendEndTag("selectedOptionData");

                                break;
                            }
                        }
                    }

                    xml.appendEndTag("OptionSetList");
                    xml.appendEndTag("selectedItemData");
                }

                xml.appendEndTag("StoreList");

                break;
            }
        }

        // The request time is written last, printed in UTC with the pattern built at the top of
        // this method.
        xml.appendElement("RequestDateTime", dateTimeFormatter.print(orderDateTime));

        String url = GlobalSettings.getInstance().icsUrlNormalized + storeType.saveOrderUrl;

        // The result is the parsed response's success flag. The cart is not cleared here.
        return Utility.postXmlParsed(url, xml.toString()).response.success;
    }

    /**
     * Checks if the date of the order falls within the given menu time
     *
     * @param orderDate The date and time of the order
     * @param menuTime  The menu time to check against
     * @return True if the order date falls within the given menu time, false otherwise
     */
    public final boolean isWithinMenuTime(DateTime orderDate, StoreMenuTime menuTime) {

        /* Use the order date that we have chosen already if another one is not provided in the method argument */
        if (orderDate == null)
            orderDate = orderDateTime;

        // When the argument is null, orderDateTime is used instead, so at least one of them must
        // be non-null.
        IceLogger.debug("IceStoreCartManager", "order date: " + IceCalendarManager.formatUsLong(orderDate));

        /* In order to do a proper comparison, we need to create formatters to convert the start and end time parameters
         * to an instance of DateTime */
        DateTimeFormatter dateTimeFormatter = IceCalendarManager.forPatternInZone("h:m a");

        /* Create an instance of DateTime that has been modified to have the same year and day of the year as
         * the order date time */
        DateTime startDateTime = dateTimeFormatter.parseDateTime(menuTime.startTime)
                .withDayOfYear(orderDate.getDayOfYear()).withYear(orderDate.getYear());

        IceLogger.debug("IceStoreCartManager", "start date: " + IceCalendarManager.formatUsLong(startDateTime));

        dateTimeFormatter = IceCalendarManager.forPatternInZone("h:m a");

        DateTime endDateTime = dateTimeFormatter.parseDateTime(menuTime.endTime)
                .withDayOfYear(orderDate.getDayOfYear()).withYear(orderDate.getYear());

        IceLogger.debug("IceStoreCartManager", "end date: " + IceCalendarManager.formatUsLong(endDateTime));

        /* Check if the current time is greater/less than the start and end times */
        return orderDate.isEqual(startDateTime) || orderDate.isAfter(startDateTime) && orderDate.isBefore(endDateTime) || orderDate.isEqual(endDateTime);
    }

    /**
     * Clears all of the items in the cart.
     */
    public final void clearCart() {

        // Listeners receive a null item with added false for a clear, so onItemsChanged must
        // accept a null item.
        items.clear();
        numPeople = 1;
        orderDateTime = null;
        leadTime = StoreIceActivity.storeInfo != null ? StoreIceActivity.storeInfo.leadTime : 0;

        notifyListeners(null, false);
    }

    /**
     * Removes a listener so it will stop responding when the cart is changed.
     *
     * @param onItemsChangedListener The listener to remove.
     */
    public final void removeOnItemsChangedListener(OnItemsChangedListener onItemsChangedListener) {
        listeners.remove(onItemsChangedListener);
    }

    /**
     * Checks whether the order date time falls within the given menu times for its day of the week. Always true when
     * no order date time has been chosen or the store is not a dining store.
     *
     * @return True if the order date time falls within the menu times.
     */
    public final boolean isAvailableInMenuTimes(List menuTimes) {

        // For a dining store with an order date, menuTimes must be non-null because it is iterated
        // directly.
        if (orderDateTime != null) {

            /* Only dining stores are validated */
            if (storeType.equals(StoreType.DINING)) {

                DayOfWeek currentDayOfWeek = DayOfWeek.fromDayOfWeek(orderDateTime.getDayOfWeek());

                for (Iterator iterator = menuTimes.iterator(); iterator.hasNext(); ) {

                    StoreMenuTime menuTime = (StoreMenuTime) iterator.next();

                    // A DAILY entry returns true only if the order time falls inside it; otherwise
                    // the search continues. The first day-specific entry then decides the result,
                    // and later entries are never checked. For example, with [DAILY 7:00 AM-10:00
                    // AM, MONDAY 11:00 AM-2:00 PM], Monday 12:00 PM fails DAILY and passes MONDAY.
                    if (menuTime.period.equals("DAILY") && isWithinMenuTime(null, menuTime))
                        return true;

                    if (currentDayOfWeek.periodName.equals(menuTime.period))
                        return isWithinMenuTime(null, menuTime);
                }

                // With no DAILY entry containing the time and no entry for the order's day, the
                // order is outside menu times.
                return false;
            }
        }

        return true;
    }

    /**
     * Finds the menu time that applies to the order date, or to the current date if no order date has been chosen
     *
     * @return The menu time that applies to the day of the week
     */
    public final StoreMenuTime getCurrentMenuTime() {

        // This follows the same rules as findCurrentMenuTime but reads the menuTimes field.
        StoreMenuTime menuTime = null;

        if (menuTimes != null && menuTimes.size() > 0) {

            DateTime dateTime = IceCalendarManager.currentTime();
            DayOfWeek dayOfWeek = DayOfWeek.fromDayOfWeek(orderDateTime != null ? orderDateTime.getDayOfWeek() : dateTime.getDayOfWeek());

            for (Iterator iterator = menuTimes.iterator(); iterator.hasNext(); ) {

                StoreMenuTime candidate = (StoreMenuTime) iterator.next();

                if (candidate.period.equals("DAILY"))
                    menuTime = candidate;

                if (dayOfWeek.periodName.equals(candidate.period)) {

                    menuTime = candidate;
                    break;
                }
            }
        }

        return menuTime;
    }

    /**
     * Returns the complete total price including subtotal, tax, and all other fees and charges
     *
     * @return The total price of the cart
     */
    public final Money getTotalPrice() {

        /* Create a new instance of money that we will build the total price on */
        Money totalPrice = new Money();

        /* Simply add the total price of all the items and fees */
        for (Iterator iterator = items.iterator(); iterator.hasNext(); )
            totalPrice.amount = totalPrice.add(((StoreItem) iterator.next()).getTotalPrice());

        // The tax already includes any tax on gratuity and delivery, so those fees are not taxed
        // again here.
        totalPrice.amount = totalPrice.add(getGratuity());
        totalPrice.amount = totalPrice.add(getTax());
        totalPrice.amount = totalPrice.add(getDeliveryFee());

        return totalPrice;
    }

    /**
     * Returns the total tax amount for all items in the cart along with any additional taxes listed by the store in the
     * store levels
     *
     * @return The total tax applied to the cart
     */
    public final Money getTax() {

        Money taxAmount = new Money();

        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {

            StoreItem item = (StoreItem) iterator.next();

            /* Initialize the tax for the item by adding the tax that does not change if the item is upgraded */
            Money itemTaxAmount = new Money();
            // The item's own tax is the per-unit starting value.
            itemTaxAmount.amount = itemTaxAmount.add(item.tax);

            /* Next look up the currently selected upgrade and if we have one, use its tax instead*/
            if (item.upgrades != null) {
                for (Iterator iterator1 = item.upgrades.iterator(); iterator1.hasNext(); ) {

                    StoreItemUpgrade item2 = (StoreItemUpgrade) iterator1.next();

                    if (item2.isDefault) {

                        itemTaxAmount = new Money();
                        itemTaxAmount.amount = itemTaxAmount.add(item2.adjustedPrice);
                        break;
                    }
                }
            }

            /* Note that if we find that the upgrade is the default, there is the possibility that we might still have
             * modifiers with additional taxes that we need to account for */
            if (item.optionSets != null)
                for (Iterator iter = item.optionSets.iterator(); iter.hasNext(); ) {

                    OptionSet item1 = (OptionSet) iter.next();
                    // Option set costs are added per unit before the quantity is applied, so they
                    // are multiplied along with the base value.
                    itemTaxAmount.amount = itemTaxAmount.add(item1.getCost());
                }

            /* Check to see if the tax should even be applied to the cart - if the total price of a single
             * unit of the item we're checking is not more than the minimum amount to be charged tax, it should
             * be 0.00 for the final order */
            BigDecimal unitPrice = new Money(item.getTotalPrice().amount.divide(new Money(item.quantity).amount, 2,
                    RoundingMode.HALF_UP)).amount;

            // A unit price equal to the minimum is also untaxed. For example, with a minimum of
            // 5.00, a unit at 5.00 pays no tax and one at 5.01 does.
            if (unitPrice.compareTo(item.minimum.amount) <= 0)
                itemTaxAmount = new Money(0);

            /* Finally update the total tax by adding the current item's tax times however much of it has been selected */
            taxAmount.amount = taxAmount.add(new Money(itemTaxAmount.multiply(new Money(item.quantity))));
        }

        /* Finally we need to add any taxes on gratuity and delivery ONLY if the store taxes those charges */
        if (StoreIceActivity.storeInfo.gratuityTaxable)
            taxAmount.amount = taxAmount.add(getGratuity().multiply(StoreIceActivity.storeInfo.taxRate));

        if (StoreIceActivity.storeInfo.serviceFeeTaxable)
            taxAmount.amount = taxAmount.add(getDeliveryFee().multiply(StoreIceActivity.storeInfo.taxRate));

        return taxAmount;
    }

    /**
     * Calculates the total amount of gratuity, or tip, to apply to the cart based on its subtotal
     *
     * @return The amount of money that should be added as gratuity from the total price
     */
    public final Money getGratuity() {

        Money amount = new Money();

        /* If the gratuity is in a % we apply that % to the total of the items */
        if (StoreIceActivity.storeInfo.gratuitySign.equals("%")) {

            for (Iterator iterator = items.iterator(); iterator.hasNext(); )
                amount.amount = amount.add(((StoreItem) iterator.next()).getTotalPrice());

            amount.amount = amount.multiply(StoreIceActivity.storeInfo.gratuityValue);
        }

        /* Otherwise it is a fixed amount, so we can just use it without multiplying */
        else
            amount.amount = StoreIceActivity.storeInfo.gratuityValue.amount;

        return amount;
    }

    /**
     * Calculates the total amount of the delivery fee to apply to the cart based on the store information
     *
     * @return The total amount of the delivery fee to apply to the cart
     */
    public final Money getDeliveryFee() {

        Money amount = new Money();

        /* If the delivery fee is in a % we apply that % to the subtotal */
        if (StoreIceActivity.storeInfo.serviceFeeSign.equals("%"))
            amount.amount = StoreIceActivity.storeInfo.serviceFeeValue.multiply(calculateSubTotal());

            /* Otherwise it is a fixed amount, so we can just use it without multiplying */
        else
            amount.amount = amount.add(StoreIceActivity.storeInfo.serviceFeeValue);

        return amount;
    }

    /**
     * Interface definition for a callback to be invoked when the items in the current instance change.
     */
    public interface OnItemsChangedListener {

        /**
         * Called when the items in the current store manager change
         *
         * @param item The item that was added or removed
         * @param added True if this indicates the item was added, false if it indicates the item was deleted
         */
        public void onItemsChanged(StoreItem item, boolean added);
    }
}
