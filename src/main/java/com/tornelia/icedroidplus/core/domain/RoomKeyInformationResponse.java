/*
 * Fetches room information for a phone number and token and stores it in one shared instance
 * rather than returning it. Callers read the result through getInstance after fetchRoomInformation
 * finishes. Each call overwrites only the fields it reaches. Values from an earlier call therefore
 * remain when the request fails, the status is not success, or the room number is negative.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.enums.RoomKeyResponseStatus;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomKeyInformationResponse extends RoomKeyResponse {

    private static RoomKeyInformationResponse instance;

    /**
     * Both dates start at millisecond zero, so they are not null before a successful fetch.
     */
    public DateTime checkIn = new DateTime().withMillis(0L);
    public DateTime checkOut = new DateTime().withMillis(0L);
    public String hotelMessage;
    public String roomMessage;
    public int roomNumber;

    public static RoomKeyInformationResponse getInstance() {
        if (instance == null) {
            instance = new RoomKeyInformationResponse();
        }
        return instance;
    }

    public static void fetchRoomInformation(String phoneNumber, String token) {
        JSONBuilder params = new JSONBuilder();
        params.put("phoneNumber", phoneNumber);
        params.put("token", token);

        // The service path is appended directly to icsUrlNormalized, with no separator added.
        ServiceResponse serviceResponse = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "RoomKeyService.asmx/GetRoomInformation", params.toString());

        if (serviceResponse.isSuccess()) {
            RoomKeyInformationResponse info = getInstance();
            String body = serviceResponse.body;
            try {
                JSONObject jsonObject = new JSONObject(body);
                info.status = RoomKeyResponseStatus.fromCode(jsonObject.getInt("Status"));
                if (info.isSuccess()) {
                    info.roomNumber = jsonObject.getInt("RoomNumber");
                    // A negative room number keeps the new status and number but skips the
                    // messages and dates.
                    if (info.roomNumber >= 0) {
                        info.message = jsonObject.getString("Message");
                        info.hotelMessage = jsonObject.getString("HotelMessage");
                        info.roomMessage = jsonObject.getString("RoomMessage");
                        // CheckIn and CheckOut arrive as text in the "yyyy-MM-dd HH:mm:ss" pattern
                        // and are parsed by IceCalendarManager's formatter for that pattern.
                        info.checkIn = IceCalendarManager.forPatternInZone("yyyy-MM-dd HH:mm:ss").parseDateTime(jsonObject.getString("CheckIn"));
                        info.checkOut = IceCalendarManager.forPatternInZone("yyyy-MM-dd HH:mm:ss").parseDateTime(jsonObject.getString("CheckOut"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
