/*
 * Parses one origin airport JSON object into airport, FAA, IATA and ICAO codes, plus name, city,
 * state and country strings.
 */
package com.tornelia.icedroidplus.core.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightHistoryOriginInfo
{

    public String airportCode;
    public String faaCode;
    public String iataCode;
    public String icaoCode;
    public String name;
    public String city;
    public String state;
    public String country;

    public FlightHistoryOriginInfo()
    {
    }

    /**
     * The object is made before parsing, so it is always returned. When a key such as City is
     * absent, the exception is printed and City, State and Country stay null.
     */
    public static FlightHistoryOriginInfo parseOrigin(String s)
    {
        FlightHistoryOriginInfo flighthistoryorigininfo = new FlightHistoryOriginInfo();
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            flighthistoryorigininfo.airportCode = jsonobject.getString("AirportCode");
            flighthistoryorigininfo.faaCode = jsonobject.getString("FAACode");
            flighthistoryorigininfo.iataCode = jsonobject.getString("IATACode");
            flighthistoryorigininfo.icaoCode = jsonobject.getString("ICAOCode");
            flighthistoryorigininfo.name = jsonobject.getString("Name");
            flighthistoryorigininfo.city = jsonobject.getString("City");
            flighthistoryorigininfo.state = jsonobject.getString("State");
            flighthistoryorigininfo.country = jsonobject.getString("Country");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return flighthistoryorigininfo;
    }
}
