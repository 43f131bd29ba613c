/*
 * Builds a room's control configuration from JSON: its number, its name, and the views that
 * RoomControlsView.parseViews builds with the given Context.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomControlsConfiguration {

    public String roomNumber;
    public String roomName;
    public List<RoomControlsView> views;

    /**
     * Returns null when roomNumber is absent. If roomName or views is missing, the exception is
     * logged and the object comes back with only roomNumber set.
     */
    public static RoomControlsConfiguration fromJson(Context context, JSONObject jsonObject) {
        RoomControlsConfiguration rooms = null;

        try {
            if (jsonObject.has("roomNumber")) {
                rooms = new RoomControlsConfiguration();
                rooms.roomNumber = jsonObject.getString("roomNumber");
                rooms.roomName = jsonObject.getString("roomName");
                rooms.views = RoomControlsView.parseViews(context, jsonObject.getString("views"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return rooms;
    }
}
