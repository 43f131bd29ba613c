/*
 * Carries the background image URLs in five sizes and the two contact flags shared by
 * request-style info objects, and reads those flags from a JSON object.
 */
package com.tornelia.icedroidplus.core.domain;

import org.json.JSONObject;

public class CommonRequestInfo
{
    public String originalImage;
    public String xLargeImage;
    public String largeImage;
    public String mediumImage;
    public String smallImage;
    public boolean contactRequired;
    public boolean contactActive;

    public CommonRequestInfo()
    {
    }

    /**
     * Absent keys leave both flags false; the same object is returned so that subclasses can cast
     * it back.
     */
    protected static CommonRequestInfo readContactFlags(JSONObject jsonobject, CommonRequestInfo commonrequestinfo)
    {
        commonrequestinfo.contactActive = jsonobject.optBoolean("ContactActive", false);
        commonrequestinfo.contactRequired = jsonobject.optBoolean("ContactRequired", false);
        return commonrequestinfo;
    }
}
