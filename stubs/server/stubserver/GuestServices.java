package stubserver;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubserver.IceServer.Reply;

/**
 * Stands in for the ICS calls of the in-room app that concern one guest: announcements
 * (WSAdvertisingService, with the views and clicks kept), the folio, request history and express
 * checkout (WSMyAccount), comment cards, post cards, shared e-mails, welcome-video plays, menu
 * access logging (QA.asmx) and the premium purchase (WSGuestUser.asmx/GuestPurchasePremium). Guest
 * data comes from data/hotel.json and data/content.json; what the app sends is kept in the public
 * lists below (XML bodies as JSON: an element's children by name, a list of like-named children
 * as an array).
 */
public final class GuestServices {
	/** SaveAdvertisingView and SaveAdvertisingAccess bodies; views count against an ad's PerUser. */
	public final List<JSONObject> adViews = list(), adClicks = list();
	/** SaveCommentCardRecorder bodies, SendPostcard and sendEmail requests. */
	public final List<JSONObject> commentCards = list(), postCards = list(), emails = list();
	/** SaveCheckoutRequest bodies; each is listed back in the guest's request history. */
	public final List<JSONObject> checkouts = list();
	/** PlayVideo and QA.asmx/ActivityAccess requests. */
	public final List<JSONObject> videoPlays = list(), activityAccess = list();
	/** Guest ids whose premium purchase is paid; GuestPurchasePremium answers unpaid for everyone else. */
	public final Set<String> paidPremium = Collections.synchronizedSet(new HashSet<String>());

	private static final String TRUE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><boolean xmlns=\"http://tempuri.org/\">true</boolean>";

