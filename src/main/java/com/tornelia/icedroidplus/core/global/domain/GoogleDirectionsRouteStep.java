/*
 * Converts a JSON array of route steps into objects holding start and end coordinates, distance
 * and duration texts, the step polyline and an instruction. IceHtmlRenderer turns the instruction
 * from HTML into text. Parsing stops at the first step that lacks a required key, and the steps
 * read before it stay in the returned list; an unparsable string yields an empty list.
 */
package com.tornelia.icedroidplus.core.global.domain;

import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDirectionsRouteStep {
    public String distanceText;
	public String durationText;
	public String polyline;
	public double startLng;
	public double startLat;
	public double endLng;
	public double endLat;
	public String instruction;
	
    public static List parseSteps(String json) {
        List googleRouteSteps = new ArrayList();
        
        try {
        	JSONArray array = new JSONArray(json);
        	for (int i = 0; i < array.length(); i++) {
        		JSONObject jsonObject = array.getJSONObject(i);
        		GoogleDirectionsRouteStep googleDirectionsRouteStep = new GoogleDirectionsRouteStep();
        		googleDirectionsRouteStep.startLat = jsonObject.getJSONObject("start_location").getDouble("lat");
        		googleDirectionsRouteStep.startLng = jsonObject.getJSONObject("start_location").getDouble("lng");
        		googleDirectionsRouteStep.endLat = jsonObject.getJSONObject("end_location").getDouble("lat");
        		googleDirectionsRouteStep.endLng = jsonObject.getJSONObject("end_location").getDouble("lng");
        		// The rendered result is converted to a plain string and trimmed before it is
        		// stored.
        		googleDirectionsRouteStep.instruction = IceHtmlRenderer.render(jsonObject.getString("html_instructions")).toString().trim();
        		googleDirectionsRouteStep.distanceText = jsonObject.getJSONObject("distance").getString("text");
        		googleDirectionsRouteStep.durationText = jsonObject.getJSONObject("duration").getString("text");
        		// The polyline points are trimmed like the route's overview polyline.
        		googleDirectionsRouteStep.polyline = jsonObject.getJSONObject("polyline").getString("points").trim();
        		googleRouteSteps.add(googleDirectionsRouteStep);
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}

        return googleRouteSteps;
    }
}
