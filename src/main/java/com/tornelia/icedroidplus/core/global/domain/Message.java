/*
 * Turns the server's JSON array of guest messages into Message objects and lets each one travel
 * between Android components as a Parcelable. parse copies six string keys of each element into
 * the public fields. The Parcel constructor and writeToParcel move the same six fields in one
 * fixed order, and CREATOR is what the platform calls to rebuild an instance from a Parcel.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A guest message of the ICS message bank. date is "M/d/yyyy" and time "h:mm a".
 */
public class Message implements Parcelable {
	public String id;
	public String title;
	public String date;
	public String time;
	public String content;
	public String status;

	public Message() {
	}

	/**
	 * Parses the JSON array of messages; bad JSON gives an empty list. The list is mutable.
	 */
	public static List parse(String json) {
		List messages = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws when an element is not an object. The catch then ends the
				// loop, so the list keeps the messages parsed before that element instead of
				// coming back empty.
				JSONObject o = array.getJSONObject(i);
				Message message = new Message();
				// optString gives an empty string for a missing key, so an absent key never leaves
				// a field null.
				message.id = o.optString("MessageId");
				message.title = o.optString("Title");
				message.date = o.optString("Date");
				message.time = o.optString("Time");
				message.content = o.optString("Content");
				message.status = o.optString("Status");
				messages.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messages;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing the order on one side alone shifts
	 * every field into its neighbour.
	 */
	Message(Parcel in) {
		id = in.readString();
		title = in.readString();
		date = in.readString();
		time = in.readString();
		content = in.readString();
		status = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(id);
		out.writeString(title);
		out.writeString(date);
		out.writeString(time);
		out.writeString(content);
		out.writeString(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
		public Message createFromParcel(Parcel in) {
			return new Message(in);
		}

		public Message[] newArray(int size) {
			return new Message[size];
		}
	};
}
