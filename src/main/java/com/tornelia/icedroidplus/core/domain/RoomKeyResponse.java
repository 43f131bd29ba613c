/*
 * Base room key reply holding a status code and a message. fromJson reads both, and isSuccess
 * tests the status.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.enums.RoomKeyResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomKeyResponse {

    public String message;
    public RoomKeyResponseStatus status;

    public static RoomKeyResponse fromJson(String json) {
        RoomKeyResponse object = new RoomKeyResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            object.status = RoomKeyResponseStatus.fromCode(jsonObject.getInt("Status"));
            object.message = jsonObject.getString("Message");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public final boolean isSuccess() {
        // A null status counts as not successful; parsing leaves status null when it fails before
        // Status is read.
        return status != null && status.equals(RoomKeyResponseStatus.SUCCESS);
    }
}
