/*
 * Parses the device-confirmation reply into a token plus the status and message inherited from
 * RoomKeyResponse.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.enums.RoomKeyResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomKeyConfirmDeviceResponse extends RoomKeyResponse {
    public String token;

    public static RoomKeyConfirmDeviceResponse fromConfirmDeviceJson(String json) {
        RoomKeyConfirmDeviceResponse object = new RoomKeyConfirmDeviceResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Token is read first, so a reply without it leaves status null and isSuccess false.
            object.token = jsonObject.getString("Token");
            object.status = RoomKeyResponseStatus.fromCode(jsonObject.getInt("Status"));
            object.message = jsonObject.getString("Message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
