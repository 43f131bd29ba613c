/*
 * Parses one airline section object into a PassBoardingInfo, including its nested list of
 * PassBoardingDetail entries, and then passes it through GenericMenu.fillFromJson.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassBoardingInfo extends GenericMenu {

    public List<PassBoardingDetail> details;

    /**
     * Errors reach the caller: a missing key, or a SectionTitle that Utility.isBlank rejects,
     * throws JSONException instead of returning a partial object.
     */
    public static PassBoardingInfo parse(String json) throws JSONException {
        PassBoardingInfo info;
        JSONObject jsonObject = new JSONObject(json);

        if (!Utility.isBlank(jsonObject.getString("SectionTitle"))) {
            info = new PassBoardingInfo();
            info.link = jsonObject.getString("SectionTitle");
            info.description = jsonObject.getString("SectionTitle");
            info.url = "Airline Information";
            info.color = jsonObject.getString("BackgroundImage");
            info.icon = jsonObject.getString("SectionDescription");
            // Problems inside the detail array are absorbed by PassBoardingDetail.parseList rather
            // than thrown here.
            info.details = PassBoardingDetail.parseList(jsonObject.getString("PassBoardingDetail"));
        } else {
            throw new JSONException("PassBoardingInfo contains null fields.");
        }

        return (PassBoardingInfo) GenericMenu.fillFromJson(jsonObject, info);
    }
}
