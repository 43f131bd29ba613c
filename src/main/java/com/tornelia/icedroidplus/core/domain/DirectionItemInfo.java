/*
 * Holds one destination as a name and an address, read from the server's JSON or passed between
 * components through an Android Parcel. parseList builds instances from a JSON array. The Parcel
 * constructor and writeToParcel carry the same two strings in the same order.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One destination of a MapDirectionInfo; its map marker carries name as title and address as
 * snippet.
 */
public class DirectionItemInfo implements Parcelable {
    public String name;
    public String address;

    public DirectionItemInfo() {
    }

    public DirectionItemInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
    }

    /**
     * Parses an array of {LocationName, Address}. A malformed entry ends the list there.
     */
    public static List<DirectionItemInfo> parseList(String json) {
        // The list is created before parsing, so text that is not a JSON array returns an empty
        // list instead of null.
        List<DirectionItemInfo> items = new ArrayList<DirectionItemInfo>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // A missing "LocationName" or "Address" key throws, and the list keeps only the
                // entries before this one.
                JSONObject obj = array.getJSONObject(i);
                DirectionItemInfo item = new DirectionItemInfo();
                item.name = obj.getString("LocationName");
                item.address = obj.getString("Address");
                items.add(item);
            }
        } catch (JSONException e) {
            // The exception is swallowed, so callers cannot tell a short list from a full one.
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Reads in the Parcel constructor must follow this order: name, then address.
        dest.writeString(name);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<DirectionItemInfo> CREATOR = new Parcelable.Creator<DirectionItemInfo>() {
        public DirectionItemInfo createFromParcel(Parcel in) {
            return new DirectionItemInfo(in);
        }
        public DirectionItemInfo[] newArray(int size) {
            return new DirectionItemInfo[size];
        }
    };
}
