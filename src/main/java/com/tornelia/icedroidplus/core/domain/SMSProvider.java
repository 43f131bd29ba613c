/*
 * Reads a JSON array of SMS providers into a list of id and name pairs. parseProviders passes each
 * element as text to parseProvider, which parses it again as an object.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSProvider {

    public String providerId;
    public String providerName;

    public static List<SMSProvider> parseProviders(String json) {
        List<SMSProvider> providers = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                // A provider object lacking ID or Name is still added, with the unread fields
                // null. A failure on the array ends the loop and returns the providers collected
                // so far.
                providers.add(parseProvider(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return providers;
    }

    private static SMSProvider parseProvider(String json) {
        SMSProvider provider = new SMSProvider();
        try {
            JSONObject jsonObject = new JSONObject(json);
            provider.providerId = jsonObject.getString("ID");
            provider.providerName = jsonObject.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return provider;
    }
}
