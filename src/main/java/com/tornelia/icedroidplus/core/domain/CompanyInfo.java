/*
 * Turns a JSON array of company menu entries into CompanyInfo objects, parsing each element's
 * string form as a separate object and moving all-events entries ahead of the others.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfo
{

    public String menuId;
    public String menuName;
    public String menuImage;
    public boolean allEvent;

    public CompanyInfo()
    {
    }

    /**
     * If a later element fails to parse, the exception stops the loop and the list holds only the
     * entries read before it. With several all-events entries, each new one goes to index 0, so
     * they end up in reverse input order.
     */
    public static List parseCompanies(String s)
    {
        List list = new ArrayList();
        try
        {
            JSONArray jsonarray = new JSONArray(s);
            for(int i = 0; i < jsonarray.length(); i++)
            {
                CompanyInfo companyinfo = parseCompany(jsonarray.getString(i));
                // The all-events entry is placed at the front of the list
                if(companyinfo.allEvent)
                {
                    list.add(0, companyinfo);
                } else
                {
                    list.add(companyinfo);
                }
            }

        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return list;
    }

    /**
     * A missing key leaves that field and all later ones unset, but the object is still returned;
     * allEvent stays false unless IsAllEvent reads as 1.
     */
    private static CompanyInfo parseCompany(String s)
    {
        CompanyInfo companyinfo = new CompanyInfo();
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            companyinfo.menuId = jsonobject.getString("MenuId");
            companyinfo.menuName = jsonobject.getString("MenuName");
            companyinfo.menuImage = jsonobject.getString("MenuImage");
            companyinfo.allEvent = jsonobject.getInt("IsAllEvent") == 1;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return companyinfo;
    }
}
