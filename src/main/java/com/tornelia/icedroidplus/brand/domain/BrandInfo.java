/*
 * Carries the brand's display settings between components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order, because fields are read back by position.
 * From outside the package, CREATOR is the only way to rebuild one from a Parcel.
 */
package com.tornelia.icedroidplus.brand.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The brand's title, about text, logo, background image and whether its map is shown.
 */
public class BrandInfo implements Parcelable {

    public String title;
    public String about;
    public String logo;
    public String backgroundImage;
    public boolean showMap;

    public BrandInfo() {
    }

    BrandInfo(Parcel in) {
        title = in.readString();
        about = in.readString();
        logo = in.readString();
        backgroundImage = in.readString();
        // Stored as an int: 1 is written for true, and any non-zero value reads back as true.
        showMap = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(about);
        dest.writeString(logo);
        dest.writeString(backgroundImage);
        dest.writeInt(showMap ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BrandInfo> CREATOR = new Parcelable.Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel in) {
            return new BrandInfo(in);
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };
}
