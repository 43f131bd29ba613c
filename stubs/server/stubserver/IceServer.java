package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the hotel ICS server and the brand service (ASP.NET ".asmx" script services) the
 * apps call, plus the remote-settings documents and content images. HTTPS on 127.0.0.1 with
 * stubs/server/ics-keystore.p12 (its certificate is the app's assets/certificates/ics-cert.crt);
 * images also over plain http (the apps load them with platform trust). Content comes from the
 * JSON files in stubs/server/data; "{base}", "{media}" and "{day+N}" in them are filled at serve
 * time with this server's https base, its http base and the date N days from today (M/d/yyyy).
 */
public class IceServer {
	public static final File DIR = new File("stubs/server");

	/** One endpoint: gets the request, returns the reply. */
	public interface Endpoint {
		Reply handle(Request request) throws Exception;
	}

	public static final class Request {
		public final String method, path, query, body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		/** The JSON body the apps post (JSONBuilder text); an empty body gives an empty object. */
		public JSONObject json() throws Exception {
			return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
		}
	}

	public static final class Reply {
		final int status;
		final String type;
		final byte[] bytes;

		Reply(int status, String type, byte[] bytes) {
			this.status = status;
			this.type = type;
			this.bytes = bytes;
		}

		/** The ScriptService form {"d": value} that Utility unwraps; image set names in the data become their sized URLs. */
		public static Reply d(Object value) throws Exception {
			return text("application/json; charset=utf-8", sizes(new JSONObject(new JSONObject().put("d", value).toString())).toString());
		}

		public static Reply xml(String xml) {
			return text("text/xml; charset=utf-8", xml);
		}

		public static Reply text(String type, String text) {
			return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply status(int status) {
			return new Reply(status, "text/plain", new byte[0]);
		}
	}

	/** The hotel's content (data/hotel.json and data/content.json), the brand's (data/brand.json), the remote settings (data/settings.json); tests may change them. */
	public final JSONObject hotel, brand, settings, content;
	/** Every call answered, as "METHOD path body", in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The devices registered through IceService.asmx/RegisterICEPushDevice: each request's JSON, newest last. */
	public final List<JSONObject> pushDevices = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** What the in-room app sent about its guest (announcement views, comment cards, checkouts …) and the paid premium purchases. */
	public final GuestServices guests;
	/** What the guest requests, stores, room keys and room controls received, and their state. */
	public final RequestServices requests;
	public final StoreServices stores;
	public final RoomKeyServices roomKeys;
	public final RoomControlsServices roomControls;
	/** The print jobs the PrinterOn stand-in queued. */
	public final PrinterOnServices printerOn;

	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final HttpsServer https;
	private final HttpServer http;
	private final ExecutorService executor;

	private IceServer() throws Exception {
		hotel = load("hotel.json");
		brand = load("brand.json");
		settings = load("settings.json");
		content = load("content.json");
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "ice-stub-server");
			t.setDaemon(true);
			return t;
		});
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		for (HttpServer server : new HttpServer[] { https, http }) {
			server.createContext("/", this::exchange);
			server.setExecutor(executor);
		}
		route("/settings/core.json", r -> Reply.d(settings.getJSONObject("core")));
		route("/settings/brand.json", r -> Reply.d(settings.getJSONObject("brand")));
		IceServices.register(this);
		HotelServices.register(this);
		BrandServices.register(this);
		ContentServices.register(this);
		guests = new GuestServices(this);
		requests = new RequestServices(this);
		stores = new StoreServices(this);
		FlightServices.register(this);
		MapServices.register(this);
		roomKeys = new RoomKeyServices(this);
		roomControls = new RoomControlsServices(this);
		printerOn = new PrinterOnServices(this);
	}

	/** Starts the servers on free ports of 127.0.0.1. */
	public static IceServer start() throws Exception {
		IceServer server = new IceServer();
		server.https.start();
		server.http.start();
		FixedHostServer.serve(server);
		return server;
	}

	public void stop() {
		https.stop(0);
		http.stop(0);
		executor.shutdownNow();
	}

	/** https://127.0.0.1:PORT/ : the base of every service path. */
	public String baseUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
	}

	/** http://127.0.0.1:PORT/ : images and other media. */
	public String mediaUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The remote-settings document of the hotel app ("core") or the brand app ("brand"). */
	public String settingsUrl(String app) {
		return baseUrl() + "settings/" + app + ".json";
	}

	/** Adds an endpoint; paths match without regard to case, as ASP.NET does; one ending in "/" also takes the paths one segment below it. */
	public void route(String path, Endpoint endpoint) {
		routes.put(path.toLowerCase(Locale.US), endpoint);
	}

	static JSONObject load(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DIR, "data/" + name).toPath()), StandardCharsets.UTF_8));
	}

	static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DIR, "ics-keystore.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		// The first provider's TLS, as the app's client gets: Robolectric puts Conscrypt first, and the
		// JDK's own TLS engine then fails to initialise.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	void exchange(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			calls.add(exchange.getRequestMethod() + " " + path + " " + body);
			Endpoint endpoint = routes.get(path.toLowerCase(Locale.US));
			endpoint = endpoint != null ? endpoint : routes.get(path.substring(0, path.lastIndexOf('/') + 1).toLowerCase(Locale.US));
			Reply reply;
			if (endpoint != null) {
				// The method and Content-Type are not checked here, while an ASP.NET script
				// service sends JSON only for a request posted as application/json, and takes GET
				// only where the web method allows it.
				reply = endpoint.handle(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
			} else if (path.startsWith("/images/") && new File(DIR, path).isFile()) {
				reply = new Reply(200, "image/png", Files.readAllBytes(new File(DIR, path).toPath()));
			} else {
				reply = Reply.status(404);
			}
			byte[] bytes = reply.type.startsWith("image/") || reply.type.startsWith("audio/") ? reply.bytes : fill(new String(reply.bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			exchange.getResponseHeaders().set("Cache-Control", "no-store");
			exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// A handler that throws gets a 500 with an empty body here, while an ASP.NET
				// script service answers its 500 with a JSON error object that holds a Message.
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static final Pattern DAY = Pattern.compile("\\{day([+-]\\d+)\\}");

	/** Fills the data's placeholders: {base}, {media} and {day+N}. */
	public String fill(String text) {
		text = text.replace("{base}", baseUrl()).replace("{media}", mediaUrl());
		Matcher m = DAY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, Integer.parseInt(m.group(1).replace("+", "")));
			m.appendReplacement(sb, new SimpleDateFormat("M/d/yyyy", Locale.US).format(day.getTime()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static final List<String> IMAGE_SETS = java.util.Arrays.asList("Images", "ImageFiles", "MenuImages", "BackgroundImages");

	/** Replaces each image set named in the data ("Images": "pool") by its URLs per size, as the apps read them. */
	private static Object sizes(Object value) throws Exception {
		if (value instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) value).length(); i++) {
				sizes(((JSONArray) value).get(i));
			}
		} else if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (String key : new ArrayList<String>(keys(object))) {
				Object v = object.get(key);
				if (IMAGE_SETS.contains(key) && v instanceof String && !((String) v).isEmpty()) {
					String url = "{media}images/" + v + ".png";
					JSONObject ratio = new JSONObject();
					for (String size : new String[] { "x_small", "small", "medium", "large", "x_large" }) {
						ratio.put(size, url);
					}
					object.put(key, new JSONObject(ratio.toString()).put("original", url)
							.put("ratio_4x3", ratio).put("ratio_16x9", ratio).put("scale", ratio));
				} else {
					sizes(v);
				}
			}
		}
		return value;
	}

	private static List<String> keys(JSONObject object) {
		List<String> keys = new ArrayList<String>();
		for (java.util.Iterator<String> i = object.keys(); i.hasNext();) {
			keys.add(i.next());
		}
		return keys;
	}

	/** The entry of the array whose key equals the value (ignoring case), or null. */
	public static JSONObject find(JSONArray array, String key, String value) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null && value != null && !value.isEmpty() && value.equalsIgnoreCase(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	/** The texts of the language, over those of the default language for keys it lacks. */
	public static JSONObject descriptions(JSONObject content, String languageId) throws Exception {
		JSONObject all = content.getJSONObject("descriptions");
		JSONObject locals = new JSONObject(all.getJSONObject(content.getString("defaultLanguageId")).toString());
		JSONObject own = all.optJSONObject(languageId);
		for (java.util.Iterator<String> keys = own == null ? null : own.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			locals.put(key, own.get(key));
		}
		return new JSONObject().put("locals", locals);
	}

	/** A content object that holds one entry per language id: the requested one, else the data's default language. */
	public static Object localized(JSONObject content, JSONObject byLanguage, String languageId) {
		Object value = byLanguage.opt(languageId == null ? "" : languageId);
		return value != null ? value : byLanguage.opt(content.optString("defaultLanguageId"));
	}
}
