/*
 * Parses one service section from JSON: type, id, titles, images, confirmation text, system
 * function, lead time, and the five background image sizes inherited from CommonRequestInfo.
 * fromJson parses the text into an object and hands it to parse. Failures in either method are
 * logged through IceLogger with the exception message.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionInfo extends CommonRequestInfo {

    public String contentType;
    public String sectionId;
    public String sectionTitle;
    public String subTitle;
    public String serviceImage;
    public String sectionIcon;
    public int leadTime;
    public String confirmTitle;
    public String confirmSubTitle;
    public String systemFunction;

    /**
     * The object is created before any key is read, so parse never returns null. A missing key
     * returns the object with later fields unset.
     */
    private static SectionInfo parse(JSONObject jsonObject) {
        SectionInfo object = null;

        try {
            object = new SectionInfo();

            // contentType comes from the JSON "__type" key.
            object.contentType = jsonObject.getString("__type");
            object.sectionId = jsonObject.getString("SectionId");
            object.sectionTitle = jsonObject.getString("SectionTitle");
            object.subTitle = jsonObject.getString("SubTitle");
            object.serviceImage = jsonObject.getString("ServiceImage");
            object.sectionIcon = jsonObject.getString("SectionIcon");
            object.confirmTitle = jsonObject.getString("ConfirmTitle");
            object.confirmSubTitle = jsonObject.getString("ConfirmSubTitle");
            object.systemFunction = jsonObject.getString("SystemFunction");

            // An empty LeadTime gives 0, and "30" gives 30. Non-numeric text throws
            // NumberFormatException, which is caught neither here nor in fromJson.
            String leadTimeStr = jsonObject.getString("LeadTime");
            if (leadTimeStr != null && !leadTimeStr.isEmpty()) {
                object.leadTime = Integer.parseInt(leadTimeStr);
            } else {
                object.leadTime = 0;
            }
            object.originalImage = jsonObject.getJSONObject("BackgroundImages").getString("original");
            object.xLargeImage = jsonObject.getJSONObject("BackgroundImages").getString("x_large");
            object.largeImage = jsonObject.getJSONObject("BackgroundImages").getString("large");
            object.mediumImage = jsonObject.getJSONObject("BackgroundImages").getString("medium");
            object.smallImage = jsonObject.getJSONObject("BackgroundImages").getString("small");

        } catch (JSONException e) {
            IceLogger.error("SectionInfo", e.getMessage());
        }

        return object;
    }

    public static SectionInfo fromJson(String json) {
        SectionInfo object = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            object = SectionInfo.parse(jsonObject);
        } catch (JSONException e) {
            IceLogger.error("SectionInfo", e.getMessage());
        }
        // Null is returned only when the text itself is not a valid JSON object.
        return object;
    }
}
