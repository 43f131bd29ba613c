/*
 * Turns a JSON array of floor plans into FloorPlanInfo objects, parsing each element's string form
 * as its own object. Each plan carries its titles, description, a detail image and five image
 * sizes from the nested Images object.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorPlanInfo
{

    public String floorPlanName;
    public String mainTitle;
    public String subTitle;
    public String planDescription;
    public String detailImage;
    public String originalImage;
    public String xLargeImage;
    public String largeImage;
    public String mediumImage;
    public String smallImage;

    public FloorPlanInfo()
    {
    }

    /**
     * An element that cannot be read stops the loop, keeping only the plans before it; a failure
     * inside one plan is handled by parseFloorPlan and does not stop the loop.
     */
    public static List parseFloorPlans(String s)
    {
        List list = new ArrayList();
        try
        {
            JSONArray jsonarray = new JSONArray(s);
            for(int i = 0; i < jsonarray.length(); i++)
                list.add(parseFloorPlan(jsonarray.getString(i)));

        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return list;
    }

    /**
     * Never returns null. If Images is absent, the text fields and detail image are kept and all
     * five image sizes stay null; a missing size key leaves it and the sizes after it null.
     */
    private static FloorPlanInfo parseFloorPlan(String s)
    {
        FloorPlanInfo floorplaninfo = new FloorPlanInfo();
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            floorplaninfo.floorPlanName = jsonobject.getString("FloorPlanName");
            floorplaninfo.mainTitle = jsonobject.getString("MainTitle");
            floorplaninfo.subTitle = jsonobject.getString("SubTitle");
            floorplaninfo.planDescription = jsonobject.getString("PlanDescription");
            floorplaninfo.detailImage = jsonobject.getString("DetailImage");
            floorplaninfo.originalImage = jsonobject.getJSONObject("Images").getString("original");
            floorplaninfo.xLargeImage = jsonobject.getJSONObject("Images").getString("x_large");
            floorplaninfo.largeImage = jsonobject.getJSONObject("Images").getString("large");
            floorplaninfo.mediumImage = jsonobject.getJSONObject("Images").getString("medium");
            floorplaninfo.smallImage = jsonobject.getJSONObject("Images").getString("small");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return floorplaninfo;
    }
}
