/*
 * Turns a JSON array of events into EventInfo objects, re-parsing each element's string form as
 * its own object. Start and end times are kept as separate hour, minute and AM/PM strings, which
 * EventInfoRow joins for display.
 */
package com.tornelia.icedroidplus.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo
{

    public String title;
    public String subTitle;
    public String company;
    public String companyImage;
    public String eventFunction;
    public String eventLocation;
    public String eventDate;
    public String startHour;
    public String startMinute;
    public String startAmPm;
    public String endHour;
    public String endMinute;
    public String endAmPm;

    public EventInfo()
    {
    }

    /**
     * A failure on the array itself, or on reading an element, stops the loop, so the list keeps
     * only the events before it. A missing key inside an event does not stop the loop, since
     * parseEvent handles that.
     */
    public static List parseEvents(String s)
    {
        List list = new ArrayList();
        try
        {
            JSONArray jsonarray = new JSONArray(s);
            for(int i = 0; i < jsonarray.length(); i++)
                list.add(parseEvent(jsonarray.getString(i)));

        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return list;
    }

    /**
     * Never returns null. On a missing key the exception is printed and the fields from that key
     * onward stay null; for example, an event without StartHour also lacks every later time field.
     */
    private static EventInfo parseEvent(String s)
    {
        EventInfo eventinfo = new EventInfo();
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            eventinfo.title = jsonobject.getString("Title");
            eventinfo.subTitle = jsonobject.getString("SubTitle");
            eventinfo.company = jsonobject.getString("Company");
            eventinfo.companyImage = jsonobject.getString("CompanyImage");
            eventinfo.eventFunction = jsonobject.getString("EventFunction");
            eventinfo.eventLocation = jsonobject.getString("EventLocation");
            eventinfo.eventDate = jsonobject.getString("EventDate");
            eventinfo.startHour = jsonobject.getString("StartHour");
            eventinfo.startMinute = jsonobject.getString("StartMinute");
            eventinfo.startAmPm = jsonobject.getString("StartAMPM");
            eventinfo.endHour = jsonobject.getString("EndHour");
            eventinfo.endMinute = jsonobject.getString("EndMinute");
            eventinfo.endAmPm = jsonobject.getString("EndAMPM");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return eventinfo;
    }
}
