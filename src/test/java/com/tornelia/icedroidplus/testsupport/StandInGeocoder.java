package com.tornelia.icedroidplus.testsupport;

import android.location.Address;
import android.location.Geocoder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.IceServer;

/**
 * Stands in for the device's network geocoder, which Robolectric's Geocoder lacks (a lookup waits
 * 15 s, then fails): a text naming a place of the stand-in maps by its street address or its name
 * (the hotel of stubs/server/data/hotel.json, the places of maps.json) gives that place's position.
 * Tests and runs that open the map screen add it with @Config(shadows = StandInGeocoder.class).
 */
@Implements(Geocoder.class)
public class StandInGeocoder {
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<Address> found = new ArrayList<Address>();
		try {
			JSONObject maps = read("maps.json"), hotel = read("hotel.json").getJSONObject("hotelInfo");
			// The hotel goes last, so with a small maxResults the places of maps.json come first.
			// Its Coordinates text, e.g. "1.5,2.5", is wrapped as "[1.5,2.5]" so that the At
			// branch below parses it like any other place.
			JSONArray places = maps.getJSONArray("places").put(new JSONObject().put("Name", hotel.getString("HotelName"))
					.put("Street", hotel.getString("HotelAddress")).put("At", "[" + hotel.getString("Coordinates") + "]"));
			for (int i = 0; i < places.length() && found.size() < maxResults; i++) {
				JSONObject place = places.getJSONObject(i);
				// words() pads both ends with a space, so contains() matches whole words only:
				// street "12 Main St" is found in "Hotel, 12 Main St." (" hotel 12 main st ") but
				// not in "112 Main St". A name must equal the whole query.
				if (words(locationName).contains(words(place.getString("Street"))) || words(locationName).equals(words(place.getString("Name")))) {
					// A place with a Node takes the pair stored under that key in maps.json's
					// nodes; index 0 is read as latitude, 1 as longitude.
					JSONArray at = place.has("Node") ? maps.getJSONObject("nodes").getJSONArray(place.getString("Node")) : new JSONArray(place.getString("At"));
					Address address = new Address(Locale.US);
					address.setFeatureName(place.getString("Name"));
					address.setLatitude(at.getDouble(0));
					address.setLongitude(at.getDouble(1));
					found.add(address);
				}
			}
		} catch (JSONException e) {
			// A missing key or bad JSON turns into IOException, the only checked error the
			// shadowed method declares.
			throw new IOException(e);
		}
		return found;
	}

	private static JSONObject read(String name) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(new File(IceServer.DIR, "data/" + name).toPath()), StandardCharsets.UTF_8));
	}

	private static String words(String s) {
		return " " + s.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", " ").trim() + " ";
	}
}
