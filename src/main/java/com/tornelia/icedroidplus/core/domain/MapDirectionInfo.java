/*
 * Holds a map location's name, address, city and zip, plus its list of DirectionItemInfo entries.
 * fromJson builds it from JSON, and Parcelable carries it between Android components.
 * findDirectionItem maps a tapped Marker back to its entry.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapDirectionInfo implements Parcelable {
    public String locationName;
    public String address;
    public String city;
    public String zip;
    // - Direction Items section
    public List<DirectionItemInfo> directionItems;

    /**
     * Returns the first item whose name and address both match the marker's title and snippet, or
     * null. Each item's name and address must be non-null.
     */
    public final DirectionItemInfo findDirectionItem(Marker marker) {
        // A null item list yields null without touching the marker.
        if(directionItems != null) {
            for(Iterator iterator = directionItems.iterator(); iterator.hasNext();) {
                DirectionItemInfo directionItem = (DirectionItemInfo)iterator.next();
                if(directionItem.name.equals(marker.getTitle()) && directionItem.address.equals(marker.getSnippet()))
                    return directionItem;
            }
        }
        return null;
    }

    /**
     * Always returns an object, even when parsing fails. On a JSONException the fields read so far
     * are kept, and the rest, including directionItems, stay null. DirectionItems is read as a
     * string and parsed again by DirectionItemInfo.parseList.
     */
    public static MapDirectionInfo fromJson(String json) {
        MapDirectionInfo info = new MapDirectionInfo();
        try {
            JSONObject obj = new JSONObject(json);
            info.locationName = obj.getString("LocationName");
            info.address = obj.getString("Address");
            info.city = obj.getString("City");
            info.zip = obj.getString("Zip");
            info.directionItems = DirectionItemInfo.parseList(obj.getString("DirectionItems"));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. writeTypedList records a null list as a
     * -1 count, which readTypedList turns into an empty list, so a null directionItems comes back
     * empty rather than null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationName);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(zip);
        dest.writeTypedList(directionItems);
    }

    public MapDirectionInfo() {}

    public MapDirectionInfo(Parcel in) {
        locationName = in.readString();
        address = in.readString();
        city = in.readString();
        zip = in.readString();
        // readTypedList fills a list it is given rather than creating one, so an empty list is
        // made first.
        directionItems = new ArrayList<DirectionItemInfo>();
        in.readTypedList(directionItems, DirectionItemInfo.CREATOR);
    }

    /**
     * Android looks up this static field to rebuild instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MapDirectionInfo createFromParcel(Parcel in) {
            return new MapDirectionInfo(in);
        }
        public MapDirectionInfo[] newArray(int size) {
            return new MapDirectionInfo[size];
        }
    };
}
