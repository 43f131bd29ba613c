package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.IceServer.Reply;

/**
 * Stands in for the brand service the brand app calls (WSBrandService.asmx), answering from
 * data/brand.json: the brand's languages, texts, info and links, its properties (the list without
 * their pages and galleries; one property in full by HotelId).
 */
final class BrandServices {
	static void register(final IceServer server) {
		final JSONObject brand = server.brand;
		server.route("/WSBrandService.asmx/getLanguages", r -> Reply.d(brand.getJSONArray("languages")));
		server.route("/WSBrandService.asmx/GetIceDescriptions", r -> Reply.d(IceServer.descriptions(brand, r.json().optString("languageId"))));
		server.route("/WSBrandService.asmx/getBrandInfo", r -> Reply.d(IceServer.localized(brand, brand.getJSONObject("brandInfo"), r.json().optString("languageId"))));
		server.route("/WSBrandService.asmx/getBrandLinks", r -> Reply.d(IceServer.localized(brand, brand.getJSONObject("links"), r.json().optString("languageId"))));
		server.route("/WSBrandService.asmx/getAllPropertiesInfo", r -> {
			JSONArray properties = new JSONArray(brand.getJSONArray("properties").toString());
			for (int i = 0; i < properties.length(); i++) {
				properties.getJSONObject(i).remove("GalleryImages");
				properties.getJSONObject(i).remove("InformationPages");
			}
			return Reply.d(properties);
		});
		server.route("/WSBrandService.asmx/getPropertiesInfo", r -> {
			JSONObject property = IceServer.find(brand.getJSONArray("properties"), "HotelId", r.json().optString("HotelId"));
			return Reply.d(property == null ? new JSONArray() : new JSONArray().put(property));
		});
	}
}
