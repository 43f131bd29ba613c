/*
 * Keeps one shared weather snapshot, which refresh replaces by posting a five-day request to the
 * weather service and parsing the reply. getInstance creates an empty snapshot on first use, so
 * callers get an object even before any refresh.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfo
{
	private static WeatherInfo instance;
	public String currentTemp = "";
	public List<DayWeather> dayWeathers;
	public String summary = "";
	public String scale = "";

	public static WeatherInfo getInstance()
	{
		if (instance == null)
		{
			instance = new WeatherInfo();
		}
		return instance;
	}

	private static WeatherInfo fromJson(String json)
	{
		WeatherInfo weather = new WeatherInfo();
		try
		{
			JSONObject obj = new JSONObject(json);

			weather.currentTemp = obj.getString("CurrentT");

			// An empty current temperature is shown as "0.0" rather than blank.
			if (weather.currentTemp.isEmpty())
			{
				weather.currentTemp = "0.0";
			}

			weather.scale = obj.getString("Scale");

			weather.dayWeathers = DayWeather.parseWeatherDays(obj.getString("Dayweathers"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return weather;
	}

	public static void refresh()
	{
		JSONBuilder data = new JSONBuilder();
		data.put("days", "5");

		ServiceResponse response = Utility.postJson(GlobalSettings
			.getInstance().icsUrlNormalized
			+ "WSSystemFunction.asmx/getWeather", data.toString());

		// A failed request leaves the previous snapshot in place.
		if (response.isSuccess())
		{
			instance = fromJson(response.body);
		}
	}
}
