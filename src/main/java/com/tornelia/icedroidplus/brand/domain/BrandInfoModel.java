/*
 * Parses brand details (title, about text, logo, background image and whether to show a map) from
 * one JSON object into a new BrandInfo, which is stored in brandInfo and returned.
 */
package com.tornelia.icedroidplus.brand.domain;

import com.tornelia.icedroidplus.brand.base.BaseModel;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandInfoModel extends BaseModel {

    public BrandInfo brandInfo;

    /**
     * Each call replaces brandInfo. Blank or malformed json returns a BrandInfo with nothing
     * parsed, and a missing ShowMap reads as true.
     */
    public final BrandInfo parseBrandInfo(String json) {
        brandInfo = new BrandInfo();
        if (!Utility.isBlank(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                brandInfo.title = jsonObject.optString("Title");
                brandInfo.about = jsonObject.optString("About");
                brandInfo.logo = jsonObject.optString("Logo");
                brandInfo.backgroundImage = jsonObject.optString("BackgroundImage");
                brandInfo.showMap = jsonObject.optBoolean("ShowMap", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return brandInfo;
    }

}
