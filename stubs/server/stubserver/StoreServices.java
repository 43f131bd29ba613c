package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for the hotel's stores (WSDiningService, WSSpaService, WSRequestItemStore,
 * WSLaundryValetStore, WSDynamicStore), answering from data/stores.json: each store's info, menus
 * (with their serving times), the items of a menu, an item's option sets, the dining upsell
 * categories served at the order's time and their items, and spa availability against the spa's
 * hours, therapists and bookings (a free time is booked; a taken one gets the nearest free times of
 * that day). An order (XML) is kept in orders when its guest and room check out, every item is the
 * store's, dining items are served at the order's time and spa items carry a booking of spaBookings.
 */
public final class StoreServices {
	private static final String[] TYPES = { "DINING", "SPA", "REQUEST_ITEM", "LAUNDRY_VALET", "CUSTOM" };
	private static final String[] SERVICES = { "WSDiningService", "WSSpaService", "WSRequestItemStore", "WSLaundryValetStore", "WSDynamicStore" };
	private static final String[][] PATHS = { // store info, menus, items of a menu, option sets, save order
			{ "getDiningStore", "GetAllDiningMenus", "getItemsByMenu", "getOptionSets", "SaveDiningOrder" },
			{ "getSpaStore", "GetAllSpaMenus", "getItemsByMenu", "getOptionSets", "SaveSpaOrderMulOptionSet" },
			{ "getRequestItemStore", null, "getRequestItems", null, "SaveRequestItemOrder" },
			{ "getLaundryValetStore", "GetAllLaundryValetStore", "getItemsByMenu", "getOptionSets", "SaveLaundryOrderMulOptionSet" },
			{ "getDynamicStoreInfo", "GetAllCustomMenus", "getItemsByMenu", "getOptionSets", "SaveStoreOrderMulOptionSet" } };
	private static final String[] LISTS = { "diningList", "spaList", "reqItemList", "laundryList", "StoreList" };

