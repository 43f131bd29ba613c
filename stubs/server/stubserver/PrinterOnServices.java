package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for the PrinterOn print service the apps call at www.printeron.net (reached through
 * FixedHostServer): DirSearch lists the printers of data/printers.json within geoProximity km of
 * geoLocation; DocApi (DocProcess, a multipart upload) queues a PNG for one of them. Both refuse
 * another clientSWKey (returnCode 1); jobs kept in printJobs.
 */
public final class PrinterOnServices {
	/** The jobs queued: jobDestination, userEmail, fileName, mimeType, documentLength (of the uploaded part read as text). */
	public final List<JSONObject> printJobs = Collections.synchronizedList(new ArrayList<JSONObject>());

	PrinterOnServices(IceServer server) throws Exception {
		final JSONObject data = IceServer.load("printers.json");
		server.route("/DirSearch", r -> {
			String key = query(r.query, "clientSWKey"), at = query(r.query, "geoLocation");
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><DirSearchResponse><returnCode>")
					.append(data.getString("apiKey").equals(key) && at != null ? "0" : "1").append("</returnCode><printers>");
			JSONArray printers = data.getJSONArray("printers");
			for (int i = 0; data.getString("apiKey").equals(key) && at != null && i < printers.length(); i++) {
				JSONObject p = printers.getJSONObject(i);
				String[] ll = at.split(",");
				if (km(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), p.getDouble("lat"), p.getDouble("lng")) <= Double.parseDouble(query(r.query, "geoProximity"))) {
					xml.append("<printer printerID=\"").append(p.getString("printerID")).append("\">");
					for (String tag : new String[] { "orgName", "model", "addrLine1", "addrLine2" }) {
						xml.append('<').append(tag).append('>').append(p.getString(tag).replace("&", "&amp;").replace("<", "&lt;")).append("</").append(tag).append('>');
					}
					xml.append("</printer>");
				}
			}
			return Reply.xml(xml.append("</printers></DirSearchResponse>").toString());
		});
		server.route("/DocApi", r -> {
			JSONObject job = new JSONObject();
			Matcher m = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\r\n(?:Content-[^\r]*\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(r.body);
			while (m.find()) {
				job.put(m.group(1), m.group(1).equals("documentURI") ? (Object) m.group(2).length() : m.group(2));
			}
			boolean known = IceServer.find(data.getJSONArray("printers"), "printerID", job.optString("jobDestination")) != null;
			boolean ok = "DocProcess".equals(job.optString("docAPIfunc")) && data.getString("apiKey").equals(job.optString("clientSWKey")) && known
					&& job.optInt("documentURI") > 0 && !job.optString("userEmail").isEmpty();
			// Unlike the PrinterOn service, which sends an accepted document on to the printer,
			// this stub prints nothing: it only records the job's fields in printJobs, with the
			// length of the uploaded documentURI part in place of the document itself.
			if (ok) {
				printJobs.add(new JSONObject().put("jobDestination", job.get("jobDestination")).put("userEmail", job.get("userEmail"))
						.put("fileName", job.optString("fileName")).put("mimeType", job.optString("mimeType")).put("documentLength", job.get("documentURI")));
			}
			return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><DocProcessResponse><returnCode>" + (ok ? "0" : "1") + "</returnCode></DocProcessResponse>");
		});
	}

	private static String query(String query, String name) throws Exception {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
