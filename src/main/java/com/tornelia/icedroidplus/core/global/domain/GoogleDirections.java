/*
 * Parses a directions response JSON string: it reads status and, only when status equals "OK" in
 * any letter case, parses the routes through GoogleDirectionsRoute. For any other status, routes
 * stays null. On a JSON error the exception is printed and the object is returned with whatever
 * was set, so status may be null too.
 */
package com.tornelia.icedroidplus.core.global.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDirections {
    public String status;
    public List<GoogleDirectionsRoute> routes;

    public static GoogleDirections fromJson(String json) {
        GoogleDirections googleDirections = new GoogleDirections();
        try {
            JSONObject jsonObject = new JSONObject(json);
            googleDirections.status = jsonObject.getString("status");
            if(googleDirections.status.equalsIgnoreCase("OK")){
            	IceLogger.debug("GoogleDirections", "directions are OK");
            	
            	// getString returns the routes array as text, which parseRoutes parses again.
            	googleDirections.routes = GoogleDirectionsRoute.parseRoutes(jsonObject.getString("routes"));
            }
            
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return googleDirections;
    }
    
}
