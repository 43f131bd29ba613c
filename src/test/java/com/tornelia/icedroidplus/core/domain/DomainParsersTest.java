/*
 * Runs the domain types' parsers on replies from the server's ICS endpoints and round-trips the
 * results through Parcels. post builds a JSON body from alternating keys and values, sends it to a
 * path under the normalized ICS URL, and returns only the reply body. parcelled writes an object
 * into a Parcel and reads it back with the given CREATOR, so each test checks that fields survive
 * the round trip. setUp loads the core settings first, because post takes the ICS URL from
 * GlobalSettings.
 */
package com.tornelia.icedroidplus.core.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tornelia.icedroidplus.core.enums.StoreType;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;
import com.tornelia.icedroidplus.testsupport.StandInServer;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.format.DateTimeFormatter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The domain parsers on the stand-in hotel's replies, and their parcels read back what they write. */
@RunWith(RobolectricTestRunner.class)
public class DomainParsersTest extends CoreServerTest {
    /**
     * The language id the guest and dining requests pass for English.
     */
    static final String ENGLISH = "00000000-0000-0000-0000-000000000001";

    @Before
    public void setUp() throws Exception {
        StandInServer.loadSettings(context, StandInServer.CORE_KEY);
    }

    /**
     * Arguments alternate key, value; an odd count fails with an index error on the last key. The
     * reply's status is ignored and only its body is returned.
     */
    private String post(String path, String... keysAndValues) {
        JSONBuilder body = new JSONBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + path, body.toString()).body;
    }

    @SuppressWarnings("unchecked")
    private static <T> T parcelled(Parcelable object, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = (T) creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void airportsAndFlights() {
        AirportList airports = AirportList.fromJson(post("WSTransportationService.asmx/getAirportList"));
        assertEquals("TPA", airports.defaultAirportCode);
        assertEquals("Orlando International Airport", airports.airports.get(0).name);
        // The copy keeps all four airports in their order, so its first entry is the same airport
        // whose name was read above.
        AirportList copy = parcelled(airports, AirportList.CREATOR);
        assertEquals(4, copy.airports.size());
        assertEquals("MCO", copy.airports.get(0).code);

        // departures from Tampa today, the range sent as FlightStatsFragment sends it
        DateTimeFormatter format = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
        List<FlightHistoryInfo> flights = FlightHistoryInfo.fromJson(post("WSSystemFunction.asmx/getAirlineInfo", "airportCode", "TPA",
                "DateTimeMin", format.print(IceCalendarManager.currentTime().withTimeAtStartOfDay()),
                "DateTimeMax", format.print(IceCalendarManager.currentTime().withTimeAtStartOfDay().plusHours(24)), "type", "1"));
        assertFalse(flights.isEmpty());
        for (FlightHistoryInfo flight : flights) {
            assertEquals("Tampa International Airport", flight.origin.name);
            // parseDateTime throws when the text does not fit the pattern, so this acts as the
            // check on every departure time.
            IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(flight.departureTime);
        }
        FlightHistoryInfo flight = parcelled(flights.get(0), FlightHistoryInfo.CREATOR);
        assertEquals(flights.get(0).airline.name, flight.airline.name);
        assertEquals(flights.get(0).flightNumber, flight.flightNumber);
        assertEquals(flights.get(0).destination.name, flight.destination.name);
    }

    @Test
    public void informationPagesSubSectionsAndRestaurants() {
        GenericInformation info = GenericInformation.fromJson(post("WSGuestService.asmx/getHotelInfo", "languageId", ENGLISH, "device", "ICE Phone"));
        assertEquals("Hotel Information", info.sectionTitle);
        assertEquals("About the Harbor View", info.subSections.get(0).title);
        assertTrue(info.subSections.get(0).bodyText.contains("312 rooms"));

        // Section 142 has an action and no item list, and the parser leaves items null rather than
        // empty.
        GenericSubSection bikes = GenericSubSection.fromJson(post("WSGuestService.asmx/getLASectionInfo", "languageId", ENGLISH, "sectionId", "142"));
        assertEquals("Concierge", bikes.type);
        assertTrue(bikes.hasAction);
        assertEquals("Book a bike", bikes.actionText);
        assertNull(bikes.items);
        GenericSubSection aquarium = parcelled(GenericSubSection.fromJson(post("WSGuestService.asmx/getLASectionInfo", "languageId", ENGLISH, "sectionId", "141")), GenericSubSection.CREATOR);
        assertEquals("Florida Aquarium", aquarium.name);
        assertFalse(aquarium.hasAction);
        assertEquals("Hours", aquarium.items.get(0).itemName);
        // Image paths in the reply come back resolved against the server's media URL.
        assertTrue(aquarium.tabletImage.startsWith(server.mediaUrl()));

        // fromJson is typed to return the base GenericSubSection, but it builds a
        // RestaurantSubSection, which the assertSame below checks; that is why its own CREATOR is
        // used for the copy.
        GenericSubSection grill = RestaurantSubSection.fromJson(post("WSDiningService.asmx/getRestaurantById", "languageId", ENGLISH, "restaurantId", "111"));
        RestaurantSubSection copy = parcelled(grill, RestaurantSubSection.CREATOR);
        assertSame(RestaurantSubSection.class, grill.getClass());
        assertEquals("HG01", copy.revenueCenterCode);
        assertTrue(copy.hasAction);
        assertEquals("Reserve a table", copy.actionText);
        assertEquals("Gulf seafood and steaks", copy.items.get(0).itemDescription);
    }

    @Test
    public void folioChargesRequestHistoryAndMapDestinations() {
        List<OrderInfo> charges = OrderInfo.parseList(post("WSMyAccount.asmx/GetFolioCharge", "guestId", "1001"));
        assertEquals(3, charges.size());
        OrderInfo dinner = parcelled(charges.get(1), OrderInfo.CREATOR);
        assertEquals("Harbor Grill", dinner.name);
        assertEquals(new BigDecimal("113.13"), dinner.total.amount);
        // formatAmount gives the amount with a dollar sign and two decimals.
        assertEquals("$86.50", dinner.charge.formatAmount());
        // the adapters show date and time reformatted in their own pattern
        IceCalendarManager.reformatDate(dinner.date + " " + dinner.time, "MM.dd.yy h:mm a");

        List<RequestInfo> requests = RequestInfo.parseList(post("WSMyAccount.asmx/GetMyAccountOrderHistory", "guestId", "1001"));
        RequestInfo towels = parcelled(requests.get(0), RequestInfo.CREATOR);
        assertEquals("Extra towels", towels.title);
        assertEquals("Completed", towels.status);
        IceCalendarManager.reformatDate(towels.date + " " + towels.time, "MM.dd.yy h:mm a");

        MapDirectionInfo map = parcelled(MapDirectionInfo.fromJson(post("WSGuestService.asmx/getMapDirectionInfo")), MapDirectionInfo.CREATOR);
        assertEquals("Harbor View Hotel", map.locationName);
        assertEquals(5, map.directionItems.size());
        DirectionItemInfo arena = map.directionItems.get(1);
        // findDirectionItem matches a marker by its title and snippet and must return the same
        // instance, not an equal copy.
        assertSame(arena, map.findDirectionItem(new Marker(new MarkerOptions().title(arena.name).snippet(arena.address))));
    }

    @Test
    public void storeRepliesMissingAPriceOrAReservationTimeStillParseAndParcel() {
        // Template filled with the id suffix, name, price and custom tax, in that order.
        String item = "{\"ItemId\":\"c-%s\",\"ItemName\":\"%s\",\"ItemDescription\":\"\",\"Price\":\"%s\",\"LeadTime\":\"\","
                + "\"StoreCategory\":\"Gifts\",\"IfTaxable\":1,\"IfAllDay\":1,\"Upgrades\":\"[]\",\"CustomTax\":\"%s\"}";
        // The first item has an empty price and a custom tax of 8, the second a price of 12.00 and
        // an empty custom tax; both must parse.
        List<StoreItem> items = StoreItem.parseList("[" + String.format(item, 1, "Gift card", "", "8") + "," + String.format(item, 2, "Tote bag", "12.00", "") + "]", StoreType.CUSTOM);
        assertEquals(2, items.size());
        StoreItem bag = parcelled(items.get(1), StoreItem.CREATOR);
        assertEquals("Tote bag", bag.itemName);
        // An empty CustomTax yields a zero tax amount rather than failing.
        assertEquals(0, bag.tax.amount.signum());

        // An empty ReservationId and no time in the reply leave reservationTime null, and the null
        // survives the parcel.
        StoreItemAvailability taken = parcelled(StoreItemAvailability.fromJson("{\"Success\":false,\"ReservationId\":\"\",\"Status\":\"Taken\",\"Message\":\"\"}"), StoreItemAvailability.CREATOR);
        assertEquals("Taken", taken.status);
        assertNull(taken.reservationTime);
    }
}
