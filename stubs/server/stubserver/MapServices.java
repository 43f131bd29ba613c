package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for WSGuestService.asmx/getMapDirectionInfo (the hotel of data/hotel.json and the stops
 * data/maps.json lists) and for the Google Directions API the map screens call by its fixed URL
 * (https://maps.googleapis.com/maps/api/directions/json, reached through FixedHostServer). Origin and
 * destination are looked up among the hotel and the places of data/maps.json by street address or
 * name; the route is the shortest path over its streets open to the travel mode (d driving, w walking,
 * t transit), one step per street with its turn, distances and times at the mode's speed, and
 * Google's encoded polylines. Like Google, it answers unwrapped JSON with "<", ">" and "&" escaped.
 */
final class MapServices {
	static void register(final IceServer server) throws Exception {
		final JSONObject data = IceServer.load("maps.json"), hotel = server.hotel.getJSONObject("hotelInfo");
		server.route("/WSGuestService.asmx/getMapDirectionInfo", r -> {
			JSONArray items = new JSONArray();
			for (int i = 0; i < data.getJSONArray("directionItems").length(); i++) {
				JSONObject place = IceServer.find(data.getJSONArray("places"), "Name", data.getJSONArray("directionItems").getString(i));
				items.put(new JSONObject().put("LocationName", place.getString("Name")).put("Address", place.getString("Address")));
			}
			return Reply.d(new JSONObject().put("LocationName", hotel.getString("HotelName")).put("Address", hotel.getString("HotelAddress"))
					.put("City", hotel.getString("HotelCity")).put("Zip", hotel.getString("HotelZip")).put("DirectionItems", items));
		});
		// The query's key parameter is never read, so a request without one is answered; the
		// Directions API refuses such a request with status REQUEST_DENIED.
		server.route("/maps/api/directions/json", r -> {
			Map<String, String> q = new HashMap<String, String>();
			for (String pair : (r.query == null ? "" : r.query).split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8.name()));
			}
			// Distance texts are metric unless units=imperial, while the Directions API by default
			// uses the unit system of the origin's country or region.
			String text = new Directions(data, hotel, q.get("mode"), "imperial".equals(q.get("units"))).route(q.get("origin"), q.get("destination")).toString();
			return Reply.text("application/json; charset=UTF-8", text.replace("<", "\\u003c").replace(">", "\\u003e").replace("&", "\\u0026"));
		});
	}

	private static final class Directions {
		final JSONObject data;
		final List<JSONObject> places = new ArrayList<JSONObject>();
		final Map<String, double[]> nodes = new HashMap<String, double[]>();
		final String mode;
		final boolean imperial;
		final double metresPerSecond;

		Directions(JSONObject data, JSONObject hotel, String mode, boolean imperial) throws Exception {
			this.data = data;
			// An unknown mode is not refused with INVALID_REQUEST as in the Directions API: its
			// first letter picks the streets in path, and with no entry in kmh it travels at 40
			// km/h.
			this.mode = mode == null || mode.isEmpty() ? "driving" : mode;
			this.imperial = imperial;
			metresPerSecond = data.getJSONObject("kmh").optDouble(this.mode, 40) / 3.6;
			String[] at = hotel.getString("Coordinates").split(",");
			nodes.put("H", new double[] { Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()) });
			places.add(new JSONObject().put("Name", hotel.getString("HotelName")).put("Street", hotel.getString("HotelAddress")).put("Node", "H")
					.put("Address", hotel.getString("HotelAddress") + ", " + hotel.getString("HotelCity") + ", " + hotel.getString("HotelState") + " " + hotel.getString("HotelZip")));
			for (int i = 0; i < data.getJSONArray("places").length(); i++) {
				places.add(data.getJSONArray("places").getJSONObject(i));
			}
			for (String id : RequestServices.keys(data.getJSONObject("nodes"))) {
				JSONArray p = data.getJSONObject("nodes").getJSONArray(id);
				nodes.put(id, new double[] { p.getDouble(0), p.getDouble(1) });
			}
		}

		private static String words(String s) {
			return " " + (s == null ? "" : s).toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim() + " ";
		}

		/** The place whose street address or name the query holds. */
		JSONObject place(String query) throws Exception {
			for (JSONObject place : places) {
				if (words(query).contains(words(place.getString("Street"))) || words(query).equals(words(place.getString("Name")))) {
					return place;
				}
			}
			return null;
		}

		JSONObject route(String origin, String destination) throws Exception {
			JSONObject from = place(origin), to = place(destination);
			// Only the hotel and the places of data/maps.json are found, and any other address
			// gets NOT_FOUND where the Directions API would geocode it; a missing origin or
			// destination also gives NOT_FOUND here, not INVALID_REQUEST.
			if (from == null || to == null) {
				return new JSONObject().put("status", "NOT_FOUND").put("routes", new JSONArray());
			}
			List<String[]> path = path(from.getString("Node"), to.getString("Node")); // each {from node, to node, street}
			if (path == null) {
				return new JSONObject().put("status", "ZERO_RESULTS").put("routes", new JSONArray());
			}
			JSONArray steps = new JSONArray();
			List<double[]> all = new ArrayList<double[]>();
			all.add(nodes.get(from.getString("Node")));
			double total = 0, longest = 0;
			String summary = "", street = null, previous = null;
			List<double[]> points = null;
			for (int i = 0; i <= path.size(); i++) {
				if (i == path.size() || !path.get(i)[2].equals(street)) {
					if (street != null) {
						double metres = length(points);
						total += metres;
						if (metres > longest) {
							longest = metres;
							summary = street;
						}
						steps.put(step(instruction(previous, street, points), metres, points));
						previous = street;
					}
					if (i == path.size()) {
						break;
					}
					street = path.get(i)[2];
					points = new ArrayList<double[]>();
					points.add(nodes.get(path.get(i)[0]));
				}
				points.add(nodes.get(path.get(i)[1]));
				all.add(nodes.get(path.get(i)[1]));
			}
			JSONObject leg = new JSONObject().put("start_address", from.getString("Address")).put("end_address", to.getString("Address"))
					.put("start_location", location(nodes.get(from.getString("Node")))).put("end_location", location(nodes.get(to.getString("Node"))))
					.put("distance", distance(total)).put("duration", duration(total)).put("steps", steps);
			// The route has no bounds or waypoint_order, and the reply has no geocoded_waypoints,
			// though Directions API replies include them.
			JSONObject route = new JSONObject().put("summary", summary).put("copyrights", data.getString("copyrights")).put("legs", new JSONArray().put(leg))
					.put("overview_polyline", new JSONObject().put("points", polyline(all))).put("warnings", new JSONArray());
			return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route));
		}

		/** Dijkstra over the streets open to the mode; null when the destination cannot be reached. */
		List<String[]> path(String start, String end) throws Exception {
			Map<String, List<String[]>> edges = new HashMap<String, List<String[]>>();
			String letter = mode.substring(0, 1);
			for (int s = 0; s < data.getJSONArray("streets").length(); s++) {
				JSONObject street = data.getJSONArray("streets").getJSONObject(s);
				JSONArray ids = street.getJSONArray("Nodes");
				for (int i = 0; street.getString("Modes").contains(letter) && i + 1 < ids.length(); i++) {
					for (String[] e : new String[][] { { ids.getString(i), ids.getString(i + 1) }, { ids.getString(i + 1), ids.getString(i) } }) {
						edges.computeIfAbsent(e[0], k -> new ArrayList<String[]>()).add(new String[] { e[0], e[1], street.getString("Name") });
					}
				}
			}
			Map<String, Double> best = new HashMap<String, Double>();
			Map<String, String[]> via = new HashMap<String, String[]>();
			List<String> open = new ArrayList<String>();
			best.put(start, 0.0);
			open.add(start);
			while (!open.isEmpty()) {
				open.sort((a, b) -> Double.compare(best.get(a), best.get(b)));
				String node = open.remove(0);
				for (String[] e : edges.getOrDefault(node, new ArrayList<String[]>())) {
					double d = best.get(node) + metres(nodes.get(e[0]), nodes.get(e[1]));
					if (d < best.getOrDefault(e[1], Double.MAX_VALUE)) {
						best.put(e[1], d);
						via.put(e[1], e);
						open.add(e[1]);
					}
				}
			}
			if (!best.containsKey(end)) {
				return null;
			}
			List<String[]> path = new ArrayList<String[]>();
			for (String node = end; !node.equals(start); node = via.get(node)[0]) {
				path.add(0, via.get(node));
			}
			return path;
		}

		String instruction(String previous, String street, List<double[]> points) {
			double bearing = bearing(points.get(0), points.get(1));
			if (previous == null) {
				String[] compass = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };
				return "Head <b>" + compass[(int) Math.round(bearing / 45) % 8] + "</b> on <b>" + street + "</b>";
			}
			double turn = (bearing - lastBearing + 540) % 360 - 180;
			return (Math.abs(turn) < 30 ? "Continue onto" : "Turn <b>" + (turn > 0 ? "right" : "left") + "</b> onto") + " <b>" + street + "</b>";
		}

		/** The heading at the end of the step before. */
		double lastBearing;

		JSONObject step(String instruction, double metres, List<double[]> points) throws Exception {
			lastBearing = bearing(points.get(points.size() - 2), points.get(points.size() - 1));
			// Every step's travel_mode is the request's mode and no step has a maneuver; a
			// Directions API transit route instead mixes WALKING steps with TRANSIT steps that
			// carry transit_details.
			return new JSONObject().put("html_instructions", instruction).put("distance", distance(metres)).put("duration", duration(metres))
					.put("start_location", location(points.get(0))).put("end_location", location(points.get(points.size() - 1)))
					.put("polyline", new JSONObject().put("points", polyline(points))).put("travel_mode", mode.toUpperCase(Locale.US));
		}

		JSONObject distance(double metres) throws Exception {
			double miles = metres / 1609.344;
			String text = !imperial ? metres < 1000 ? Math.round(metres / 10) * 10 + " m" : String.format(Locale.US, "%.1f km", metres / 1000)
					: miles < 0.1 ? Math.round(metres * 3.28084 / 10) * 10 + " ft" : String.format(Locale.US, "%.1f mi", miles);
			return new JSONObject().put("text", text).put("value", Math.round(metres));
		}

		JSONObject duration(double metres) throws Exception {
			long seconds = Math.round(metres / metresPerSecond), minutes = Math.max(1, Math.round(seconds / 60.0));
			String text = minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
					: minutes / 60 + (minutes < 120 ? " hour" : " hours") + (minutes % 60 == 0 ? "" : " " + minutes % 60 + " mins");
			return new JSONObject().put("text", text).put("value", seconds);
		}

		static JSONObject location(double[] p) throws Exception {
			return new JSONObject().put("lat", p[0]).put("lng", p[1]);
		}

		static double length(List<double[]> points) {
			double metres = 0;
			for (int i = 1; i < points.size(); i++) {
				metres += metres(points.get(i - 1), points.get(i));
			}
			return metres;
		}

		static double metres(double[] a, double[] b) {
			double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
			double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		}

		static double bearing(double[] a, double[] b) {
			double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
			double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0])) - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
			return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		}

		/** Google's encoded polyline: each delta of lat, lng ×1e5, zig-zag, in 5-bit chunks + 63. */
		static String polyline(List<double[]> points) {
			StringBuilder out = new StringBuilder();
			long lat = 0, lng = 0;
			for (double[] p : points) {
				long y = Math.round(p[0] * 1e5), x = Math.round(p[1] * 1e5);
				for (long d : new long[] { y - lat, x - lng }) {
					long v = d < 0 ? ~(d << 1) : d << 1;
					for (; v >= 0x20; v >>= 5) {
						out.append((char) ((0x20 | (v & 0x1f)) + 63));
					}
					out.append((char) (v + 63));
				}
				lat = y;
				lng = x;
			}
			return out.toString();
		}
	}
}
