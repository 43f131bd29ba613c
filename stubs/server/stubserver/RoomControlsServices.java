/*
 * The socket.io 0.9 side keeps every session in memory until its client posts a disconnect packet,
 * and it never sends heartbeat packets, though its handshake announces 60-second heartbeat and
 * close timeouts; a socket.io 0.9 server sends heartbeats on its own and drops a session whose
 * close timeout runs out.
 */
package stubserver;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for the room-controls gateway at the settings' roomControlsServerUrl (the plain-http
 * port: AndroidAsync 1.3.8's TLS wrapper never sends a request after the handshake with this JVM's
 * TLS engines, and its host check ignores IP subject names, so its client cannot use the https port): the tablet
 * registration (POST …/auth_requests {deviceID, roomID}, kept in devices) and the socket.io 0.9
 * server the app's AndroidAsync client talks to, over its xhr-polling transport (handshake POST
 * /socket.io/1/, then GET polls and POSTed packets on /socket.io/1/xhr-polling/SESSION). A client
 * that emits "subscribe" [room] gets that room's "configUpdate" from data/roomcontrols.json and an
 * "update" per switch state and thermostat status; "getConfig" sends the configuration again and
 * "unsubscribe" leaves. "command" {roomID, viewID, controlID, commandType, value} is kept in commands
 * and applied to rooms: a switch ("state") or a button (the switches it sets) answers with "state"
 * updates, a thermostat command (thermTargetTemp within the thermostat's limits, thermFanMode,
 * thermEnable, thermTempScale converting the temperatures) with a "status" update, to every client
 * of the room.
 */
public final class RoomControlsServices {
	/** The rooms of data/roomcontrols.json with their current state: config, switches (controlID: on), buttons, thermostats (by viewID). */
	public final JSONObject rooms;
	/** Registered tablets: deviceID to roomID. */
	public final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	/** Every command received, oldest first. */
	public final List<JSONObject> commands = Collections.synchronizedList(new ArrayList<JSONObject>());

	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	private static final class Session {
		final BlockingQueue<String> out = new LinkedBlockingQueue<String>();
		volatile String room;
		volatile boolean open;
	}

