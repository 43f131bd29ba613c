/*
 * Parses the arrivals/departures section into a GenericMenu with an airport code, mapping its JSON
 * keys onto inherited menu fields before fillFromJson completes the object.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrivalsDeparturesInfo extends GenericMenu {
    public String airportCode;

    public static ArrivalsDeparturesInfo fromJson(String jsonString) throws JSONException {
        ArrivalsDeparturesInfo info = new ArrivalsDeparturesInfo();
        JSONObject json = new JSONObject(jsonString);

        // A blank SectionTitle is rejected with a JSONException, which AirlineInfo.fromJson turns
        // into a null result.
        if (Utility.isBlank(json.getString("SectionTitle"))) {
            throw new JSONException("ArrivalsDeparturesInfo contains null fields.");
        }

        // Inherited fields are reused for other meanings: the title fills both link and
        // description, the background image goes into color, and the description goes into icon.
        info.link = json.getString("SectionTitle");
        info.description = json.getString("SectionTitle");
        info.url = "Flight Information";
        info.color = json.getString("BackgroundImage");
        info.icon = json.getString("SectionDescription");
        info.airportCode = json.getString("AirportCode");
        return (ArrivalsDeparturesInfo)fillFromJson(json, info);
    }
}
