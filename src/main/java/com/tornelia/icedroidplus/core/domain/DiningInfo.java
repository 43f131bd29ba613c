/*
 * Reads the nested DiningInfo object of a JSON response into a DiningInfo and fills the menu
 * fields it inherits. menuId mirrors the dining id, link and description both take the section
 * title, and url is set to one of two names according to ShowOnlyInfo.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DiningInfo extends GenericMenu
{

    public String sectionTitle;
    public String subTitle;
    public String sectionImage;
    public String sectionDescription;
    public String preOrderTitle;
    public String preOrderMainDescription;
    public String preOrderSubDescription;
    public String timeSelectionDescription;
    public String diningInfoId;
    public String showOnlyInfo;

    public DiningInfo()
    {
    }

    /**
     * Any JSONException, including a missing DiningInfo object or key, is logged and makes the
     * result null, even when some fields were already set.
     */
    public static DiningInfo parseDiningInfo(String s)
    {
        DiningInfo dininginfo = new DiningInfo();
        try
        {
            JSONObject jsonobject = (new JSONObject(s)).getJSONObject("DiningInfo");
            if(jsonobject != null)
            {
                dininginfo.sectionTitle = jsonobject.getString("SectionTitle");
                dininginfo.subTitle = jsonobject.getString("SubTitle");
                dininginfo.sectionImage = jsonobject.getString("SectionImage");
                dininginfo.sectionDescription = jsonobject.getString("SectionDescription");
                dininginfo.preOrderTitle = jsonobject.getString("PreOrderTitle");
                dininginfo.preOrderMainDescription = jsonobject.getString("PreOrderMainDescription");
                dininginfo.preOrderSubDescription = jsonobject.getString("PreOrderSubDescription");
                dininginfo.timeSelectionDescription = jsonobject.getString("TimeSelectionDescription");
                dininginfo.diningInfoId = jsonobject.getString("DiningInfoId");
                dininginfo.menuId = dininginfo.diningInfoId;
                dininginfo.showOnlyInfo = jsonobject.getString("ShowOnlyInfo");
                dininginfo.link = dininginfo.sectionTitle;
                dininginfo.description = dininginfo.sectionTitle;
                // ShowOnlyInfo "1" gives url "DiningInfo"; any other value, such as "0", gives
                // "DiningStore".
                if(dininginfo.showOnlyInfo.equalsIgnoreCase("1"))
                	dininginfo.url = "DiningInfo";
                else
                	dininginfo.url = "DiningStore";
                // Runs after the fields above, so any field it also sets replaces the value
                // assigned here.
                dininginfo = (DiningInfo)fillFromJson(jsonobject, dininginfo);
            }
        }
        catch(JSONException jsonexception)
        {
            IceLogger.error("DiningInfo", jsonexception.getMessage());
            dininginfo = null;
        }
        return dininginfo;
    }
}
