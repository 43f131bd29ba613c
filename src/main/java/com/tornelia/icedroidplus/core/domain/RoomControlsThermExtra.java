/*
 * Builds thermostat settings from one JSON object: four captions picked for the current language,
 * the operating and fan mode lists handed to RoomControlsControlLite.parseList, and temperature
 * limits with fallback values. A JSONException stops the remaining assignments, and the partly
 * filled object is still returned.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlsThermExtra {

    public String operatingModeLabel;
    public String currentTempLabel;
    public String setTempLabel;
    public String fanSpeedLabel;
    public List operatingModes;
    public List fanModes;
    public boolean allowHalfDegreesCelsius;
    public double minimumCelsius;
    public double maximumCelsius;
    public int minimumFahrenheit;
    public int maximumFahrenheit;

    public static RoomControlsThermExtra fromJson(Context context, JSONObject obj) {
        RoomControlsThermExtra  object = new RoomControlsThermExtra();
        try {
            // Each caption key, when present, must hold an object keyed by language code. The
            // lower-cased current code picks the entry, and a missing entry yields an empty
            // string. A caption key holding a plain string throws, which ends parsing here.
            object.operatingModeLabel = obj.has("operatingModeLabel") ? obj.getJSONObject("operatingModeLabel").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";
            object.currentTempLabel = obj.has("currentTempLabel") ? obj.getJSONObject("currentTempLabel").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";
            object.setTempLabel = obj.has("setTempLabel") ? obj.getJSONObject("setTempLabel").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";
            object.fanSpeedLabel = obj.has("fanSpeedLabel") ? obj.getJSONObject("fanSpeedLabel").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";

            // Both mode keys are required. If "operatingModes" is missing, getString throws, so
            // fanModes, the half-degree flag and all four limits stay null, false or zero instead
            // of 10.0, 30.0, 50 and 90.
            object.operatingModes = RoomControlsControlLite.parseList(context, obj.getString("operatingModes"));
            object.fanModes = RoomControlsControlLite.parseList(context, obj.getString("fanModes"));

            object.allowHalfDegreesCelsius = obj.optBoolean("allowHalfDegreesCelsius", false);
            object.minimumCelsius = obj.optDouble("minimumCelsius", 10.0);
            object.maximumCelsius = obj.optDouble("maximumCelsius", 30.0);
            object.minimumFahrenheit = obj.optInt("minimumFahrenheit", 50);
            object.maximumFahrenheit = obj.optInt("maximumFahrenheit", 90);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
