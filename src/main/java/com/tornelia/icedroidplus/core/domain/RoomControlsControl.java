/*
 * Parses a JSON array of control definitions into RoomControlsControl objects. parseList gives
 * each element, as a string, to parseControl. parseControl reads the identifiers, localized text
 * and the two layout blocks layoutL and layoutP, and hands optional thermExtra and switchExtra
 * objects to their own classes. Text lookups use PropertyLanguage's current code, which is why a
 * Context is passed down.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlsControl {

    public String controlId;
    public String controlType;
    public String controlSubType;
    public String controlText;
    public int layoutLX;
    public int layoutLY;
    public int layoutLWidth;
    public int layoutLHeight;
    public int layoutPX;
    public int layoutPY;
    public int layoutPWidth;
    public int layoutPHeight;
    public RoomControlsThermExtra thermExtra;
    public RoomControlsSwitchExtra switchExtra;

    /**
     * A bad array stops the loop. An element that is not valid JSON still adds a control holding
     * only defaults, because parseControl catches its own errors.
     */
    public static List<RoomControlsControl> parseList(Context context, String json) {
        List<RoomControlsControl> controls = new ArrayList<RoomControlsControl>();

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
     * Never returns null: on a JSONException the control keeps the fields set before the failure
     * and its defaults after it (null strings, zero layout values, null extras).
     */
    private static RoomControlsControl parseControl(Context context, String json) {
        RoomControlsControl control = new RoomControlsControl();

        try {
            JSONObject jsonObject = new JSONObject(json);

            control.controlId = jsonObject.getString("controlID");
            // controlID is read and logged first, so the log names the control even when a later
            // key fails.
            IceLogger.debug("RoomControlsControl", "Found Control: " + control.controlId);

            control.controlType = jsonObject.getString("controlType");
            // A missing controlSubType becomes an empty string rather than null.
            control.controlSubType = jsonObject.has("controlSubType") ? jsonObject.getString("controlSubType") : "";
            // controlText is an object keyed by language. The current code is lower-cased first,
            // so "EN" reads the "en" entry, and a missing language gives an empty string through
            // optString.
            control.controlText = jsonObject.has("controlText") ? jsonObject.getJSONObject("controlText").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : "";

            // Both layout blocks need integer x, y, width and height. One missing value aborts the
            // rest, so thermExtra and switchExtra are then never read.
            control.layoutLX = jsonObject.getJSONObject("layoutL").getInt("x");
            control.layoutLY = jsonObject.getJSONObject("layoutL").getInt("y");
            control.layoutLWidth = jsonObject.getJSONObject("layoutL").getInt("width");
            control.layoutLHeight = jsonObject.getJSONObject("layoutL").getInt("height");

            control.layoutPX = jsonObject.getJSONObject("layoutP").getInt("x");
            control.layoutPY = jsonObject.getJSONObject("layoutP").getInt("y");
            control.layoutPWidth = jsonObject.getJSONObject("layoutP").getInt("width");
            control.layoutPHeight = jsonObject.getJSONObject("layoutP").getInt("height");

            // isNull is true both for an absent key and for JSON null, so either case leaves the
            // extra null.
            if (!jsonObject.isNull("thermExtra")) {
                control.thermExtra = RoomControlsThermExtra.fromJson(context, jsonObject.getJSONObject("thermExtra"));
            }

            if (!jsonObject.isNull("switchExtra")) {
                IceLogger.debug("RoomControlsControl", "Found switchExtra,");
                control.switchExtra = RoomControlsSwitchExtra.fromJson(context, jsonObject.getJSONObject("switchExtra"));
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return control;
    }

}
