/*
 * Holds one engineering item's name and id, read from a JSON object; because the class is
 * Serializable, items can be passed as serialized Java objects.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineeringItem
    implements Serializable
{

    public String itemName;
    public String itemId;

    public EngineeringItem()
    {
    }

    /**
     * The item is created before any key is read, so a missing ItemName or ItemId is logged and a
     * partly filled item is returned, never null.
     */
    public static EngineeringItem parseEngineeringItem(JSONObject jsonobject)
    {
        EngineeringItem engineeringitem = null;
        try
        {
            engineeringitem = new EngineeringItem();
            engineeringitem.itemName = jsonobject.getString("ItemName");
            engineeringitem.itemId = jsonobject.getString("ItemId");
        }
        catch(JSONException jsonexception)
        {
            IceLogger.error("EngineeringItem", jsonexception.getMessage());
        }
        return engineeringitem;
    }
}