	GuestServices(final IceServer server) {
		final JSONObject hotel = server.hotel, content = server.content;
		keepXml(server, "/WSAdvertisingService.asmx/SaveAdvertisingView", adViews);
		keepXml(server, "/WSAdvertisingService.asmx/SaveAdvertisingAccess", adClicks);
		keepXml(server, "/WSMyAccount.asmx/SaveCommentCardRecorder", commentCards);
		keepXml(server, "/WSMyAccount.asmx/SaveCheckoutRequest", checkouts);
		keepJson(server, "/WSGuestService.asmx/SendPostcard", postCards);
		keepJson(server, "/WSGuestUser.asmx/sendEmail", emails);
		keepJson(server, "/WSSystemFunction.asmx/PlayVideo", videoPlays);
		keepJson(server, "/QA.asmx/ActivityAccess", activityAccess);
		server.route("/WSAdvertisingService.asmx/getAdvertisements", r -> {
			// The ads for the guest's rate code, each with the views left to it (PerUser less those kept).
			JSONObject request = r.json();
			String guestId = request.optString("guestId");
			JSONObject guest = HotelServices.guest(hotel, guestId);
			String rate = guest == null ? "" : guest.getJSONObject("Info").optString("RateCode");
			JSONArray ads = (JSONArray) ContentServices.text(server, "advertisements", request.optString("languageId")), reply = new JSONArray();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = new JSONObject(ads.getJSONObject(i).toString());
				int left = ad.getInt("PerUser") - views(guestId, ad.getString("AdvertisingId"));
				if ((ad.getString("RateCodes").isEmpty() || Arrays.asList(ad.getString("RateCodes").split(",")).contains(rate))
						&& (ad.getInt("AllImpressions") == 1 || left > 0)) {
					reply.put(ad.put("PerUser", Math.max(left, 0)));
				}
			}
			return Reply.d(reply);
		});
		server.route("/WSMyAccount.asmx/GetFolioCharge", r -> {
			JSONArray charges = dated(server, content.getJSONObject("folio").optJSONArray(r.json().optString("guestId")));
			for (int i = 0; i < charges.length(); i++) {
				JSONObject charge = charges.getJSONObject(i);
				BigDecimal total = BigDecimal.ZERO;
				for (String part : new String[] { "Charge", "ServiceCharge", "Tax", "Extra" }) {
					total = total.add(new BigDecimal(charge.getString(part)));
				}
				charge.put("Total", total.toPlainString());
			}
			return Reply.d(charges);
		});
		server.route("/WSMyAccount.asmx/GetMyAccountOrderHistory", r -> {
			String guestId = r.json().optString("guestId");
			JSONArray history = dated(server, content.getJSONObject("orderHistory").optJSONArray(guestId));
			synchronized (checkouts) {
				for (JSONObject checkout : checkouts) {
					if (guestId.equals(checkout.optString("GuestId"))) {
						history.put(new JSONObject().put("Title", "Express Checkout").put("Status", "Received").put("Date", checkout.getString("Date"))
								.put("Time", checkout.getString("Time")).put("Content", "Folio total " + checkout.optString("Total") + " to " + checkout.optString("CheckoutEmail")));
					}
				}
			}
			return Reply.d(history);
		});
		server.route("/WSGuestUser.asmx/GuestPurchasePremium", r -> {
			String guestId = r.json().optString("guestId");
			JSONObject guest = HotelServices.guest(hotel, guestId);
			if (guest == null) {
				return Reply.d(new JSONObject().put("Success", false).put("Message", hotel.getJSONObject("noGuest").getString("ErrorMessage")));
			}
			JSONObject info = guest.getJSONObject("Info");
			if (paidPremium.contains(guestId) && !info.optBoolean("PremiumBlocked")) {
				info.put("PremiumExpireTime", "/Date(" + (System.currentTimeMillis() + 24 * 3600 * 1000L) + ")/");
			}
			return Reply.d(HotelServices.guestInfo(hotel, guest, ""));
		});
	}

	private int views(String guestId, String adId) {
		int views = 0;
		synchronized (adViews) {
			for (JSONObject view : adViews) {
				JSONArray ads = view.optJSONArray("AdvertisingInfo");
				for (int i = 0; guestId.equals(view.optString("GuestId")) && ads != null && i < ads.length(); i++) {
					JSONObject ad = ads.optJSONObject(i);
					views += ad != null && adId.equals(ad.optString("AdvertisingId")) ? ad.optInt("AdImpression") : 0;
				}
			}
		}
		return views;
	}

	/** A copy of the entries with their "{day+N}" Date as the app reads it (MM.dd.yy). */
	private static JSONArray dated(IceServer server, JSONArray entries) throws Exception {
		JSONArray copy = new JSONArray(entries == null ? "[]" : entries.toString());
		for (int i = 0; i < copy.length(); i++) {
			Date day = new SimpleDateFormat("M/d/yyyy", Locale.US).parse(server.fill(copy.getJSONObject(i).getString("Date")));
			copy.getJSONObject(i).put("Date", new SimpleDateFormat("MM.dd.yy", Locale.US).format(day));
		}
		return copy;
	}

	private static void keepJson(IceServer server, String path, final List<JSONObject> kept) {
		server.route(path, r -> {
			kept.add(r.json());
			return Reply.d(true);
		});
	}

	/** Keeps an XML post (with the date and time it came, as the app shows them) and answers success. */
	private static void keepXml(IceServer server, String path, final List<JSONObject> kept) {
		server.route(path, r -> {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			Date now = new Date();
			kept.add(((JSONObject) xml(root, true)).put("Date", new SimpleDateFormat("MM.dd.yy", Locale.US).format(now))
					.put("Time", new SimpleDateFormat("h:mm a", Locale.US).format(now)));
			return Reply.xml(TRUE);
		});
	}

	static Object xml(Element element, boolean root) throws Exception {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		String name = null;
		boolean alike = true;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				String tag = ((Element) n).getTagName();
				alike &= name == null || name.equals(tag);
				name = tag;
				Object value = xml((Element) n, false);
				object.put(tag, value);
				array.put(value);
			}
		}
		return name == null ? element.getTextContent() : alike && !root ? array : object;
	}

	private static List<JSONObject> list() {
		return Collections.synchronizedList(new ArrayList<JSONObject>());
	}
}