	/** Each order accepted, as RequestServices.xml(body) plus its "store" type, oldest first. */
	public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The spa's bookings (data/stores.json's, then those made): ReservationId, Therapist, Start and End (epoch ms), ChargeCode, GuestName, Email. */
	public final List<JSONObject> spaBookings = Collections.synchronizedList(new ArrayList<JSONObject>());

	private final IceServer server;
	private final JSONObject data;

	StoreServices(final IceServer server) throws Exception {
		this.server = server;
		data = IceServer.load("stores.json");
		JSONObject spa = data.getJSONObject("SPA");
		for (int i = 0; i < spa.getJSONArray("bookings").length(); i++) {
			JSONObject b = spa.getJSONArray("bookings").getJSONObject(i);
			long start = at(b.getInt("Day"), b.getString("Start"));
			spaBookings.add(new JSONObject().put("ReservationId", "SPA-" + (i + 1)).put("Therapist", b.getString("Therapist"))
					.put("Start", start).put("End", start + b.getInt("Minutes") * 60000L));
		}
		for (int t = 0; t < TYPES.length; t++) {
			final String type = TYPES[t], list = LISTS[t], base = "/" + SERVICES[t] + ".asmx/";
			final String[] paths = PATHS[t];
			server.route(base + paths[0], r -> Reply.d(store(type, r.json().optString("mainMenuId")).getJSONObject("info")));
			if (paths[1] != null) {
				server.route(base + paths[1], r -> Reply.d(strip(store(type, r.json().optString("storeId")).getJSONArray("menus"))));
				server.route(base + paths[3], r -> {
					JSONObject request = r.json();
					String id = request.optString("DiningItemId", request.optString("SpaItemId", request.optString("LaundryItemId", request.optString("StoreItemId"))));
					for (JSONObject store : stores(type)) {
						if (item(store, id) != null) {
							return Reply.d(store.getJSONObject("optionSets").optJSONArray(id) == null ? new JSONArray() : store.getJSONObject("optionSets").getJSONArray(id));
						}
					}
					return Reply.d(new JSONArray());
				});
			}
			server.route(base + paths[2], r -> {
				JSONObject request = r.json();
				JSONObject store = store(type, request.optString("mainMenuId"));
				JSONObject menu = menu(store.optJSONArray("menus"), request.optString("subMenuId", request.optString("menuId")));
				return Reply.d(menu != null ? menu.getJSONArray("Items") : store.optJSONArray("items") != null ? store.getJSONArray("items") : new JSONArray());
			});
			server.route(base + paths[4], r -> {
				JSONObject order = RequestServices.xml(r.body);
				boolean ok = placeable(type, order, list);
				if (ok) {
					orders.add(order.put("store", type));
				}
				return RequestServices.bool(ok);
			});
		}
		JSONObject dining = data.getJSONObject("DINING");
		server.route("/WSDiningService.asmx/getUpSellCategoriesbyTime", r -> {
			Calendar when = upsellTime(r.json().getString("dateTime"));
			JSONArray categories = new JSONArray();
			for (int i = 0; i < dining.getJSONArray("upsell").length(); i++) {
				JSONObject c = new JSONObject(dining.getJSONArray("upsell").getJSONObject(i).toString());
				if (c.optJSONArray("Times") == null || served(c.getJSONArray("Times"), when)) {
					c.remove("Items");
					c.remove("Times");
					categories.put(c);
				}
			}
			return Reply.d(categories);
		});
		server.route("/WSDiningService.asmx/getItemsByCategory", r -> {
			JSONObject c = IceServer.find(dining.getJSONArray("upsell"), "CategoryId", r.json().optString("categoryId"));
			return Reply.d(c == null ? new JSONArray() : c.getJSONArray("Items"));
		});
		server.route("/WSSpaService.asmx/CheckActivityAvailabilityInfo", r -> Reply.d(availability(r.json())));
	}

	/** The store of the type; a custom store by its id (the first when none is given). */
	private JSONObject store(String type, String id) throws Exception {
		JSONObject store = data.getJSONObject(type);
		return !type.equals("CUSTOM") ? store : store.has(id) ? store.getJSONObject(id) : stores(type).get(0);
	}

	private List<JSONObject> stores(String type) throws Exception {
		List<JSONObject> stores = new ArrayList<JSONObject>();
		if (!type.equals("CUSTOM")) {
			stores.add(data.getJSONObject(type));
		}
		for (String id : type.equals("CUSTOM") ? RequestServices.keys(data.getJSONObject(type)) : new ArrayList<String>()) {
			stores.add(data.getJSONObject(type).getJSONObject(id));
		}
		return stores;
	}

	/** The menu with the id at any depth, or null. */
	private static JSONObject menu(JSONArray menus, String id) throws Exception {
		for (int i = 0; menus != null && i < menus.length(); i++) {
			JSONObject m = menus.getJSONObject(i);
			JSONObject found = m.getString("MenuId").equals(id) ? m : menu(m.optJSONArray("ChildMenus"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The item with the id in the store's menus, its item list or its upsell categories, or null. */
	private static JSONObject item(JSONObject store, String id) throws Exception {
		List<JSONArray> lists = new ArrayList<JSONArray>();
		collect(store.optJSONArray("menus"), "ChildMenus", lists);
		collect(store.optJSONArray("upsell"), null, lists);
		if (store.has("items")) {
			lists.add(store.getJSONArray("items"));
		}
		for (JSONArray items : lists) {
			JSONObject found = IceServer.find(items, "ItemId", id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void collect(JSONArray nodes, String childKey, List<JSONArray> lists) throws Exception {
		for (int i = 0; nodes != null && i < nodes.length(); i++) {
			if (nodes.getJSONObject(i).has("Items")) {
				lists.add(nodes.getJSONObject(i).getJSONArray("Items"));
			}
			if (childKey != null) {
				collect(nodes.getJSONObject(i).optJSONArray(childKey), childKey, lists);
			}
		}
	}

	/** The menus as served: without their items. */
	private static JSONArray strip(JSONArray menus) throws Exception {
		JSONArray copy = new JSONArray(menus.toString());
		for (int i = 0; i < copy.length(); i++) {
			copy.getJSONObject(i).remove("Items");
			if (copy.getJSONObject(i).has("ChildMenus")) {
				copy.getJSONObject(i).put("ChildMenus", strip(copy.getJSONObject(i).getJSONArray("ChildMenus")));
			}
		}
		return copy;
	}

	private boolean placeable(String type, JSONObject order, String list) throws Exception {
		JSONObject store = store(type, order.optString("MainMenuId"));
		JSONArray items = order.optJSONArray(list);
		if (items == null || !RequestServices.accepted(server.hotel, order.optString("GuestName"), order.optString("RoomNumber"))) {
			return false;
		}
		Calendar when = Calendar.getInstance(RequestServices.zone(server), Locale.US);
		when.setTime(RequestServices.utc(order.getString("RequestDateTime")));
		for (int i = 0; i < items.length(); i++) {
			JSONObject line = items.getJSONObject(i);
			JSONObject top = menu(store.optJSONArray("menus"), line.optString("topMenuId"));
			boolean unbooked = type.equals("SPA") && "1".equals(order.optString("Integrate"))
					&& IceServer.find(new JSONArray(spaBookings), "ReservationId", line.optString("ReservationId")) == null;
			if (item(store, line.optString("ItemId")) == null || unbooked
					|| type.equals("DINING") && top != null && top.has("MenuTimes") && !served(top.getJSONArray("MenuTimes"), when)) {
				return false;
			}
		}
		return true;
	}

	/** True when the hotel-local time falls in one of the times ({Period: DAILY or a day, StartTime, EndTime "hh:mm AM"}). */
	private boolean served(JSONArray times, Calendar when) throws Exception {
		SimpleDateFormat day = RequestServices.local(server, "EEEE");
		int minute = when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE);
		for (int i = 0; i < times.length(); i++) {
			JSONObject t = times.getJSONObject(i);
			boolean today = t.getString("Period").equalsIgnoreCase("DAILY") || t.getString("Period").equalsIgnoreCase(day.format(when.getTime()));
			if (today && minutes(t.getString("StartTime")) <= minute && minute <= minutes(t.getString("EndTime"))) {
				return true;
			}
		}
		return false;
	}

	private static int minutes(String time) throws Exception {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
		format.setTimeZone(c.getTimeZone());
		c.setTime(format.parse(time.trim()));
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** The hotel-local time of the upsell's "EH:m:s" UTC time (day of week, then hour, minute and second). */
	private Calendar upsellTime(String text) throws Exception {
		Calendar day = Calendar.getInstance(Locale.US);
		day.setTime(new SimpleDateFormat("E", Locale.US).parse(text.substring(0, 3)));
		String[] hms = text.substring(3).split(":");
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		utc.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
		utc.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
		utc.set(Calendar.SECOND, Integer.parseInt(hms[2]));
		while (utc.get(Calendar.DAY_OF_WEEK) != day.get(Calendar.DAY_OF_WEEK)) {
			utc.add(Calendar.DATE, 1);
		}
		Calendar local = Calendar.getInstance(RequestServices.zone(server), Locale.US);
		local.setTimeInMillis(utc.getTimeInMillis());
		return local;
	}

	/** Epoch ms of the hotel-local time ("h:mm a") on the day N days from today. */
	private long at(int days, String time) throws Exception {
		return dayStart(System.currentTimeMillis() + days * 86400000L) + minutes(time) * 60000L;
	}

	private JSONObject availability(JSONObject request) throws Exception {
		JSONObject spa = data.getJSONObject("SPA");
		JSONObject service = null;
		for (JSONArray items : spaItems(spa)) {
			service = service != null ? service : IceServer.find(items, "ChargeCode", request.optString("ChargeCode"));
		}
		long start = RequestServices.utc(request.getString("SelectDateTime")).getTime();
		long length = (service == null ? 60 : service.getInt("ServiceLength")) * 60000L;
		String therapist = free(spa, request.optString("Therapist", "N"), start, length);
		JSONObject reply = new JSONObject().put("Success", true).put("ReservationTime", "/Date(" + start + ")/");
		if (service != null && therapist != null) {
			String id = "SPA-" + (spaBookings.size() + 1);
			spaBookings.add(new JSONObject().put("ReservationId", id).put("Therapist", therapist).put("Start", start).put("End", start + length)
					.put("ChargeCode", service.getString("ChargeCode")).put("GuestName", request.optString("GuestName")).put("Email", request.optString("Email")));
			return reply.put("ReservationId", id).put("Status", "Booked").put("Message", "Your " + service.getString("ItemName") + " is booked with " + therapist + ".");
		}
		List<Long> times = new ArrayList<Long>();
		for (long t = dayStart(start) + minutes(spa.getJSONObject("hours").getString("open")) * 60000L; service != null && t < dayStart(start) + 86400000L; t += 1800000L) {
			if (free(spa, request.optString("Therapist", "N"), t, length) != null) {
				times.add(t);
			}
		}
		Collections.sort(times, (a, b) -> Long.compare(Math.abs(a - start), Math.abs(b - start)));
		times = new ArrayList<Long>(times.subList(0, Math.min(4, times.size())));
		Collections.sort(times);
		JSONArray available = new JSONArray();
		for (long t : times) {
			available.put(new JSONObject().put("time", "/Date(" + t + ")/"));
		}
		return reply.put("ReservationId", "").put("Status", "Unavailable").put("AvailableDateTimes", available)
				.put("Message", service == null ? "This treatment cannot be booked." : "That time is taken. Please choose another time.");
	}

	private List<JSONArray> spaItems(JSONObject spa) throws Exception {
		List<JSONArray> lists = new ArrayList<JSONArray>();
		collect(spa.getJSONArray("menus"), "ChildMenus", lists);
		return lists;
	}

	private long dayStart(long time) throws Exception {
		return RequestServices.dayStart(server, time);
	}

	/** A therapist of the gender ("M", "F"; "N" any) free for the span within the spa's hours, or null. */
	private String free(JSONObject spa, String gender, long start, long length) throws Exception {
		long open = dayStart(start) + minutes(spa.getJSONObject("hours").getString("open")) * 60000L;
		long close = dayStart(start) + minutes(spa.getJSONObject("hours").getString("close")) * 60000L;
		if (start < System.currentTimeMillis() || start < open || start + length > close) {
			return null;
		}
		JSONArray therapists = spa.getJSONArray("therapists");
		for (int i = 0; i < therapists.length(); i++) {
			String name = therapists.getJSONObject(i).getString("Name");
			boolean busy = !"N".equalsIgnoreCase(gender) && !therapists.getJSONObject(i).getString("Gender").equalsIgnoreCase(gender);
			synchronized (spaBookings) {
				for (JSONObject b : spaBookings) {
					busy |= b.getString("Therapist").equals(name) && b.getLong("Start") < start + length && start < b.getLong("End");
				}
			}
			if (!busy) {
				return name;
			}
		}
		return null;
	}
}
