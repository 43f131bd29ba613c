/*
 * Fills a section detail model from JSON: titles, images and cancel text, then contact flags
 * through readContactFlags, the lead time, and five background image sizes stored in
 * CommonRequestInfo fields. Any JSONException ends parsing, and the partly filled object is
 * returned.
 */
package com.tornelia.icedroidplus.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionDetailInfo extends CommonRequestInfo {
    public String detailTitle;
    public String detailSubTitle;
    public String confirmTitle;
    public String confirmSubTitle;
    public String detailImage;
    public String sponsorImage;
    public String cancelMinutes;
    public String cancelMinutesAlt;
    public int leadTime;

    public static SectionDetailInfo fromJson(String json) {
        SectionDetailInfo object = new SectionDetailInfo();

        try {
            JSONObject jsonObject = new JSONObject(json);
            object.detailTitle = jsonObject.getString("DetailTitle");
            object.detailSubTitle = jsonObject.getString("DetailSubTitle");
            object.confirmTitle = jsonObject.getString("ConfirmTitle");
            object.confirmSubTitle = jsonObject.getString("ConfirmSubTitle");
            object.detailImage = jsonObject.getString("DetailImage");
            object.sponsorImage = jsonObject.getString("SponsorImage");
            object.cancelMinutes = jsonObject.getString("CancelMinutes");
            object.cancelMinutesAlt = jsonObject.getString("CancelMinutes");
            // readContactFlags returns the object that parsing continues with, so its result
            // replaces the local reference.
            object = (SectionDetailInfo) readContactFlags(jsonObject, object);

            String leadTimeStr = jsonObject.getString("LeadTime");
            // An empty LeadTime gives 0, and text such as "45" gives 45. Non-numeric text throws
            // NumberFormatException, which the JSONException catch does not handle.
            if (leadTimeStr != null && !leadTimeStr.isEmpty()) {
                object.leadTime = Integer.parseInt(leadTimeStr);
            } else {
                object.leadTime = 0;
            }
            // BackgroundImages must be an object holding all five size keys. A missing key leaves
            // the sizes read after it unset.
            object.originalImage = jsonObject.getJSONObject("BackgroundImages").getString("original");
            object.xLargeImage = jsonObject.getJSONObject("BackgroundImages").getString("x_large");
            object.largeImage = jsonObject.getJSONObject("BackgroundImages").getString("large");
            object.mediumImage = jsonObject.getJSONObject("BackgroundImages").getString("medium");
            object.smallImage = jsonObject.getJSONObject("BackgroundImages").getString("small");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
