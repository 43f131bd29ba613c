/*
 * Turns a JSON array of section objects into PassBoardingDetail menu entries. A few section keys
 * go onto GenericMenu fields, and GenericMenu.fillFromJson fills the rest.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassBoardingDetail extends GenericMenu {

    /**
     * A JSONException, including a missing key in one element, ends the loop and returns the
     * entries parsed before it.
     */
    public static List<PassBoardingDetail> parseList(String json) {
        List<PassBoardingDetail> passBoardingDetails = new ArrayList<PassBoardingDetail>();

        try {
            JSONObject jsonObject = null;
            JSONArray jsonPassBoardingDetails = new JSONArray(json);

            for (int i = 0; i < jsonPassBoardingDetails.length(); i++) {
                jsonObject = jsonPassBoardingDetails.getJSONObject(i);

                PassBoardingDetail detail = new PassBoardingDetail();
                detail.menuId = jsonObject.getString("SectionId");
                // SectionTitle feeds both link and description, while url is a fixed label rather
                // than a JSON value.
                detail.link = jsonObject.getString("SectionTitle");
                detail.description = jsonObject.getString("SectionTitle");
                detail.target = jsonObject.getString("SectionLink");
                detail.url = "Link";

                // fillFromJson receives the half-filled detail, and its result is cast back, so it
                // has to return a PassBoardingDetail.
                passBoardingDetails.add((PassBoardingDetail) fillFromJson(jsonObject, detail));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return passBoardingDetails;
    }
}
