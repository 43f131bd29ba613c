/*
 * Adds two flight routes that read flights.json, loaded once when they are registered.
 * getAirlineInfo expands each schedule for the requested airport into one run of flights per day
 * across the requested UTC window. Times are formatted in hotel-local time through
 * RequestServices.local, and each status is worked out from the current clock on every request.
 */
package stubserver;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for the flight-status proxy of the hotel server (WSTransportationService.asmx/getAirportList,
 * WSSystemFunction.asmx/getAirlineInfo), answering from data/flights.json: its airports, airlines and
 * daily schedules (a first hotel-local time, an interval, a count, a duration and repeating delays).
 * A flight's status follows the clock: Scheduled, then Active once it has left, Landed once it is in.
 */
final class FlightServices {
	/**
	 * One minute and one day, in milliseconds.
	 */
	private static final long MINUTE = 60000L, DAY = 86400000L;

	static void register(final IceServer server) throws Exception {
		final JSONObject data = IceServer.load("flights.json");
		server.route("/WSTransportationService.asmx/getAirportList", r -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < data.getJSONArray("listed").length(); i++) {
				// Every code in "listed" must exist in "airports", or find returns null and the
				// next line throws.
				JSONObject airport = IceServer.find(data.getJSONArray("airports"), "AirportCode", data.getJSONArray("listed").getString(i));
				list.put(new JSONObject().put("AirportCode", airport.getString("AirportCode")).put("Name", airport.getString("Name")));
			}
			return Reply.d(new JSONObject().put("__type", "AirportList").put("defAirportCode", data.getString("defAirportCode")).put("list", list));
		});
		server.route("/WSSystemFunction.asmx/getAirlineInfo", r -> {
			JSONObject request = r.json();
			String airport = request.optString("airportCode");
			// Type "1" asks for departures; any other value, including none, asks for arrivals.
			boolean departures = "1".equals(request.optString("type"));
			long min = RequestServices.utc(request.getString("DateTimeMin")).getTime(), max = RequestServices.utc(request.getString("DateTimeMax")).getTime();
			SimpleDateFormat format = RequestServices.local(server, "M/d/yyyy h:mm:ss a");
			JSONArray flights = new JSONArray();
			for (int s = 0; s < data.getJSONArray("schedules").length(); s++) {
				JSONObject schedule = data.getJSONArray("schedules").getJSONObject(s);
				if (!schedule.getString(departures ? "From" : "To").equals(airport)) {
					continue;
				}
				String[] first = schedule.getString("First").split(":");
				// Starts one day before the day holding min, so flights scheduled on the previous
				// day whose times fall inside the window are still produced.
				for (long day = RequestServices.dayStart(server, min) - DAY; day <= max; day += DAY) {
					for (int i = 0; i < schedule.getInt("Flights"); i++) {
						// With First "06:30" and EveryMinutes 90, flight i=2 leaves 6*60+30+180 =
						// 570 minutes, that is 9:30, after the day's start.
						long leaves = day + (Integer.parseInt(first[0]) * 60 + Integer.parseInt(first[1]) + i * schedule.getInt("EveryMinutes")) * MINUTE;
						long arrives = leaves + schedule.getInt("Minutes") * MINUTE;
						// Delays repeat in turn: with three delays, flight i=4 takes Delays[1]. An
						// empty Delays list divides by zero.
						long delay = schedule.getJSONArray("Delays").getInt(i % schedule.getJSONArray("Delays").length()) * MINUTE;
						long time = departures ? leaves : arrives, now = System.currentTimeMillis();
						// The window is half-open and is checked on departure time for departures
						// and on arrival time for arrivals.
						if (time < min || time >= max) {
							continue;
						}
						// Flight numbers step by two from Number, so 100 gives 100, 102, 104. The
						// status is compared with the delayed times: Landed once now reaches
						// arrival plus delay, Active once it reaches departure plus delay.
						flights.put(new JSONObject()
								.put("Airline", IceServer.find(data.getJSONArray("airlines"), "AirlineCode", schedule.getString("Airline")))
								.put("FlightNumber", schedule.getString("Airline") + (schedule.getInt("Number") + 2 * i))
								.put("Status", now >= arrives + delay ? "Landed" : now >= leaves + delay ? "Active" : "Scheduled")
								.put("Origin", IceServer.find(data.getJSONArray("airports"), "AirportCode", schedule.getString("From")))
								.put("Destination", IceServer.find(data.getJSONArray("airports"), "AirportCode", schedule.getString("To")))
								.put("DepartureTime", format.format(leaves)).put("ActualDepartureTime", format.format(leaves + delay))
								.put("DepartureFallbackTime", format.format(leaves)).put("ArrivalTime", format.format(arrives))
								.put("ActualArrivalTime", format.format(arrives + delay)).put("ArrivalFallbackTime", format.format(arrives)));
					}
				}
			}
			return Reply.d(flights);
		});
	}
}
