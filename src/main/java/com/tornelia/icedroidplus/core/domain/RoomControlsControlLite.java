/*
 * Parses a JSON array of value and text pairs into RoomControlsControlLite objects, with the text
 * chosen for the current language from PropertyLanguage.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlsControlLite {

    public String controlValue;
    public String controlText;

    /**
     * A bad array yields the controls parsed so far. A bad element still adds a control, since
     * parseControl catches its own errors.
     */
    public static List<RoomControlsControlLite> parseList(Context context, String json) {
        List<RoomControlsControlLite> controls = new ArrayList<RoomControlsControlLite>();

        try {
            JSONArray controlArray = new JSONArray(json);

            for (int i = 0; i < controlArray.length(); i++) {
                controls.add(parseControl(context, controlArray.getString(i)));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return controls;
    }

    /**
     * controlValue is required; when it is missing the exception is logged and controlText stays
     * null instead of being read.
     */
    private static RoomControlsControlLite parseControl(Context context, String json) {
        RoomControlsControlLite controlLite = new RoomControlsControlLite();

        try {
            JSONObject jsonObject = new JSONObject(json);

            controlLite.controlValue = jsonObject.getString("controlValue");
            // Without a controlText key the text is an empty string, and a missing entry for the
            // lower-cased language code also gives an empty string.
            controlLite.controlText = jsonObject.has("controlText") ? jsonObject.getJSONObject("controlText").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return controlLite;
    }

}
