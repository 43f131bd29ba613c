/*
 * Converts a JSON array of station objects into RadioStation entries holding name, link and
 * format.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioStation {

    public String name;
    public String format;
    public String link;

    /**
     * All three keys are required, and the first element missing one ends parsing with the earlier
     * stations returned. Order follows the JSON; RadioGenre and RadioCountry sort the result.
     */
    public static List<RadioStation> parseList(String json) {
        List<RadioStation> radioStations = new ArrayList<RadioStation>();

        try {
            JSONArray jsonStations = new JSONArray(json);

            for (int i = 0; i < jsonStations.length(); i++) {
                JSONObject jsonStation = jsonStations.getJSONObject(i);

                RadioStation radioStation = new RadioStation();
                radioStation.name = jsonStation.getString("name");
                radioStation.link = jsonStation.getString("link");
                radioStation.format = jsonStation.getString("format");

                radioStations.add(radioStation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return radioStations;
    }
}
