/*
 * Holds the server's answer to an item availability or reservation request: a success flag,
 * reservation id, status, message, reservation time and, when offered, a list of available times.
 * fromJson fills it from JSON, turning date strings into DateTime values with
 * Utility.parseDotNetDate. writeToParcel and CREATOR pass it through a Parcel with matching field
 * order.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemAvailability implements Parcelable
{
	public boolean success;
	public String reservationId;
	public String status;
	public String message;
	public DateTime reservationTime;
	/**
	 * Holds DateTime values; it is null when the JSON had no usable "AvailableDateTimes".
	 */
	public List availableTimes;
	
	/**
	 * A JSONException stops filling and the partly built object is returned. isNull is true both
	 * for an absent key and for a JSON null, so in either case availableTimes stays null;
	 * otherwise each entry's "time" string becomes one DateTime.
	 */
	public static StoreItemAvailability fromJson(String json)
	{
		StoreItemAvailability sia = new StoreItemAvailability();
		
		try
		{
			JSONObject root = new JSONObject(json);
			
			sia.success = root.getBoolean("Success");
			sia.reservationId = root.getString("ReservationId");
			sia.status = root.getString("Status");
			sia.message = root.getString("Message");
			sia.reservationTime = Utility.parseDotNetDate(root.getString("ReservationTime"));
			
			// If Available Date/Times
			if (!root.isNull("AvailableDateTimes"))
			{
				JSONArray times = root.getJSONArray("AvailableDateTimes");
				sia.availableTimes = new ArrayList<DateTime>();
				
				for(int i=0;i<times.length();i++)
				{
					JSONObject time = times.getJSONObject(i);
					sia.availableTimes.add(Utility.parseDotNetDate(time.getString("time")));
				}
			}
		} 
		catch (JSONException e) { e.printStackTrace(); }
		
		return sia;
	}
	
	@Override
	public int describeContents() { return 0; }

	/**
	 * success is written as a one-element boolean array, and reservationTime, after a presence
	 * flag, as epoch milliseconds.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeBooleanArray(new boolean[] { success });
		dest.writeString(reservationId);
		dest.writeString(status);		
		dest.writeString(message);
		dest.writeByte((byte) (reservationTime != null ? 1 : 0));
		if (reservationTime != null) dest.writeLong(reservationTime.getMillis());
		// The list is written with Parcel's generic value writer, which the creator reads back
		// with readArrayList.
		dest.writeList(availableTimes);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
		public Object createFromParcel(Parcel in)
		{
			StoreItemAvailability sia = new StoreItemAvailability();
			// The length of 1 matches the one-element array that writeToParcel writes.
			boolean[] values = new boolean[1];
			in.readBooleanArray(values);
			sia.success = values[0];
			sia.reservationId = in.readString();
			sia.status = in.readString();
			sia.message = in.readString();
			// The time comes back from epoch milliseconds through new DateTime(long), which uses
			// the default time zone.
			sia.reservationTime = in.readByte() != 0 ? new DateTime(in.readLong()) : null;
			sia.availableTimes = in.readArrayList(DateTime.class.getClassLoader());
			return sia;
		}
        @Override
		public StoreItemAvailability[] newArray(int size) { return new StoreItemAvailability[size]; }
    };
}
