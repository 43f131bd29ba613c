/*
 * Reads the "Sections" array out of a JSON object and turns it into card menus. fromJson returns
 * null on any parse failure, so callers can tell a failed load from an empty section list.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transportation sections of WSTransportationService.asmx/GetTransportationSections.
 */
public class TransportationInfo {
    // card menus; their url is the section's SystemFunction
    public List sections;

    /**
     * Returns null when the text is not a JSON object holding a Sections array.
     */
    public static TransportationInfo fromJson(String json) {
        TransportationInfo info = new TransportationInfo();
        try {
            // The array is written back to text because CardMenu.parseList takes a string;
            // failures inside parseList are handled there, not here.
            info.sections = CardMenu.parseList(new JSONObject(json).getJSONArray("Sections").toString());
        } catch (JSONException e) {
            IceLogger.error("TransportationInfo", e.getMessage());
            // Clearing info means the caller gets null, not an object with null sections.
            info = null;
        }
        return info;
    }
}
