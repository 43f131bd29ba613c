/*
 * Parses a JSON array of country objects into RadioCountry entries. Each entry holds the stations
 * returned by RadioStation.parseList, sorted by name regardless of case.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioCountry {

    public String name;
    public List<RadioStation> stations;

    /**
     * A JSONException at any element ends the loop and returns the countries added earlier; input
     * that is not a JSON array gives an empty list.
     */
    public static List<RadioCountry> parseList(String json) {
        List<RadioCountry> radioCountries = new ArrayList<RadioCountry>();

        try {
            JSONArray jsonCountries = new JSONArray(json);

            for (int i = 0; i < jsonCountries.length(); i++) {
                JSONObject jsonCountry = jsonCountries.getJSONObject(i);

                RadioCountry radioCountry = new RadioCountry();
                // Strip the label placeholder markup around the country name
                radioCountry.name = jsonCountry.getString("country").replace("<radioLabel.", "").replace(".title>", "");

                radioCountry.stations = RadioStation.parseList(jsonCountry.getString("stations"));
                // compareToIgnoreCase puts "abc" before "ABD". Stations with equal names keep
                // their JSON order because Collections.sort is stable.
                Collections.sort(radioCountry.stations, new Comparator<RadioStation>() {
                    @Override
                    public int compare(RadioStation lhs, RadioStation rhs) {
                        return lhs.name.compareToIgnoreCase(rhs.name);
                    }
                });

                radioCountries.add(radioCountry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return radioCountries;
    }

}
