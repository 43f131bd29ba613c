package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for the mobile room-key service (RoomKeyService.asmx): a device is added for the e-mail
 * of a guest of data/hotel.json whose stay has not ended and gets a confirmation code (the SMS the
 * guest would get: read it from devices); the right code gives a token, wrong ones lock the device
 * after data/roomkeys.json's maxAttempts; the token gives the room and stay and, during the stay,
 * opens the door with an MP3 sound key (silent MPEG frames and an ID3v1 tag naming room and token).
 * Statuses: 0 success, 1 error, -1 locked, 3 take action (the key is not valid now).
 */
public final class RoomKeyServices {
	/** The devices by phone number (country code and number): Email, GuestUserId, Code, Attempts, Token ("" until confirmed). */
	public final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
	/** Each door opened: PhoneNumber, RoomNumber, Time (epoch ms). */
	public final List<JSONObject> doorsOpened = Collections.synchronizedList(new ArrayList<JSONObject>());

	RoomKeyServices(final IceServer server) throws Exception {
		final JSONObject data = IceServer.load("roomkeys.json");
		final SecureRandom random = new SecureRandom();
		server.route("/RoomKeyService.asmx/AddDevice", r -> {
			JSONObject request = r.json();
			String phone = request.optString("phoneNumber").trim();
			JSONObject guest = IceServer.find(infos(server), "Email", request.optString("email").trim());
			JSONObject known = devices.get(phone);
			if (known != null && known.getInt("Attempts") >= data.getInt("maxAttempts")) {
				return status(-1, "This device is locked. Please contact the front desk.");
			}
			if (phone.isEmpty() || guest == null || stay(server, guest)[1] < System.currentTimeMillis()) {
				return status(1, "We could not find a stay for this e-mail address.");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			devices.put(phone, new JSONObject().put("Email", guest.getString("Email")).put("GuestUserId", guest.getString("GuestUserId"))
					.put("Code", code).put("Attempts", 0).put("Token", ""));
			return status(0, "A confirmation code has been sent to +" + phone + ".");
		});
		server.route("/RoomKeyService.asmx/ConfirmDevice", r -> {
			JSONObject request = r.json();
			JSONObject device = devices.get(request.optString("phoneNumber").trim());
			if (device == null || device.getInt("Attempts") >= data.getInt("maxAttempts")) {
				return Reply.d(new JSONObject().put("Token", "").put("Status", device == null ? 1 : -1)
						.put("Message", device == null ? "Please sign up this device first." : "This device is locked. Please contact the front desk."));
			}
			if (!device.getString("Code").equals(request.optString("code").trim())) {
				device.put("Attempts", device.getInt("Attempts") + 1);
				boolean locked = device.getInt("Attempts") >= data.getInt("maxAttempts");
				return Reply.d(new JSONObject().put("Token", "").put("Status", locked ? -1 : 1)
						.put("Message", locked ? "This device is locked. Please contact the front desk." : "The code is not correct."));
			}
			device.put("Token", UUID.randomUUID().toString());
			return Reply.d(new JSONObject().put("Token", device.getString("Token")).put("Status", 0).put("Message", "Your mobile key is ready."));
		});
		server.route("/RoomKeyService.asmx/GetRoomInformation", r -> {
			JSONObject guest = guest(server, r.json());
			if (guest == null) {
				return status(1, "This key is not valid.");
			}
			long[] stay = stay(server, guest);
			SimpleDateFormat format = RequestServices.local(server, "yyyy-MM-dd HH:mm:ss");
			return Reply.d(new JSONObject().put("Status", 0).put("RoomNumber", Integer.parseInt(guest.getString("RoomNo"))).put("Message", "")
					.put("HotelMessage", data.getString("hotelMessage")).put("RoomMessage", data.getJSONObject("roomMessages").optString(guest.getString("RoomNo")))
					.put("CheckIn", format.format(stay[0])).put("CheckOut", format.format(stay[1])));
		});
		server.route("/RoomKeyService.asmx/OpenDoor", r -> {
			JSONObject request = r.json();
			JSONObject guest = guest(server, request);
			long[] stay = guest == null ? null : stay(server, guest);
			long now = System.currentTimeMillis();
			if (guest == null || now < stay[0] || now > stay[1]) {
				return guest == null ? status(1, "This key is not valid.") : status(3, "Your key works from check-in to check-out.");
			}
			doorsOpened.add(new JSONObject().put("PhoneNumber", request.optString("phoneNumber")).put("RoomNumber", guest.getString("RoomNo")).put("Time", now));
			JSONArray bytes = new JSONArray();
			for (byte b : sound(data.getInt("soundFrames"), "Room " + guest.getString("RoomNo"), request.optString("token"))) {
				bytes.put(b & 0xff);
			}
			return Reply.d(new JSONObject().put("Status", 0).put("type", "mp3").put("Message", "Hold your phone to the lock.").put("data", bytes));
		});
		server.route("/RoomKeyService.asmx/RemoveDevice", r -> {
			JSONObject request = r.json();
			if (guest(server, request) == null) {
				return status(1, "This key is not valid.");
			}
			devices.remove(request.optString("phoneNumber").trim());
			return status(0, "Your mobile key has been removed.");
		});
	}

	private static Reply status(int status, String message) throws Exception {
		return Reply.d(new JSONObject().put("Status", status).put("Message", message));
	}

	private static JSONArray infos(IceServer server) throws Exception {
		JSONArray infos = new JSONArray();
		for (int i = 0; i < server.hotel.getJSONArray("guests").length(); i++) {
			infos.put(server.hotel.getJSONArray("guests").getJSONObject(i).getJSONObject("Info"));
		}
		return infos;
	}

	/** The guest of the confirmed device with this phone number and token, or null. */
	private JSONObject guest(IceServer server, JSONObject request) throws Exception {
		JSONObject device = devices.get(request.optString("phoneNumber").trim());
		String token = request.optString("token").trim();
		JSONObject guest = device == null || token.isEmpty() || !token.equals(device.getString("Token")) ? null : HotelServices.guest(server.hotel, device.getString("GuestUserId"));
		return guest == null ? null : guest.getJSONObject("Info");
	}

	/** Check-in and check-out of the guest (epoch ms). */
	private static long[] stay(IceServer server, JSONObject guest) throws Exception {
		SimpleDateFormat format = RequestServices.local(server, "M/d/yyyy h:mm:ss a");
		return new long[] { format.parse(server.fill(guest.getString("CheckinDate"))).getTime(), format.parse(server.fill(guest.getString("CheckoutDate"))).getTime() };
	}

	/** Silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono) and an ID3v1 tag with the title and comment. */
	private static byte[] sound(int frames, String title, String comment) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int f = 0; f < frames; f++) {
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0xC0;
			out.write(frame, 0, frame.length);
		}
		byte[] tag = new byte[128];
		System.arraycopy("TAG".getBytes(StandardCharsets.US_ASCII), 0, tag, 0, 3);
		byte[] t = title.getBytes(StandardCharsets.US_ASCII), c = comment.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(t, 0, tag, 3, Math.min(30, t.length));
		System.arraycopy(c, 0, tag, 97, Math.min(30, c.length));
		tag[127] = (byte) 255;
		out.write(tag, 0, tag.length);
		return out.toByteArray();
	}
}
