/*
 * Holds the on and off labels of a switch control, each taken from a JSON object keyed by the
 * current lower-cased language code.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlsSwitchExtra {

    public String textOn;
    public String textOff;

    /**
     * Absent keys give empty labels. If a key holds something other than an object, the exception
     * is logged and textOff stays null while an earlier textOn keeps its value.
     */
    public static RoomControlsSwitchExtra fromJson(Context context, JSONObject jsonObject) {
        RoomControlsSwitchExtra switchExtra = new RoomControlsSwitchExtra();

        try {
            switchExtra.textOn = jsonObject.has("controlTextOn") ? jsonObject.getJSONObject("controlTextOn").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";
            switchExtra.textOff = jsonObject.has("controlTextOff") ? jsonObject.getJSONObject("controlTextOff").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return switchExtra;
    }
}
