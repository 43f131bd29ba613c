/*
 * Parses the open-door reply. The type, message and a byte payload are read only when the status
 * is success.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.enums.RoomKeyResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomKeyOpenDoorResponse extends RoomKeyResponse {
    public String dataType;
    public byte[] data;

    public static RoomKeyOpenDoorResponse fromOpenDoorJson(String json) {
        RoomKeyOpenDoorResponse object = new RoomKeyOpenDoorResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            object.status = RoomKeyResponseStatus.fromCode(jsonObject.getInt("Status"));
            // A failed status leaves dataType, message and data null.
            if (object.isSuccess()) {
                object.dataType = jsonObject.getString("type");
                object.message = jsonObject.getString("Message");
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // The payload arrives as a JSON array of integers. Each cast keeps the low eight
                // bits, so 200 becomes -56 and 256 becomes 0.
                object.data = new byte[dataArray.length()];
                for (int i = 0; i < dataArray.length(); i++) {
                    object.data[i] = (byte) dataArray.getInt(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
