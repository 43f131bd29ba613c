/*
 * Adds the hotel session routes, which answer from server.hotel. A guest is found in one of three
 * ways: by room SID or login in getUser, by a reservation in the XML body of getUserAccess, or by
 * GuestUserId through guest(), which other services also use. guestInfo shapes every guest reply,
 * filling in a blank record with an error when no guest is found, and it counts messages through
 * messageBank.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

import stubserver.IceServer.Reply;

/**
 * Stands in for the hotel ICS services the in-room app calls at session start and refresh
 * (WSSystemFunction.asmx, WSGuestUser.asmx), answering from data/hotel.json: the guest signed in
 * by the device's room SID, a login or a reservation, and that guest's messages and menus.
 */
final class HotelServices {
	static void register(final IceServer server) {
		final JSONObject hotel = server.hotel;
		server.route("/WSSystemFunction.asmx/getLanguages", r -> Reply.d(hotel.getJSONArray("languages")));
		server.route("/WSSystemFunction.asmx/GetIceDescriptions", r -> Reply.d(IceServer.descriptions(hotel, r.json().optString("languageId"))));
		server.route("/WSSystemFunction.asmx/getHotelInfo", r -> Reply.d(hotel.getJSONObject("hotelInfo")));
		server.route("/WSSystemFunction.asmx/getHomeInfo", r -> Reply.d(IceServer.localized(hotel, hotel.getJSONObject("home"), r.json().optString("languageId"))));
		// Hides GuestOnly menus unless guestId names a known guest; each menu is copied so
		// removing the flag leaves the hotel data unchanged.
		server.route("/WSSystemFunction.asmx/getUserMainMenus", r -> {
			JSONObject request = r.json();
			boolean guest = guest(hotel, request.optString("guestId")) != null;
			JSONArray menus = (JSONArray) IceServer.localized(hotel, hotel.getJSONObject("mainMenus"), request.optString("languageId"));
			JSONArray reply = new JSONArray();
			for (int i = 0; i < menus.length(); i++) {
				JSONObject menu = new JSONObject(menus.getJSONObject(i).toString());
				if (guest || !menu.optBoolean("GuestOnly")) {
					menu.remove("GuestOnly");
					reply.put(menu);
				}
			}
			return Reply.d(reply);
		});
		// The first guest that matches wins. The login is compared ignoring case but the password
		// exactly, and an empty sid or loginId never matches.
		server.route("/WSGuestUser.asmx/getUser", r -> {
			JSONObject request = r.json();
			JSONObject found = null;
			JSONArray guests = hotel.getJSONArray("guests");
			for (int i = 0; i < guests.length() && found == null; i++) {
				JSONObject g = guests.getJSONObject(i);
				boolean bySid = !request.optString("sid").isEmpty() && request.optString("sid").equals(g.optString("RoomSid"));
				boolean byLogin = !request.optString("loginId").isEmpty() && request.optString("loginId").equalsIgnoreCase(g.getJSONObject("Info").optString("LoginId"))
						&& request.optString("password").equals(g.optString("Password"));
				if (bySid || byLogin) {
					found = g;
				}
			}
			return Reply.d(guestInfo(hotel, found, hotel.getJSONObject("noGuest").getString("ErrorMessage")));
		});
		server.route("/WSGuestUser.asmx/getUserAccess", r -> {
			Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			JSONObject found = null;
			JSONArray reservations = hotel.getJSONArray("reservations");
			for (int i = 0; i < reservations.length() && found == null; i++) {
				JSONObject res = reservations.getJSONObject(i);
				boolean id = false;
				// Any one of the three ids matches when it is non-empty and equal ignoring case.
				// If the reservation's GuestUserId has no guest, found stays null and the search
				// moves on to the next reservation.
				for (String key : new String[] { "GNR", "ReservationID", "AccessCode" }) {
					String value = text(request, key);
					id |= !value.isEmpty() && value.equalsIgnoreCase(res.getString(key));
				}
				if (id && text(request, "LastName").equalsIgnoreCase(res.getString("LastName"))) {
					found = guest(hotel, res.getString("GuestUserId"));
				}
			}
			JSONObject info = guestInfo(hotel, found, hotel.getJSONObject("noReservation").getString("ErrorMessage"));
			// Each GuestUserInfo field becomes a flat element holding its value as escaped text.
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><GuestUserInfo>");
			for (Iterator<String> keys = info.keys(); keys.hasNext();) {
				String key = keys.next();
				xml.append('<').append(key).append('>').append(escape(info.get(key).toString())).append("</").append(key).append('>');
			}
			return Reply.xml(xml.append("</GuestUserInfo>").toString());
		});
		server.route("/WSGuestUser.asmx/getUserMessageBank", r -> Reply.d(messageBank(hotel, r.json().optString("guestId"))));
		server.route("/WSGuestUser.asmx/getUserMessages", r -> {
			JSONArray messages = hotel.getJSONObject("guestMessages").optJSONArray(r.json().optString("guestId"));
			return Reply.d(messages == null ? new JSONArray() : messages);
		});
	}