	RoomControlsServices(final IceServer server) throws Exception {
		rooms = IceServer.load("roomcontrols.json");
		String base = URI.create(server.fill(server.settings.getJSONObject("core").getString("roomControlsServerUrl"))).getPath();
		server.route(base + "/auth_requests", r -> {
			JSONObject request = r.json();
			boolean known = rooms.has(request.optString("roomID")) && !request.optString("deviceID").isEmpty();
			if (known) {
				devices.put(request.getString("deviceID"), request.getString("roomID"));
			}
			return new Reply(known ? 200 : 404, "application/json; charset=UTF-8",
					new JSONObject().put("success", known).put("message", known ? "Registered" : "Unknown room").toString().getBytes("UTF-8"));
		});
		server.route("/socket.io/1/", r -> {
			String id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, new Session());
			return text(id + ":60:60:xhr-polling");
		});
		server.route("/socket.io/1/xhr-polling/", r -> {
			Session session = sessions.get(r.path.substring(r.path.lastIndexOf('/') + 1));
			if (session == null) {
				return text("0::");
			}
			if (r.method.equals("POST")) {
				for (String packet : r.body.startsWith("\ufffd") ? framed(r.body) : new String[] { r.body }) {
					String[] parts = packet.split(":", 4);
					// Only event (5) and disconnect (0) packets are acted on, and an event's
					// message id is not read, so no ack packet is ever sent, unlike a socket.io
					// 0.9 server, which acknowledges an event that carries an id.
					if (parts[0].equals("5") && parts.length == 4) {
						JSONObject event = new JSONObject(parts[3]);
						receive(session, event.getString("name"), event.optJSONArray("args") == null ? new JSONArray() : event.getJSONArray("args"));
					} else if (parts[0].equals("0")) {
						sessions.values().remove(session);
					}
				}
				return text("8::");
			}
			if (!session.open) {
				session.open = true;
				return text("1::");
			}
			String packet = session.out.poll(10, TimeUnit.SECONDS);
			return text(packet == null ? "8::" : packet);
		});
	}

	private static Reply text(String text) {
		return Reply.text("text/plain; charset=UTF-8", text);
	}

	/** The packets of a framed payload: \ufffdLENGTH\ufffdPACKET… */
	private static String[] framed(String body) {
		String[] parts = body.split("\ufffd");
		String[] packets = new String[parts.length / 2];
		for (int i = 0; i < packets.length; i++) {
			packets[i] = parts[2 * i + 2];
		}
		return packets;
	}

	private synchronized void receive(Session session, String name, JSONArray args) throws Exception {
		if (name.equals("subscribe") || name.equals("getConfig")) {
			JSONObject room = rooms.optJSONObject(args.optString(0));
			if (room == null) {
				session.out.add("7:::unknown room " + args.optString(0));
				return;
			}
			session.room = args.optString(0);
			emit(session, "configUpdate", room.getJSONObject("config"));
			for (String id : RequestServices.keys(room.getJSONObject("switches"))) {
				emit(session, "update", state(id, room.getJSONObject("switches").getBoolean(id)));
			}
			for (String view : RequestServices.keys(room.getJSONObject("thermostats"))) {
				emit(session, "update", status(view, room.getJSONObject("thermostats").getJSONObject(view)));
			}
		} else if (name.equals("unsubscribe")) {
			session.room = null;
		} else if (name.equals("command")) {
			JSONObject command = args.getJSONObject(0);
			commands.add(command);
			JSONObject room = rooms.optJSONObject(command.optString("roomID"));
			if (room != null) {
				apply(command.optString("roomID"), room, command);
			}
		}
	}

	private void apply(String roomId, JSONObject room, JSONObject command) throws Exception {
		String type = command.optString("commandType"), value = command.optString("value"), control = command.optString("controlID");
		JSONObject switches = room.getJSONObject("switches");
		if (type.equals("state") && switches.has(control)) {
			switches.put(control, value.equals("1") || value.equalsIgnoreCase("true"));
			broadcast(roomId, state(control, switches.getBoolean(control)));
		} else if (type.equals("button") && room.getJSONObject("buttons").has(control)) {
			JSONObject sets = room.getJSONObject("buttons").getJSONObject(control);
			for (String id : RequestServices.keys(sets)) {
				switches.put(id, sets.getBoolean(id));
				broadcast(roomId, state(id, sets.getBoolean(id)));
			}
		} else if (type.startsWith("therm") && room.getJSONObject("thermostats").has(command.optString("viewID"))) {
			String view = command.optString("viewID");
			JSONObject status = room.getJSONObject("thermostats").getJSONObject(view), extra = thermExtra(room, view);
			boolean celsius = status.getString("tempScale").equals("celsius");
			if (type.equals("thermTargetTemp")) {
				double t = Double.parseDouble(value.replace(',', '.'));
				t = celsius && extra.optBoolean("allowHalfDegreesCelsius") ? Math.round(t * 2) / 2.0 : Math.round(t);
				t = Math.max(extra.optDouble(celsius ? "minimumCelsius" : "minimumFahrenheit", celsius ? 10 : 50),
						Math.min(extra.optDouble(celsius ? "maximumCelsius" : "maximumFahrenheit", celsius ? 30 : 90), t));
				status.put("targetTemp", t);
			} else if (type.equals("thermFanMode")) {
				status.put("fanSpeed", value);
			} else if (type.equals("thermEnable")) {
				status.put("userMode", value);
			} else if (type.equals("thermTempScale") && !value.equals(status.getString("tempScale"))) {
				for (String key : new String[] { "targetTemp", "roomTemp" }) {
					double t = status.getDouble(key);
					status.put(key, celsius ? Math.round(t * 9 / 5 + 32) : Math.round((t - 32) * 5 / 9 * 2) / 2.0);
				}
				status.put("tempScale", value);
			}
			broadcast(roomId, status(view, status));
		}
	}

	private static JSONObject thermExtra(JSONObject room, String view) throws Exception {
		JSONArray views = room.getJSONObject("config").getJSONArray("views");
		for (int i = 0; i < views.length(); i++) {
			JSONArray controls = views.getJSONObject(i).getJSONArray("controls");
			for (int c = 0; c < controls.length() && String.valueOf(views.getJSONObject(i).getInt("viewID")).equals(view); c++) {
				if (controls.getJSONObject(c).has("thermExtra")) {
					return controls.getJSONObject(c).getJSONObject("thermExtra");
				}
			}
		}
		return new JSONObject();
	}

	private static JSONObject state(String control, boolean on) throws Exception {
		return new JSONObject().put("commandType", "state").put("controlID", control).put("value", on);
	}

	private static JSONObject status(String view, JSONObject value) throws Exception {
		return new JSONObject().put("commandType", "status").put("viewID", view).put("value", new JSONObject(value.toString()));
	}

	private void broadcast(String room, JSONObject update) throws Exception {
		for (Session session : sessions.values()) {
			if (room.equals(session.room)) {
				emit(session, "update", update);
			}
		}
	}

	private static void emit(Session session, String name, JSONObject argument) throws Exception {
		session.out.add("5:::" + new JSONObject().put("name", name).put("args", new JSONArray().put(argument)));
	}
}
