package com.tornelia.icedroidplus.core.utility;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Loads guest user information from the server.
 */
public class GuestUserInfoStorage {

	
	/**
	 * Sends a guest user info request using the given properties.
	 */
	public static boolean loadUserAccess(GuestReservation reservation, String baseUrl, String languageId) {
		// Any exception is printed and reported as false.
		try {
			// The request body lists the elements in this order.
			XMLBuilder xmlBuilder = new XMLBuilder();
			
			xmlBuilder.appendElement("GNR", reservation.gnr);
			xmlBuilder.appendElement("ReservationID", reservation.reservationId);
			xmlBuilder.appendElement("AccessCode", reservation.accessCode);
			xmlBuilder.appendElement("FirstName", reservation.firstName);
			xmlBuilder.appendElement("LastName", reservation.lastName);
			xmlBuilder.appendElement("CheckIn", reservation.checkIn);
			xmlBuilder.appendElement("CheckOut", reservation.checkOut);
			xmlBuilder.appendElement("LanguageId", languageId);
			xmlBuilder.appendElement("Device", GlobalSettings.getInstance().resolvedDeviceName);
			
			//Request the user access for the reservation.
			ServiceResponse response = Utility.postXml(baseUrl + "WSGuestUser.asmx/getUserAccess", xmlBuilder.toString());

			//If we have a successful response, pass the info to the guest user info.
			if(response.isSuccess()) {
				//Parse the XML response as JSON.
				String guestJson = guestUserInfoJson(response.body);
				IceLogger.debug("GuestUserInfoStorage", guestJson);
				GuestUserInfo.getInstance().update(guestJson);
				return true;
			} else {
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The children of the reply's GuestUserInfo element as the text of a JSON object whose values
	 * are their texts.
	 */
	static String guestUserInfoJson(String xml) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		JSONObject json = new JSONObject();
		boolean inside = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (inside) {
					json.put(parser.getName(), parser.nextText());
				} else {
					inside = parser.getName().equals("GuestUserInfo");
				}
			} else if (event == XmlPullParser.END_TAG && parser.getName().equals("GuestUserInfo")) {
				break;
			}
		}
		return json.toString();
	}
	
    /**
     * Load a guest user. This will return whether the call was successful or not.
     */
    public static boolean loadGuestUser(String languageId) {
        // Stays false if anything throws before the response is checked.
        boolean isSuccessful = false;
        try {
            JSONBuilder jsonBuilder = new JSONBuilder();

            //Add the request fields.
            jsonBuilder.put("languageId", languageId);
            jsonBuilder.put("device", GlobalSettings.getInstance().resolvedDeviceName);
            // JSONBuilder turns a null sid into an empty string, so every key is always present in
            // the body.
            jsonBuilder.put("loginId", "");
            jsonBuilder.put("password", "");
            jsonBuilder.put("sid", GlobalSettings.getInstance().userSid);

            // Unlike loadUserAccess, this takes its URL from GlobalSettings and posts JSON rather
            // than XML.
            ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSGuestUser.asmx/getUser", jsonBuilder.toString());

            //Deserialize the user information.
            if (response.isSuccess()) {
                // The raw body is passed to update here, whereas loadUserAccess passes a value
                // taken from the converted XML.
                GuestUserInfo.getInstance().update(response.body);
            }

            isSuccessful = response.isSuccess();
        } catch (Exception e) {
			e.printStackTrace();
        }
        return isSuccessful;
    }
	
	
}//Class.
