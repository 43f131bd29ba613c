package com.tornelia.icedroidplus.core.global.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDirectionsRoute {
    public String copyrights;
    public String summary;
    public String distanceText;
	public String durationText;
	public String startAddress;
	public String endAddress;
	public String overviewPolyline;
	public double startLng;
	public double startLat;
	public double endLng;
	public double endLat;
	public List<GoogleDirectionsRouteStep> steps;
	public String bounds;
	
    /**
     * A missing key throws JSONException, which ends the loop, so the returned list holds only the
     * routes before the failing one; an unparsable string gives an empty list.
     */
    public static List parseRoutes(String json) {
        List googleRoutes = new ArrayList();
        
        try {
        	JSONArray array = new JSONArray(json);
        	for (int i = 0; i < array.length(); i++) {
        		JSONObject jsonObject = array.getJSONObject(i);
                GoogleDirectionsRoute googleDirectionsRoute = new GoogleDirectionsRoute();
                googleDirectionsRoute.copyrights = jsonObject.getString("copyrights");
                googleDirectionsRoute.summary = jsonObject.getString("summary");
                // Only leg 0 is read, so for a route with several legs these figures describe the
                // first leg alone.
                googleDirectionsRoute.distanceText = jsonObject.getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getString("text");
                googleDirectionsRoute.durationText = jsonObject.getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getString("text");
                googleDirectionsRoute.startAddress = jsonObject.getJSONArray("legs").getJSONObject(0).getString("start_address");
                googleDirectionsRoute.startLat = jsonObject.getJSONArray("legs").getJSONObject(0).getJSONObject("start_location").getDouble("lat");
                googleDirectionsRoute.startLng = jsonObject.getJSONArray("legs").getJSONObject(0).getJSONObject("start_location").getDouble("lng");
                googleDirectionsRoute.endAddress = jsonObject.getJSONArray("legs").getJSONObject(0).getString("end_address");
                googleDirectionsRoute.endLat = jsonObject.getJSONArray("legs").getJSONObject(0).getJSONObject("end_location").getDouble("lat");
                googleDirectionsRoute.endLng = jsonObject.getJSONArray("legs").getJSONObject(0).getJSONObject("end_location").getDouble("lng");
                // Surrounding whitespace is trimmed from the encoded points string.
                googleDirectionsRoute.overviewPolyline = jsonObject.getJSONObject("overview_polyline").getString("points").trim();
                // The steps array is passed as text and parsed again by parseSteps.
                googleDirectionsRoute.steps = GoogleDirectionsRouteStep.parseSteps(jsonObject.getJSONArray("legs").getJSONObject(0).getString("steps"));
            	googleRoutes.add(googleDirectionsRoute);
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
        
        return googleRoutes;
    }
}
