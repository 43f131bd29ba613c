/*
 * Parses one airline JSON object into its airline code, IATA and ICAO codes, and name.
 */
package com.tornelia.icedroidplus.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightHistoryAirlineInfo
{

    public String airlineCode;
    public String iataCode;
    public String icaoCode;
    public String name;

    public FlightHistoryAirlineInfo()
    {
    }

    /**
     * Never returns null. If the string is not an object or a key is missing, the exception is
     * printed and the fields from that point onward stay null.
     */
    public static FlightHistoryAirlineInfo parseAirline(String s)
    {
        FlightHistoryAirlineInfo flighthistoryairlineinfo = new FlightHistoryAirlineInfo();
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            flighthistoryairlineinfo.airlineCode = jsonobject.getString("AirlineCode");
            flighthistoryairlineinfo.iataCode = jsonobject.getString("IATACode");
            flighthistoryairlineinfo.icaoCode = jsonobject.getString("ICAOCode");
            flighthistoryairlineinfo.name = jsonobject.getString("Name");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return flighthistoryairlineinfo;
    }
}
