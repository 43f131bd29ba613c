/*
 * Parses one destination airport JSON object into its codes, name and place fields, reading the
 * same eight keys in the same order as FlightHistoryOriginInfo.parseOrigin.
 */
package com.tornelia.icedroidplus.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightHistoryDestinationInfo
{

    public String airportCode;
    public String faaCode;
    public String iataCode;
    public String icaoCode;
    public String name;
    public String city;
    public String state;
    public String country;

    public FlightHistoryDestinationInfo()
    {
    }

    /**
     * Never returns null. Input that is not a JSON object leaves all eight fields null, and a
     * missing key such as FAACode leaves it and every later field null while AirportCode is kept.
     */
    public static FlightHistoryDestinationInfo parseDestination(String s)
    {
        FlightHistoryDestinationInfo flighthistorydestinationinfo = new FlightHistoryDestinationInfo();
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            flighthistorydestinationinfo.airportCode = jsonobject.getString("AirportCode");
            flighthistorydestinationinfo.faaCode = jsonobject.getString("FAACode");
            flighthistorydestinationinfo.iataCode = jsonobject.getString("IATACode");
            flighthistorydestinationinfo.icaoCode = jsonobject.getString("ICAOCode");
            flighthistorydestinationinfo.name = jsonobject.getString("Name");
            flighthistorydestinationinfo.city = jsonobject.getString("City");
            flighthistorydestinationinfo.state = jsonobject.getString("State");
            flighthistorydestinationinfo.country = jsonobject.getString("Country");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return flighthistorydestinationinfo;
    }
}
