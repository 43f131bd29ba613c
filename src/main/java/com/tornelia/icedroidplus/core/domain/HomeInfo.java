/*
 * Fetches home-screen data, namely the welcome message, weather zip and background images, from
 * the ICS web service, and keeps it in one shared instance. load posts the language and device as
 * JSON to getHomeInfo and, on a successful response, fills the fields, handing the image array
 * text to HomeImageInfo.parseList. getImageUrl then reads one image's extra-large URL by its
 * position in that sorted list.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;

import org.json.JSONObject;

public class HomeInfo {

    public String welcomeMessage;
    public String weatherZip;
    public List homeImages;

    private static HomeInfo instance;

    public static HomeInfo getInstance() {
        if(instance == null) {
            instance = new HomeInfo();
        }
        return instance;
    }

    /**
     * Returns null when no images are loaded or the chosen URL is blank. index is not
     * range-checked, so it must be below homeImages.size() or get throws
     * IndexOutOfBoundsException.
     */
    public final String getImageUrl(int index) {
        String xLargeImage = null;
        if(homeImages != null) {
            if(homeImages.size() > 0) {
                IceLogger.debug("HomeInfo", "retrieving image: "+((HomeImageInfo)homeImages.get(index)).xLargeImage);
                if(!Utility.isBlank(((HomeImageInfo)homeImages.get(index)).xLargeImage))
                    xLargeImage = ((HomeImageInfo)homeImages.get(index)).xLargeImage;
            }
        }
        return xLargeImage;
    }

    /**
     * On an unsuccessful response every field keeps its previous value. On a parse error, only the
     * fields assigned before the failing key are updated, and the exception is printed.
     */
    public final void load(String languageId) {
        JSONBuilder jsonBuilder = new JSONBuilder();
        jsonBuilder.put("languageId", languageId);
        jsonBuilder.put("device", "android");
        // The endpoint path is appended directly to icsUrlNormalized with no separator added.
        ServiceResponse response = Utility.postJson(new StringBuilder().append(GlobalSettings.getInstance().icsUrlNormalized).append("WSSystemFunction.asmx/getHomeInfo").toString(), new StringBuilder().append(jsonBuilder.toString()).toString());
        if(response.isSuccess()) {
            String json = response.body;
            try {
                JSONObject parentObj = new JSONObject(json);
                welcomeMessage = parentObj.getString("WelcomeMessage");
                weatherZip = parentObj.getString("WeatherZip");
                homeImages = HomeImageInfo.parseList(parentObj.getString("HomeImageInfo"));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

}
