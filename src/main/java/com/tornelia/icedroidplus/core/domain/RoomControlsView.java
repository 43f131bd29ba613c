/*
 * Turns a JSON array of views into RoomControlsView objects, each with an id, a type id, an
 * optional name and a control list from RoomControlsControl.parseList. parseViews reads each array
 * element as text and hands it to parseView, which parses it again as an object.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlsView {

    public int viewId;
    public int viewTypeId;
    public String viewName;
    public List<RoomControlsControl> controls;

    public static List parseViews(Context context, String json) {
        List<RoomControlsView> views = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(json);

            // A failure inside parseView is caught there, so that view is still added partly
            // filled. Only a failure on the array itself ends the loop, which returns the views
            // collected so far.
            for (int i = 0; i < array.length(); i++)
                views.add(parseView(context, array.getString(i)));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return views;
    }

    private static RoomControlsView parseView(Context context, String json) {
        RoomControlsView  view = new RoomControlsView();
        try {
            JSONObject jsonObject = new JSONObject(json);

            view.viewId = jsonObject.getInt("viewID");
            view.viewTypeId = jsonObject.getInt("viewTypeID");

            if (jsonObject.has("viewName")) {
                // viewName may be a per-language object, read with the lower-cased current
                // language code, or a plain string. When the key is absent the name stays null.
                view.viewName = jsonObject.optJSONObject("viewName") != null ? jsonObject.getJSONObject("viewName").optString(PropertyLanguage.getInstance().getCurrentCode(context).toLowerCase()) : jsonObject.getString("viewName");
            }

            view.controls = RoomControlsControl.parseList(context, jsonObject.getString("controls"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
