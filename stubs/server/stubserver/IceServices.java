package stubserver;

import org.json.JSONObject;

/**
 * Stands in for the ICS "IceService.asmx" calls both apps make at launch: the device version
 * check against the minimum version in data/settings.json, and the push-device registration,
 * kept in IceServer.pushDevices.
 */
final class IceServices {
	static void register(final IceServer server) {
		server.route("/IceService.asmx/CheckDeviceVersion", r -> {
			JSONObject check = server.settings.getJSONObject("versionCheck");
			boolean valid = compare(r.json().optString("version"), check.getString("minimumVersion")) >= 0;
			return IceServer.Reply.d(new JSONObject().put("valid", valid).put("message", valid ? "" : check.getString("message")));
		});
		server.route("/IceService.asmx/RegisterICEPushDevice", r -> {
			JSONObject device = r.json();
			if (device.optString("deviceId").trim().isEmpty()) {
				return IceServer.Reply.d(new JSONObject().put("Success", false).put("Message", "deviceId is required"));
			}
			server.pushDevices.add(device);
			return IceServer.Reply.d(new JSONObject().put("Success", true));
		});
	}

	/** Compares dotted versions part by part as numbers ("3.10" > "3.9"); a missing or non-numeric part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
