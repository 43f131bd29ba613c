/*
 * Holds a menu link's order, name, URL and image, built from JSON and able to travel between
 * Android components as a Parcel.
 */
package com.tornelia.icedroidplus.brand.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLink implements Parcelable {

    public int order;
    public String name;
    public String url;
    public String image;

    /**
     * All four keys are required, since getInt and getString throw JSONException when one is
     * missing, and the caller must handle that.
     */
    public MenuLink(JSONObject json) throws JSONException {
        order = json.getInt("Order");
        name = json.getString("Name");
        url = json.getString("URL");
        image = json.getString("Image");
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Changing one order without the
     * other mixes up the values.
     */
    public MenuLink(Parcel in) {
        order = in.readInt();
        name = in.readString();
        url = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(image);
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds links through the Parcel constructor
     * and sizes arrays for them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel in) {
            return new MenuLink(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new MenuLink[size];
        }

    };

    /**
     * Zero states that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
