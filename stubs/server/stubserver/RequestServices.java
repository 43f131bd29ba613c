package stubserver;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;

import stubserver.IceServer.Reply;

/**
 * Stands in for the hotel's guest-request services (wake-up, valet, concierge and custom requests,
 * housekeeping, engineering, transportation, golf, trainer and restaurant requests) and the guest
 * checks the request and store screens make (getSMSProviders, getAccessLastName, getAccess). Each
 * request type's info comes from data/requests.json by the id the app sends (detailId, menuId or
 * sectionId; "*" where it sends none); an unknown id fails as the service would. A saved request (XML)
 * is kept in submitted when its name and room are those of a guest in data/hotel.json, or its room is
 * "Unknown" (a name and arrival date the desk checks); otherwise it is refused with HTTP 401.
 */
public final class RequestServices {
	static final String[] SAVES = { "WSTransportationService.asmx/SaveAirShuttleRequest", "WSTransportationService.asmx/SaveLuxuryRequest",
			"WSTransportationService.asmx/SaveRailwayRequest", "WSTransportationService.asmx/SaveRentCarRequest", "WSTransportationService.asmx/SaveTaxiRequest",
			"WSGuestService.asmx/SaveCustomRequest", "WSGuestService.asmx/SaveConciergeRequest", "WSGuestService.asmx/SaveGolfRequest",
			"WSGuestService.asmx/SavePersonalTrainerRequest", "WSValetParking.asmx/SaveCustomRequest", "WSValetParking.asmx/SaveParkingRequest",
			"WSHouseKeeping.asmx/SaveEngineeringRequest", "WSHouseKeeping.asmx/SaveCleaningRequest", "WSDiningService.asmx/SaveRestaurantRequest",
			"WSWakeupService.asmx/SaveWakeupRequest" };

	/** Each request accepted, as xml(body) plus its service "path", oldest first. */
	public final List<JSONObject> submitted = Collections.synchronizedList(new ArrayList<JSONObject>());

	RequestServices(final IceServer server) throws Exception {
		final JSONObject data = IceServer.load("requests.json");
		final JSONObject hotel = server.hotel;
		for (final String path : keys(data.getJSONObject("info"))) {
			final JSONObject entries = data.getJSONObject("info").getJSONObject(path);
			server.route("/" + path, r -> {
				JSONObject request = r.json();
				String id = request.optString("detailId", request.optString("menuId", request.optString("sectionId", "*")));
				JSONObject info = entries.has("*") ? entries.getJSONObject("*") : entries.optJSONObject(id);
				return info == null ? Reply.status(500) : Reply.d(info);
			});
		}
		for (final String path : SAVES) {
			server.route("/" + path, r -> {
				JSONObject request = xml(r.body);
				if (!accepted(hotel, request.optString("GuestName"), request.optString("RoomID"))) {
					return Reply.status(401);
				}
				submitted.add(request.put("path", path));
				return bool(true);
			});
		}
		server.route("/WSSystemFunction.asmx/getSMSProviders", r -> Reply.d(data.getJSONArray("smsProviders")));
		server.route("/WSGuestUser.asmx/getAccessLastName", r -> {
			JSONObject request = r.json();
			JSONArray reservations = hotel.getJSONArray("reservations");
			boolean ok = false;
			for (int i = 0; i < reservations.length(); i++) {
				JSONObject guest = HotelServices.guest(hotel, reservations.getJSONObject(i).getString("GuestUserId"));
				ok |= reservations.getJSONObject(i).getString("LastName").equalsIgnoreCase(request.optString("lastName").trim())
						&& guest != null && guest.getJSONObject("Info").getString("RoomNo").equals(request.optString("roomNo").trim());
			}
			return result(ok);
		});
		server.route("/WSGuestUser.asmx/getAccess",
				r -> result(IceServer.find(hotel.getJSONArray("reservations"), "AccessCode", r.json().optString("AccessCode").trim()) != null));
	}

	private static Reply result(boolean ok) throws Exception {
		return Reply.d(new JSONObject().put("Result", ok));
	}

	/** The compact XML boolean reply the app's XMLResponse reads. */
	static Reply bool(boolean value) {
		return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><boolean xmlns=\"http://tempuri.org/\">" + value + "</boolean>");
	}

	/** True when the room is "Unknown" or the name (full or last) and room are those of a guest. */
	static boolean accepted(JSONObject hotel, String name, String room) throws Exception {
		JSONArray guests = hotel.getJSONArray("guests");
		for (int i = 0; i < guests.length() && !"Unknown".equals(room); i++) {
			JSONObject info = guests.getJSONObject(i).getJSONObject("Info");
			String full = info.getString("GuestName").toLowerCase(Locale.US);
			String given = name.trim().toLowerCase(Locale.US);
			if (!given.isEmpty() && info.getString("RoomNo").equals(room.trim()) && (full.equals(given) || full.endsWith(" " + given))) {
				return true;
			}
		}
		return "Unknown".equals(room);
	}

	/** The app's XML request as JSON, as GuestServices reads it (a list of alike elements becomes an array). */
	static JSONObject xml(String body) throws Exception {
		return (JSONObject) GuestServices.xml(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body))).getDocumentElement(), true);
	}

	static List<String> keys(JSONObject object) {
		List<String> keys = new ArrayList<String>();
		for (Iterator<String> i = object.keys(); i.hasNext();) {
			keys.add(i.next());
		}
		return keys;
	}

	/** The hotel's zone, from its "UTC-05:00:00" offset. */
	static TimeZone zone(IceServer server) throws Exception {
		String offset = server.hotel.getJSONObject("hotelInfo").getString("HotelTimeZoneOffset").substring(3);
		return TimeZone.getTimeZone("GMT" + (offset.startsWith("-") ? "" : "+") + offset.substring(0, offset.lastIndexOf(':')));
	}

	/** A date the app sends in UTC as "E MMM d H:mm:ss yyyy z". */
	static Date utc(String text) throws Exception {
		return new SimpleDateFormat("E MMM d H:mm:ss yyyy z", Locale.US).parse(text.trim());
	}

	/** The start of the hotel-local day of the time (epoch ms). */
	static long dayStart(IceServer server, long time) throws Exception {
		Calendar c = Calendar.getInstance(zone(server), Locale.US);
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** A formatter in the hotel's zone. */
	static SimpleDateFormat local(IceServer server, String pattern) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone(server));
		return format;
	}
}
