/*
 * Parses a JSON array of genre objects into RadioGenre entries. Each entry holds its stations from
 * RadioStation.parseList, sorted alphabetically without regard to case.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioGenre {

    public String name;
    public List<RadioStation> stations;

    /**
     * Genre order follows the JSON here, and Radio.parse sorts it. A bad element ends the loop,
     * keeping the genres before it.
     */
    public static List<RadioGenre> parseList(String json) {
        List<RadioGenre> radioGenres = new ArrayList<RadioGenre>();

        try {
            JSONArray jsonGenres = new JSONArray(json);

            for (int i = 0; i < jsonGenres.length(); i++) {
                JSONObject jsonGenre = jsonGenres.getJSONObject(i);

                RadioGenre radioGenre = new RadioGenre();
                // Strip the label placeholder markup around the genre name
                radioGenre.name = jsonGenre.getString("genre").replace("<radioLabel.", "").replace(".title>", "");

                radioGenre.stations = RadioStation.parseList(jsonGenre.getString("stations"));
                // Case is ignored, so "rock" and "Rock" compare equal and keep their JSON order.
                Collections.sort(radioGenre.stations, new Comparator<RadioStation>() {
                    @Override
                    public int compare(RadioStation lhs, RadioStation rhs) {
                        return lhs.name.compareToIgnoreCase(rhs.name);
                    }
                });

                radioGenres.add(radioGenre);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return radioGenres;
    }

}
