/*
 * Parses a JSON section description into a GenericInformation holding its type, title, name,
 * section image, four background image sizes and a list of subsections, each built by
 * GenericSubSection.fromJson. The result is kept in a static field shared by all calls, and
 * fromJson returns that field rather than a local object.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericInformation {
    // Section Title - Text
    public String sectionTitle;
    // Section Image - Image
    public String sectionImage;
    // Background images
    public String xLargeImage;
    public String largeImage;
    public String mediumImage;
    public String smallImage;
    // SubSections
    public ArrayList<GenericSubSection> subSections;
    // SectionName - Text
    public String sectionName;
    // __type - Text
    public String type;

    // the most recently parsed instance
    static GenericInformation instance;

    /**
     * If the text is not a JSON object, the error is logged and instance is not reassigned, so the
     * previous call's result comes back (null on the first call). A later failure returns the new
     * instance with the fields after the failing key left null.
     */
    public static GenericInformation fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            instance = new GenericInformation();
            instance.type = obj.getString("__type");
            instance.sectionTitle = obj.getString("SectionTitle");
            instance.sectionName = obj.getString("SectionName");
            instance.sectionImage = obj.getString("SectionImage");
            // Each size is read with getString, so a missing BackgroundImages object or size key
            // throws and ends parsing there.
            instance.xLargeImage = obj.getJSONObject("BackgroundImages").getString("x_large");
            instance.largeImage = obj.getJSONObject("BackgroundImages").getString("large");
            instance.mediumImage = obj.getJSONObject("BackgroundImages").getString("medium");
            instance.smallImage = obj.getJSONObject("BackgroundImages").getString("small");
            JSONArray sectionList = obj.getJSONArray("SubSections");
            // Each array element is read as a string and parsed again by
            // GenericSubSection.fromJson, and the list is pre-sized to the element count.
            instance.subSections = new ArrayList<GenericSubSection>(sectionList.length());
            for(int i = 0; i < sectionList.length(); i++) {
                instance.subSections.add(GenericSubSection.fromJson(sectionList.getString(i)));
            }
        } catch(JSONException e) {
            IceLogger.error("GenericInformation", e.getMessage());
        }
        return instance;
    }
}
