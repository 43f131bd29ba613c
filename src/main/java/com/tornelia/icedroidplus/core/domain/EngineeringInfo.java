/*
 * Builds an EngineeringInfo from a JSON object: section titles, icon and image, confirm texts,
 * system function, contact flags, a lead time, the list of engineering items and five background
 * image sizes. Items are handed to EngineeringItem.parseEngineeringItem, one per array entry.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineeringInfo extends SectionInfo
{

    /**
     * Stays null when EngineeringItems is absent or JSON null.
     */
    public List<EngineeringItem> engineeringItems;

    public EngineeringInfo()
    {
    }

    /**
     * Returns null only when the string is not a JSON object. A later JSONException is logged, and
     * the partly filled object is returned with the fields from the failing key onward unset.
     */
    public static EngineeringInfo parseEngineeringInfo(String s)
    {
        EngineeringInfo engineeringinfo = null;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            engineeringinfo = new EngineeringInfo();
            engineeringinfo.contentType = jsonobject.getString("__type");
            engineeringinfo.sectionId = jsonobject.getString("SectionId");
            engineeringinfo.sectionTitle = jsonobject.getString("SectionTitle");
            engineeringinfo.subTitle = jsonobject.getString("SubTitle");
            engineeringinfo.serviceImage = jsonobject.getString("ServiceImage");
            engineeringinfo.sectionIcon = jsonobject.getString("SectionIcon");
            engineeringinfo.confirmTitle = jsonobject.getString("ConfirmTitle");
            engineeringinfo.confirmSubTitle = jsonobject.getString("ConfirmSubTitle");
            engineeringinfo.systemFunction = jsonobject.getString("SystemFunction");
            // The same object comes back, so this cast holds.
            engineeringinfo = (EngineeringInfo)readContactFlags(jsonobject, engineeringinfo);
            String s1 = jsonobject.getString("LeadTime");
            // LeadTime must be empty or a decimal integer string: "" gives 0 and "12" gives 12.
            if(s1 == null || s1.isEmpty())
                engineeringinfo.leadTime = 0;
            else
                engineeringinfo.leadTime = Integer.parseInt(s1);
            if(!jsonobject.isNull("EngineeringItems"))
            {
                JSONArray jsonarray = jsonobject.getJSONArray("EngineeringItems");
                // Each entry becomes one item in array order; parseEngineeringItem never returns
                // null, so the list holds a non-null item for every entry.
                engineeringinfo.engineeringItems = new ArrayList(jsonarray.length());
                for(int i = 0; i < jsonarray.length(); i++)
                    engineeringinfo.engineeringItems.add(EngineeringItem.parseEngineeringItem(jsonarray.getJSONObject(i)));

            }
            engineeringinfo.originalImage = jsonobject.getJSONObject("BackgroundImages").getString("original");
            engineeringinfo.xLargeImage = jsonobject.getJSONObject("BackgroundImages").getString("x_large");
            engineeringinfo.largeImage = jsonobject.getJSONObject("BackgroundImages").getString("large");
            engineeringinfo.mediumImage = jsonobject.getJSONObject("BackgroundImages").getString("medium");
            engineeringinfo.smallImage = jsonobject.getJSONObject("BackgroundImages").getString("small");
        }
        catch(JSONException jsonexception)
        {
            IceLogger.error("EngineeringInfo", jsonexception.getMessage());
        }
        return engineeringinfo;
    }
}
