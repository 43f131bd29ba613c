/*
 * A named serving period with start and end time strings, parsed from JSON with one leading zero
 * trimmed from each time. It travels through a Parcel as three strings, and equality compares only
 * the period.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StoreMenuTime implements Parcelable
{
	public String period;
	public String startTime;
	public String endTime;
	
	public StoreMenuTime() {}
	
	public StoreMenuTime(Parcel in)
	{
		period = in.readString();
		startTime = in.readString();
		endTime = in.readString();
	}
	
	/**
	 * Any exception while parsing is printed and the partly filled time is returned.
	 */
	public static StoreMenuTime parse(String menuTimeJson)
	{
		StoreMenuTime time = new StoreMenuTime();
		
		try
		{
			JSONObject menuTimeJo = new JSONObject(menuTimeJson);			
			time.period = menuTimeJo.getString("Period");
			time.startTime = menuTimeJo.getString("StartTime");
			time.endTime = menuTimeJo.getString("EndTime");
			
			// Only one leading character is removed, so "09:00 AM" becomes "9:00 AM" and "00:30"
			// becomes "0:30".
			if (time.startTime != null && time.startTime.startsWith("0"))
				time.startTime = time.startTime.substring(1);
			
			if (time.endTime != null && time.endTime.startsWith("0"))
				time.endTime = time.endTime.substring(1);
		}
		catch (Exception ex) { ex.printStackTrace(); }
		
		return time;
	}
	
	@Override
	public int describeContents() { return 0; }
	
	/**
	 * Only the period is compared, and the argument's period must be non-null.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof StoreMenuTime))
			return false;
		
		if (this == o) 
			return true;
		
		StoreMenuTime smto = (StoreMenuTime)o;
		
		return smto.period.equals(period);
	}

	/**
	 * The Parcel constructor reads these three strings in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(period);
		dest.writeString(startTime);
		dest.writeString(endTime);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        @Override
		public Object createFromParcel(Parcel in) { return new StoreMenuTime(in); }
        @Override
		public StoreMenuTime[] newArray(int size) { return new StoreMenuTime[size]; }
    };
}
