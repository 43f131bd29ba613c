/*
 * Holds one section item's name and description. fromJson reads them from JSON, and the Parcelable
 * methods pass them between Android components.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionItemDetail implements Parcelable {

    public String itemName;
    public String itemDescription;

    public SectionItemDetail() {

    }

    public SectionItemDetail(Parcel in) {
        itemName = in.readString();
        itemDescription = in.readString();
    }

    /**
     * The object exists before either key is read, so a missing key returns it with the unread
     * field null rather than returning null.
     */
    public static SectionItemDetail fromJson(JSONObject jsonObject) {
        SectionItemDetail object = null;
        try {
            object = new SectionItemDetail();
            object.itemName = jsonObject.getString("ItemName");
            object.itemDescription = jsonObject.getString("ItemDescription");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must use the same order, name then description.
        dest.writeString(itemName);
        dest.writeString(itemDescription);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SectionItemDetail createFromParcel(Parcel in) {
            return new SectionItemDetail(in);
        }

        public SectionItemDetail[] newArray(int size) {
            return new SectionItemDetail[size];
        }
    };

}
