/*
 * Exercises the flight board that the main screen opens through its Transportation and Flight
 * Information tiles. The tablet test filters it through popups, and the phone test, on the default
 * configuration, uses a filter screen. board turns the list's FlightHistoryInfo rows into compact
 * strings, skips the header rows, and waits until at least one flight shows. pick chooses a row in
 * either kind of picker by its label. Each test narrows the board by direction, airline, airport
 * or time range, then checks the rows shown and, for the tablet, the last request the server
 * recorded.
 */
package com.tornelia.icedroidplus.core.activities;

import static com.tornelia.icedroidplus.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AirportInfo;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;
import com.tornelia.icedroidplus.testsupport.Screens;
import com.tornelia.icedroidplus.testsupport.CoreServerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;



/** Flight Information under Transportation: the arrivals and departures of the stand-in's airports in a 4-hour range of today. */
@RunWith(RobolectricTestRunner.class)
public class FlightStatsTest extends CoreServerTest {

    /**
     * The taps must run in this order: the second tile exists only on the level the first one
     * opens.
     */
    private MainIceActivity open() throws Exception {
        MainIceActivity main = MainScreen.launch();
        MainScreen.tile(main, "Transportation");
        MainScreen.tile(main, "Flight Information");
        return main;
    }

    /** The flights the board shows once it holds more than its airline headers (airline:flight@origin>destination). */
    private static List<String> board(Activity activity) throws Exception {
        // The lambda returns null while the list is missing, hidden, has no adapter, or holds only
        // headers, so await keeps waiting. A non-empty list ends the wait and is returned.
        return await(() -> {
            ListView list = activity.findViewById(R.id.flightstatsfragment_detailsstats);
            List<String> flights = new ArrayList<String>();
            // The null, visibility and adapter checks sit in the loop condition, so a list that
            // isn't ready gives zero iterations instead of throwing.
            for (int i = 0; list != null && list.isShown() && list.getAdapter() != null && i < list.getCount(); i++) {
                FlightHistoryInfo info = (FlightHistoryInfo) list.getItemAtPosition(i);
                if (!info.isHeader) {
                    flights.add(info.airline.name + ":" + info.flightNumber + "@" + info.origin.airportCode + ">" + info.destination.airportCode);
                }
            }
            // Null rather than an empty list, because an empty result is the signal that the board
            // isn't ready.
            return flights.isEmpty() ? null : flights;
        });
    }

    /** Taps the picker row of the airline, time range or airport code ("(PIE)"). */
    private static void pick(View picker, String text) {
        ListView items = picker.findViewById(R.id.flightstatinfopicker_items);
        for (int i = 0; i < items.getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            // Airport rows are matched by their code in parentheses and every other row by
            // toString. So callers pass "(PIE)" for an airport but a plain label for an airline or
            // a time range.
            if ((item instanceof AirportInfo ? "(" + ((AirportInfo) item).code + ")" : item.toString()).equals(text)) {
                // Passing a null view, with position and id both i, fires the list's item-click
                // listener directly.
                items.performItemClick(null, i, i);
                return;
            }
        }
        // No row matched, so the test fails and names the label that was missing.
        throw new AssertionError(text + " not offered");
    }

    private void assertOnlyDeltaArrivalsAt(String airport, List<String> flights) {
        for (String flight : flights) {
            // Every remaining flight must carry the checked airline's name and "DL" prefix and
            // must end at the given airport.
            assertTrue(flight, flight.startsWith("Delta Air Lines:DL") && flight.endsWith(">" + airport));
        }
        // The server's last recorded call must be getAirlineInfo for that airport, with JSON
        // ending in type "0". This shows the filter reached the server request and was not only
        // applied on screen.
        String last = server.calls.get(server.calls.size() - 1);
        assertTrue(last, last.contains("getAirlineInfo {\"airportCode\":\"" + airport + "\"") && last.endsWith("\"type\":\"0\"}"));
    }

    @Test
    @Config(qualifiers = IceApplicationTest.TABLET)
    public void aTabletShowsTheArrivalsOfAnAirlineThroughItsPopups() throws Exception {
        MainIceActivity main = open();
        // Before any filter, at least one listed flight leaves TPA.
        assertTrue(board(main).stream().anyMatch(f -> f.contains("@TPA>")));

        main.findViewById(R.id.flightstatsfragment_arrivals).performClick();
        // After Arrivals is tapped, the first flight must land at TPA, which tells the new board
        // from the old one.
        await(() -> board(main).get(0).endsWith(">TPA"));
        main.findViewById(R.id.flightstatsfragment_airline).performClick();
        // On the tablet the airline picker is a popup window, so pick searches its content view.
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Delta Air Lines");
        // Each board call waits on its own. The condition holds once exactly two flights remain
        // and the first belongs to the chosen airline.
        await(() -> board(main).size() == 2 && board(main).get(0).startsWith("Delta"));
        assertOnlyDeltaArrivalsAt("TPA", board(main));
    }

    @Test
    public void aPhoneFiltersTheArrivalsOfAnotherAirportInAnotherRange() throws Exception {
        MainIceActivity main = open();
        // Waits for the first board, so the header can be tapped and later rows come from the
        // filter.
        board(main);
        main.findViewById(R.id.flightstatsfragment_contentheader).performClick();
        // The done button is kept from the filter screen and clicked only after every choice is
        // made.
        View done = await(() -> main.findViewById(R.id.flightstatsfilterfragment_done));
        main.findViewById(R.id.flightstatsfilterfragment_arrivals).performClick();
        main.findViewById(R.id.flightstatsfilterfragment_airport).performClick();
        // Each picker appears only after its field is tapped, so it is awaited afresh every time.
        pick(await(() -> main.findViewById(R.id.flightstatsfilterpicker_picker)), "(PIE)");
        main.findViewById(R.id.flightstatsfilterfragment_timerange).performClick();
        pick(await(() -> main.findViewById(R.id.flightstatsfilterpicker_picker)), "8:00 AM - 12:00 PM");
        done.performClick();

        // the one Allegiant flight from Atlanta that lands at 8:30, 20 minutes late (data/flights.json)
        ListView list = main.findViewById(R.id.flightstatsfragment_detailsstats);
        // Waits until the first flight lands at PIE, which tells the filtered board from the
        // earlier one.
        List<String> flights = await(() -> board(main).get(0).endsWith(">PIE") ? board(main) : null);
        assertEquals(Arrays.asList("Allegiant Air:G4113@ATL>PIE"), flights);
        // Position 1 is read because position 0 is the airline header row that board skips.
        assertTrue(((FlightHistoryInfo) list.getItemAtPosition(1)).arrivalTime.endsWith(" 8:30:00 AM"));
        assertTrue(Screens.texts(list.getChildAt(1)).toString().contains("(20 Minutes late)"));
        // The header lists the four choices in order: airport, airline ("All", never changed),
        // time range and direction.
        assertEquals(Arrays.asList("(PIE) St. Pete-Clearwater International Airport", "All", "8:00 AM - 12:00 PM", "Arrivals"),
                Screens.texts(main.findViewById(R.id.flightstatsfragment_contentheader)));
    }
}
