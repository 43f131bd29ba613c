/*
 * Builds the radio catalog from a JSON object whose radio member holds genres and countries. Each
 * list is parsed by its own class and then sorted by name, ignoring case.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Radio {

    public List<RadioGenre> genres;
    public List<RadioCountry> countries;

    /**
     * Always returns a Radio. If the radio object or a key is missing, the exception is logged and
     * the lists not yet parsed stay null, so genres may be set while countries is null.
     */
    public static Radio parse(String json) {
        Radio radio = new Radio();

        try {
            JSONObject jsonRadio = new JSONObject(json).getJSONObject("radio");

            radio.genres = RadioGenre.parseList(jsonRadio.getString("genres"));
            // Genre order is set only here; RadioGenre.parseList keeps JSON order.
            Collections.sort(radio.genres, new Comparator<RadioGenre>() {
                @Override
                public int compare(RadioGenre lhs, RadioGenre rhs) {
                    return lhs.name.compareToIgnoreCase(rhs.name);
                }
            });

            radio.countries = RadioCountry.parseList(jsonRadio.getString("countries"));
            Collections.sort(radio.countries, new Comparator<RadioCountry>() {
                @Override
                public int compare(RadioCountry lhs, RadioCountry rhs) {
                    return lhs.name.compareToIgnoreCase(rhs.name);
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return radio;
    }
}
