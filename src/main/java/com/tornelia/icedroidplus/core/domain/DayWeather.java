/*
 * Turns a JSON array of daily forecasts into DayWeather objects that hold maximum and minimum
 * temperature, weather type, icon and location as strings. The whole array is logged once for each
 * day parsed.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayWeather
{

    public String maxTemperature;
    public String minTemperature;
    public String weatherType;
    public String weatherIcon;
    public String location;

    public DayWeather()
    {
    }

    public static List parseWeatherDays(String s)
    {
        List list = new ArrayList();
        try
        {
            JSONArray jsonarray = new JSONArray(s);
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                DayWeather dayweather = new DayWeather();
                dayweather.maxTemperature = jsonobject.getString("MaxT");
                // An empty MaxT is replaced with "0.0", and MinT gets the same treatment below, so
                // neither is left empty.
                if(dayweather.maxTemperature.isEmpty())
                    dayweather.maxTemperature = "0.0";
                dayweather.minTemperature = jsonobject.getString("MinT");
                if(dayweather.minTemperature.isEmpty())
                    dayweather.minTemperature = "0.0";
                dayweather.weatherType = jsonobject.getString("weatherType");
                dayweather.weatherIcon = jsonobject.getString("WeatherIcon");
                // isNull is true for both an absent key and a JSON null, so either case leaves
                // location as an empty string rather than null.
                if(!jsonobject.isNull("Location"))
                    dayweather.location = jsonobject.optString("Location", "");
                else
                    dayweather.location = "";
                // A day is added only after every key is read, so a day missing a required key is
                // left out; the exception also ends the loop, keeping only the days before it.
                list.add(dayweather);
                IceLogger.debug("DayWeather", jsonarray.toString());
            }

        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return list;
    }
}
