/*
 * Holds one thermostat view's readings as strings and carries them between Android components as a
 * Parcelable. fromJson merges a JSON update into an existing status for the same view and keeps
 * earlier values for any key the update omits. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostatStatus implements Parcelable
{
	/**
	 * Android finds this Parcelable factory by the field name CREATOR, so the name must stay.
	 */
	public static final Creator CREATOR = new Creator()
	{
		public ThermostatStatus createFromParcel(Parcel source)
		{
			return new ThermostatStatus(source);
		}

		public ThermostatStatus[] newArray(int size)
		{
			return new ThermostatStatus[size];
		}
	};
	public String userMode = null;
	public String targetTemp = null;
	public String fanSpeed = null;
	public String roomTemp = null;
	public String tempScale = null;
	public Integer viewId = null;

	public ThermostatStatus()
	{
	}

	/**
	 * Reads userMode, targetTemp, fanSpeed, roomTemp, tempScale, then viewId. Reordering these
	 * reads without reordering writeToParcel shifts every value into the wrong field.
	 */
	public ThermostatStatus(Parcel parcel)
	{
		userMode = parcel.readString();
		targetTemp = parcel.readString();
		fanSpeed = parcel.readString();
		roomTemp = parcel.readString();
		tempScale = parcel.readString();
		viewId = parcel.readInt();
	}

	public static ThermostatStatus fromJson(JSONObject jsonObject, ThermostatStatus thermoStatus, int viewId) throws JSONException
	{
		ThermostatStatus status = thermoStatus;
		String jsonViewId = jsonObject.optString("viewID", null);

		if (Integer.parseInt(jsonViewId) == viewId)
		{
			// A passed status is reused only when it belongs to the requested view; otherwise a
			// fresh object starts with all fields null.
			if ((status == null) || (!status.viewId.equals(Integer.valueOf(viewId))))
			{
				status = new ThermostatStatus();
			}

			if (jsonViewId != null)
			{
				status.viewId = Integer.parseInt(jsonViewId);
			}

			JSONObject statusObj = jsonObject.getJSONObject("value");
			String userMode = statusObj.optString("userMode", null);
			if (userMode != null)
			{
				status.userMode = userMode;
			}

			String fanSpeed = statusObj.optString("fanSpeed", null);
			if (fanSpeed != null)
			{
				status.fanSpeed = fanSpeed;
			}

			String tempScale = statusObj.optString("tempScale", null);
			if (tempScale != null)
			{
				status.tempScale = tempScale;
			}

			// -100.0 marks a missing temperature value
			double targetTemp = statusObj.optDouble("targetTemp", -100.0D);
			// Stored as text through Double.toString, so a targetTemp of 22 becomes "22.0".
			if (targetTemp != -100.0D)
			{
				status.targetTemp = Double.toString(targetTemp);
			}

			double roomTemp = statusObj.optDouble("roomTemp", -100.0D);
			if (roomTemp != -100.0D)
			{
				status.roomTemp = Double.toString(roomTemp);
			}
		}
		else
		{
			// For an update addressed to another view, the caller's status is returned unchanged
			// if it is for the requested view, and null otherwise.
			if ((status == null) || (!status.viewId.equals(Integer.valueOf(viewId))))
			{
				status = null;
			}
		}

		return status;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(userMode);
		dest.writeString(targetTemp);
		dest.writeString(fanSpeed);
		dest.writeString(roomTemp);
		dest.writeString(tempScale);
		dest.writeInt(viewId);
	}
}