	/**
	 * Returns the guest object held in the hotel data itself, not a copy, so a caller's edits,
	 * such as a premium expiry time, last across requests. An empty id never matches.
	 */
	static JSONObject guest(JSONObject hotel, String guestUserId) throws Exception {
		JSONArray guests = hotel.getJSONArray("guests");
		for (int i = 0; i < guests.length(); i++) {
			if (!guestUserId.isEmpty() && guestUserId.equals(guests.getJSONObject(i).getJSONObject("Info").getString("GuestUserId"))) {
				return guests.getJSONObject(i);
			}
		}
		return null;
	}

	/** The guest's GuestUserInfo with the count of its messages, or one with no guest and the error. */
	static JSONObject guestInfo(JSONObject hotel, JSONObject guest, String error) throws Exception {
		// The first guest's Info is the template, so guests must not be empty. With no guest,
		// boolean fields become false and every other field becomes an empty string.
		JSONObject info = new JSONObject(hotel.getJSONArray("guests").getJSONObject(0).getJSONObject("Info").toString());
		if (guest == null) {
			for (Iterator<String> keys = info.keys(); keys.hasNext();) {
				String key = keys.next();
				info.put(key, info.get(key) instanceof Boolean ? (Object) false : "");
			}
			info.put("ErrorMessage", error);
		} else {
			info = new JSONObject(guest.getJSONObject("Info").toString());
		}
		// MessageNumber counts the shared and own messages, so three under "*" and two for the
		// guest give 5; it is 0 when there is no guest.
		return info.put("MessageNumber", guest == null ? 0 : messageBank(hotel, info.getString("GuestUserId")).length());
	}

	/** The hotel's messages to every guest and those to this guest. */
	private static JSONArray messageBank(JSONObject hotel, String guestId) throws Exception {
		JSONObject bank = hotel.getJSONObject("messageBank");
		// Copies "*" so that appending the guest's own messages does not grow the shared list; "*"
		// must exist.
		JSONArray messages = new JSONArray(bank.getJSONArray("*").toString());
		JSONArray own = guestId.isEmpty() ? null : bank.optJSONArray(guestId);
		for (int i = 0; own != null && i < own.length(); i++) {
			messages.put(own.get(i));
		}
		return messages;
	}

	/**
	 * Takes the first element with this tag anywhere in the body, trimmed; a missing tag gives an
	 * empty string.
	 */
	private static String text(Element request, String tag) {
		return request.getElementsByTagName(tag).getLength() == 0 ? "" : request.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	/**
	 * "&" is replaced first so the entities added afterwards are not escaped again: "a<b&c"
	 * becomes "a&lt;b&amp;c".
	 */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
