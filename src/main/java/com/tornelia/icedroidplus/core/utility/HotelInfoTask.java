/*
 * Posts a null body to the getHotelInfo web method and maps the JSON reply onto the
 * HotelInformation singleton. It then copies the name, coordinates, radius and reminder flag into
 * IceCache. Session.hotelLoaded is set and dispatchCreated is called even when the request fails,
 * so a failed hotel call never holds back the created event.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This will load hotel information.
 */
final class HotelInfoTask extends AsyncTask<Object, Object, Object> {

    final Context context;

    HotelInfoTask(Context context) {
        this.context = context;
    }

    @Override protected final Object doInBackground(Object[] params) {

        HotelInformation info = HotelInformation.getInstance();
        Context context = this.context;

        // call service web method to load the hotel information
        ServiceResponse response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getHotelInfo", (String)null);

        // only update if the service succeeded
        if (response.isSuccess()) {

            // map out the JSON to this part of the domain
            String json = response.body;
            // getString throws JSONException on any missing key, which skips every later
            // assignment; fields assigned before that key keep their new values.
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                info.typeName = jsonObject.getString("__type");
                info.venueName = jsonObject.getString("HotelName");
                info.hotelCountry = jsonObject.getString("HotelCountry");
                info.hotelAddress = jsonObject.getString("HotelAddress");
                info.hotelCity = jsonObject.getString("HotelCity");
                info.hotelState = jsonObject.getString("HotelState");
                info.hotelZip = jsonObject.getString("HotelZip");
                info.hotelLevel = jsonObject.getString("HotelLevel");
                info.hotelType = jsonObject.getString("HotelType");
                info.hotelSize = jsonObject.getString("HotelSize");
                info.loginTimeout = jsonObject.getString("LoginTimeOut");
                info.logoUrl = jsonObject.getString("HotelLogo");
                info.timeZoneId = jsonObject.getString("HotelTimeZoneOffset");
                // A missing reminder flag becomes false and a missing price becomes the empty
                // string, so neither key can abort the parse.
                info.appUseReminder = jsonObject.optBoolean("AppUseReminder", false);
                info.premiumPrice = jsonObject.optString("premiumUnlockPrice");

                // LoginTimeOut is in minutes, so "15" gives 15 * 60 * 1000 = 900000 ms.
                if(!Utility.isBlank(info.loginTimeout)) {
                    info.timeoutDelayMillis = Integer.parseInt(info.loginTimeout) * 60 * 1000;
                }

                // replace the UTC string and strip off the extra digits at the end
                if(info.timeZoneId.contains("-")) {
                    // For example, "UTC-05:00:00" becomes "GMT-05:00:00" and is cut to
                    // "GMT-05:00", while "UTC05:00:00" takes the else branch and becomes
                    // "GMT+05:00". The result must be at least 9 characters long or substring
                    // throws.
                    info.timeZoneId = info.timeZoneId.replace("UTC", "GMT").substring(0, 9);
                } else {
                    info.timeZoneId = info.timeZoneId.replace("UTC", "GMT+").substring(0, 9);
                }

                // For "40.7, -74.0" the trimmed parts give 40.7 and -74.0; a value without a comma
                // leaves the earlier latitude and longitude in place.
                String coordinates = jsonObject.getString("Coordinates");
                if(!Utility.isBlank(coordinates)) {
                    if(coordinates.contains(",")) {
                        String[] coords = coordinates.split(",");
                        info.latitude = Double.parseDouble(coords[0].trim());
                        info.longitude = Double.parseDouble(coords[1].trim());
                    }
                }

                info.radius = jsonObject.getInt("Radius");

            } catch (JSONException error) {
                error.printStackTrace();
            }

            // save any of the latitude and longitudes and set ice cache from this response
            IceCache.setString(context, "hotelName", HotelInformation.getInstance().venueName);
            IceCache.setFloat(context, "hotelLat", (float) HotelInformation.getInstance().latitude);
            IceCache.setFloat(context, "hotelLng", (float) HotelInformation.getInstance().longitude);
            IceCache.setFloat(context, "hotelRad", HotelInformation.getInstance().radius);
            IceCache.setBoolean(context, "hotelAppReminder", HotelInformation.getInstance().appUseReminder);
        }

        Session.getInstance().hotelLoaded = true;
        Session.dispatchCreated(Session.getInstance());

        return null;
    }
}
