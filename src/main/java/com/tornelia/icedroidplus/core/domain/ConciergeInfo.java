/*
 * Builds one ConciergeInfo from a JSON object. It holds the titles and labels for the request,
 * confirm and thanks screens, the contact flags, five background image sizes from
 * BackgroundImages, and the names of the selectable request types.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConciergeInfo extends CommonRequestInfo
{

    public String type;
    public String mainTitle;
    public String subTitle;
    public String conciergeImage;
    public String confirmTitle;
    public String confirmSubTitle;
    public String thanksTitle;
    public String thanksSubTitle;
    public String requestTypeLabel;
    public String requestCommentLabel;
    public String fieldDescription;
    /**
     * Item names taken from the RequestTypes entries, kept in input order.
     */
    public List requestTypes;

    public ConciergeInfo()
    {
    }

    /**
     * Returns null only when the string is not a JSON object. Any later failure, such as a missing
     * key, is caught, and the partly filled object is returned with the fields from that key
     * onward unset.
     */
    public static ConciergeInfo parseConcierge(String s)
    {
        ConciergeInfo conciergeinfo = null;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            conciergeinfo = new ConciergeInfo();
            conciergeinfo.type = jsonobject.getString("Type");
            conciergeinfo.mainTitle = jsonobject.getString("MainTitle");
            conciergeinfo.subTitle = jsonobject.getString("SubTitle");
            conciergeinfo.conciergeImage = jsonobject.getString("ConciergeImage");
            conciergeinfo.confirmTitle = jsonobject.getString("ConfirmTitle");
            conciergeinfo.confirmSubTitle = jsonobject.getString("ConfirmSubTitle");
            conciergeinfo.thanksTitle = jsonobject.getString("ThanksTitle");
            conciergeinfo.thanksSubTitle = jsonobject.getString("ThanksSubTitle");
            conciergeinfo.requestTypeLabel = jsonobject.getString("RequestTypeLabel");
            conciergeinfo.requestCommentLabel = jsonobject.getString("RequestCommentLabel");
            conciergeinfo.fieldDescription = jsonobject.getString("FieldDescription");
            // readContactFlags returns the same object it was given, so this cast always holds.
            conciergeinfo = (ConciergeInfo)readContactFlags(jsonobject, conciergeinfo);
            conciergeinfo.originalImage = jsonobject.getJSONObject("BackgroundImages").getString("original");
            conciergeinfo.xLargeImage = jsonobject.getJSONObject("BackgroundImages").getString("x_large");
            conciergeinfo.largeImage = jsonobject.getJSONObject("BackgroundImages").getString("large");
            conciergeinfo.mediumImage = jsonobject.getJSONObject("BackgroundImages").getString("medium");
            conciergeinfo.smallImage = jsonobject.getJSONObject("BackgroundImages").getString("small");
            JSONArray jsonarray = jsonobject.getJSONArray("RequestTypes");
            int i = jsonarray.length();
            // Sized to the array length; an entry without ItemName ends parsing and leaves the
            // list with only the names before it.
            conciergeinfo.requestTypes = new ArrayList(i);
            for(int j = 0; j < i; j++)
                conciergeinfo.requestTypes.add(jsonarray.getJSONObject(j).getString("ItemName"));

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return conciergeinfo;
    }
}
