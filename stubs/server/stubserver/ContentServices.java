/*
 * Adds to the server the routes for the hotel's content screens, and each route reads the request
 * body as JSON and answers through Reply.d. Most texts come from text(), which looks up a key in
 * the request's language and falls back to the hotel's default language key by key. Menus and
 * sections get their missing fields from the content's "defaults" through withDefaults, and
 * subMenus feeds the section-menu, transportation and menu-card routes. Routes that edit a reply
 * work on a copy made with toString, so the loaded content stays the same from one request to the
 * next. register needs server.content and server.hotel already loaded.
 */
package stubserver;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for the hotel ICS content the in-room app's screens read (WSSystemFunction weather and
 * settings values, IceService.asmx/GetAllMenuCards, the section menus, transportation sections and information pages of
 * WSGuestService/WSDiningService/WSHouseKeeping/WSTransportationService/WSPartners, WSDailyEvent,
 * post cards and the comment card), the radio feed of the feeds host and the files of
 * stubs/server/media (radio streams), answering from data/content.json: texts per language
 * ("localized", falling back to the hotel's default language) with the "defaults" filled into
 * menus and sections.
 */
final class ContentServices {
	/** Section menu services and the SystemFunction whose sub-menus each lists; a links menu lists those of its own MenuId. */
	private static final String[][] SUB_MENUS = { { "WSGuestService.asmx/getUserLAMenus", "Local Attractions" },
			{ "WSGuestService.asmx/getUserRecreationMenus", "Recreation" }, { "WSTransportationService.asmx/getUserTransportationMenus", "Transportation" },
			{ "WSHouseKeeping.asmx/getUserTopMenus", "Housekeeping" }, { "WSDiningService.asmx/getUserRestaurantMenus", "Dining" },
			{ "WSPartners.asmx/getUserPartnerMenus", null } };
	/**
	 * Matches an EventDate that is exactly "{day+N}" or "{day-N}"; group 1 is the signed offset,
	 * so "{day+2}" gives "+2" and then 2.
	 */
	private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)\\}");

	static void register(final IceServer server) throws Exception {
		final JSONObject content = server.content, hotel = server.hotel;
		// Trims a copy of Dayweathers to the requested "days" count, so five stored days with
		// days=3 drop the last two; with no "days" the whole list is sent, and a count of zero or
		// less empties it.
		server.route("/WSSystemFunction.asmx/getWeather", r -> {
			JSONObject weather = new JSONObject(content.getJSONObject("weather").toString());
			JSONArray days = weather.getJSONArray("Dayweathers");
			int count = r.json().optInt("days", days.length());
			while (days.length() > count) {
				days.remove(days.length() - 1);
			}
			return Reply.d(weather);
		});
		// A key that is missing from the request or from settingValues is answered with an empty
		// string.
		server.route("/WSSystemFunction.asmx/GetSettingValueByKey", r -> Reply.d(content.getJSONObject("settingValues").optString(r.json().optString("key"))));
		server.route("/feeds/radio/radio.json", r -> Reply.d(new JSONObject().put("radio", content.getJSONObject("radio"))));
		// The media folder is listed once, at registration, so a file added later gets no route,
		// while each request reads the file's bytes again; if the folder is missing, listFiles
		// gives null and no media routes are added.
		File[] media = new File(IceServer.DIR, "media").listFiles();
		for (final File file : media == null ? new File[0] : media) {
			server.route("/media/" + file.getName(), r -> new Reply(200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath())));
		}
		// A null SystemFunction marks the partner service, whose sub-menus are keyed by the
		// request's own menuId.
		for (final String[] sub : SUB_MENUS) {
			server.route("/" + sub[0], r -> {
				JSONObject request = r.json();
				return Reply.d(subMenus(server, request.optString("languageId"), sub[1] == null ? request.optString("menuId") : sub[1]));
			});
		}
		server.route("/WSTransportationService.asmx/GetTransportationSections",
				r -> Reply.d(new JSONObject().put("Sections", subMenus(server, r.json().optString("languageId"), "Transportation"))));
		// Menus marked GuestOnly are sent only when guestId names a known guest. Each card gets
		// ChildMenus keyed by its SystemFunction, or by its own MenuId when it is a "Links Menu".
		server.route("/IceService.asmx/GetAllMenuCards", r -> {
			JSONObject request = r.json();
			boolean guest = HotelServices.guest(hotel, request.optString("guestId")) != null;
			JSONArray menus = (JSONArray) IceServer.localized(hotel, hotel.getJSONObject("mainMenus"), request.optString("languageId")), reply = new JSONArray();
			for (int i = 0; i < menus.length(); i++) {
				JSONObject menu = new JSONObject(menus.getJSONObject(i).toString());
				if (guest || !menu.optBoolean("GuestOnly")) {
					menu.remove("GuestOnly");
					String function = menu.getString("SystemFunction");
					reply.put(menu.put("ChildMenus", subMenus(server, request.optString("languageId"), function.equals("Links Menu") ? menu.getString("MenuId") : function)));
				}
			}
			return Reply.d(reply);
		});
		server.route("/WSGuestService.asmx/getHotelInfo", r -> {
			// The copy keeps withDefaults from writing into the shared hotelInformation text.
			JSONObject info = new JSONObject(text(server, "hotelInformation", r.json().optString("languageId")).toString());
			JSONArray sections = info.getJSONArray("SubSections");
			for (int i = 0; i < sections.length(); i++) {
				withDefaults(sections.getJSONObject(i), content, "section");
			}
			return Reply.d(info);
		});
		for (String path : new String[] { "getLASectionInfo", "getRecreationSectionInfo" }) {
			server.route("/WSGuestService.asmx/" + path, r -> {
				JSONObject request = r.json();
				// An unknown sectionId, or one that is missing, gets status 500 instead of an
				// empty reply.
				JSONObject section = ((JSONObject) text(server, "sectionInfo", request.optString("languageId"))).optJSONObject(request.optString("sectionId"));
				return section == null ? Reply.status(500) : Reply.d(withDefaults(new JSONObject(section.toString()), content, "section"));
			});
		}
		server.route("/WSDiningService.asmx/getRestaurantById", r -> {
			JSONObject request = r.json();
			JSONObject restaurant = ((JSONObject) text(server, "restaurants", request.optString("languageId"))).optJSONObject(request.optString("restaurantId"));
			return restaurant == null ? Reply.status(500) : Reply.d(restaurant);
		});
		server.route("/WSDiningService.asmx/getUserDiningSections", r -> Reply.d(text(server, "diningSections", r.json().optString("languageId"))));
		server.route("/WSDailyEvent.asmx/getCompaniesHavingEvents", r -> {
			String language = r.json().optString("languageId");
			JSONArray companies = (JSONArray) text(server, "companies", language), events = (JSONArray) text(server, "events", language), reply = new JSONArray();
			for (int i = 0; i < companies.length(); i++) {
				JSONObject company = companies.getJSONObject(i);
				// A company is listed when IsAllEvent is 1 or when at least one event's Company
				// equals its MenuName.
				if (company.getInt("IsAllEvent") == 1 || IceServer.find(events, "Company", company.getString("MenuName")) != null) {
					reply.put(company);
				}
			}
			return Reply.d(reply);
		});
		server.route("/WSDailyEvent.asmx/getCompanyEventsByDate", r -> {
			// The date is the day picked in the hotel's zone, sent as a UTC time; events match by their {day+N}.
			JSONObject request = r.json();
			String offset = hotel.getJSONObject("hotelInfo").getString("HotelTimeZoneOffset");
			// "UTC-05:00" becomes "GMT-05:00", and an offset with no minus sign gets "GMT+" in
			// place of "UTC". The substring keeps nine characters, so a shorter result throws.
			ZoneId zone = TimeZone.getTimeZone(offset.replace("UTC", offset.contains("-") ? "GMT" : "GMT+").substring(0, 9)).toZoneId();
			SimpleDateFormat utc = new SimpleDateFormat("E MMM d H:mm:ss yyyy", Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The zone is always UTC, printed as "UTC" or "+00:00".
			LocalDate day = utc.parse(request.getString("date").replaceFirst(" \\S+$", "")).toInstant().atZone(zone).toLocalDate();
			// Counts days from the hotel's today: a picked tomorrow gives 1 and matches events
			// dated "{day+1}".
			long n = ChronoUnit.DAYS.between(LocalDate.now(zone), day);
			String language = request.optString("languageId");
			// An unknown or missing companyId leaves company null, and then events of every
			// company match.
			JSONObject company = IceServer.find((JSONArray) text(server, "companies", language), "MenuId", request.optString("companyId"));
			JSONArray events = (JSONArray) text(server, "events", language), reply = new JSONArray();
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.getJSONObject(i);
				Matcher m = DAY.matcher(event.getString("EventDate"));
				if (m.matches() && Long.parseLong(m.group(1).replace("+", "")) == n
						&& (company == null || company.getString("MenuName").equals(event.getString("Company")))) {
					// Each match is sent as a copy whose EventDate is the picked day in M/d/yyyy.
					reply.put(new JSONObject(event.toString()).put("EventDate", day.format(DateTimeFormatter.ofPattern("M/d/yyyy"))));
				}
			}
			return Reply.d(reply);
		});
		server.route("/WSDailyEvent.asmx/getFloorPlanInfos", r -> Reply.d(text(server, "floorPlans", r.json().optString("languageId"))));
		server.route("/WSGuestService.asmx/GetPostCard", r -> {
			JSONObject request = r.json();
			JSONArray cards = ((JSONObject) text(server, "postCards", request.optString("languageId"))).optJSONArray(request.optString("postCardId"));
			return Reply.d(new JSONObject().put("Cards", cards == null ? new JSONArray() : cards));
		});
		server.route("/WSMyAccount.asmx/getCommentCards", r -> Reply.d(text(server, "commentCard", r.json().optString("languageId"))));
	}

	/** The content under the key in the language, else in the hotel's default language. */
	static Object text(IceServer server, String key, String languageId) throws Exception {
		// The fallback is chosen per key: a language that exists but lacks this key still gets the
		// default language's value. The default language must hold the key, or get throws.
		JSONObject all = server.content.getJSONObject("localized"), own = all.optJSONObject(languageId);
		return own != null && own.has(key) ? own.get(key) : all.getJSONObject(server.hotel.getString("defaultLanguageId")).get(key);
	}

	/** The menus under a SystemFunction (or a links menu's id) as full CardMenus. */
	private static JSONArray subMenus(IceServer server, String languageId, String key) throws Exception {
		// An unknown key yields an empty array. Each menu is copied before its "card" defaults are
		// filled in.
		JSONArray menus = ((JSONObject) text(server, "subMenus", languageId)).optJSONArray(key), reply = new JSONArray();
		for (int i = 0; menus != null && i < menus.length(); i++) {
			reply.put(withDefaults(new JSONObject(menus.getJSONObject(i).toString()), server.content, "card"));
		}
		return reply;
	}

	/**
	 * Only adds keys the target lacks, so values already present win. It changes the target and
	 * returns it, which is why callers pass copies.
	 */
	private static JSONObject withDefaults(JSONObject target, JSONObject content, String kind) throws Exception {
		JSONObject defaults = content.getJSONObject("defaults").getJSONObject(kind);
		for (Iterator<String> keys = defaults.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!target.has(key)) {
				target.put(key, defaults.get(key));
			}
		}
		return target;
	}
}
