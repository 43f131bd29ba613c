/*
 * Holds one menu entry's label, links, image URLs, PIN and access flags. fillFromJson fills the
 * image and access fields of an object the caller already created, which can be a subclass, and
 * returns it. writeToParcel and the Parcel constructor carry the object between Android
 * components, and equality goes by menuId alone.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONObject;

public class GenericMenu implements Parcelable {
    public String label;
    public String color;
    //    Images
    public String originalImage;
    public String xLargeImage;
    public String largeImage;
    public String mediumImage;
    public String smallImage;
    public String icon;
    public String iconColor;
    public String menuId;
    public String url;
    public String target;
    public String subtitle;
    public String description;
    public String link;
    // the parent group's system function (AllMenu)
    public String title;
    //    section order
    public String sectionOrder;
    // pin code protector
    public String pin;
    // if the content is for premium users only
    public boolean premiumContent;
    public boolean overrideAccessCode;
    public boolean hidden = false;


    public String pageUrl;

    /**
     * Sets only the five images, section order, the two flags and the PIN, and the caller fills
     * the rest. The image reads use getString, so a missing Images object or size key throws. The
     * exception is printed, every later field keeps its default, and the same object is returned
     * either way.
     */
    protected static GenericMenu fillFromJson(JSONObject json, GenericMenu menuItem) {
        try {
            menuItem.originalImage = json.getJSONObject("Images").getString("original");
            menuItem.xLargeImage = json.getJSONObject("Images").getString("x_large");
            menuItem.largeImage = json.getJSONObject("Images").getString("large");
            menuItem.mediumImage = json.getJSONObject("Images").getString("medium");
            menuItem.smallImage = json.getJSONObject("Images").getString("small");
            // SectionOrder falls back to null when absent, but optString without a default gives
            // an empty string for a missing PIN.
            menuItem.sectionOrder = json.optString("SectionOrder", null);
            // optBoolean yields false when the key is absent or not a boolean, for both flags.
            menuItem.premiumContent = json.optBoolean("IsPremiumContent");
            menuItem.overrideAccessCode = json.optBoolean("OverrideAccessCode");
            menuItem.pin = json.optString("PIN");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menuItem;
    }

    public final boolean hasPin() {
        return !Utility.isBlank(pin);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * The write order must match the Parcel constructor exactly. title, sectionOrder and hidden
     * are not written, so a copy rebuilt from a parcel has them null or false. The two flags
     * travel as one two-element boolean array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(menuId);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(icon);
        dest.writeString(color);
        dest.writeString(url);
        dest.writeString(target);
        dest.writeString(subtitle);
        dest.writeString(originalImage);
        dest.writeString(xLargeImage);
        dest.writeString(largeImage);
        dest.writeString(mediumImage);
        dest.writeString(smallImage);
        dest.writeString(pageUrl);
        dest.writeString(pin);
        dest.writeBooleanArray(new boolean[] { premiumContent, overrideAccessCode });
    }

    public GenericMenu() {}

    /**
     * Reads in the same order as writeToParcel. readBooleanArray needs an array of the written
     * length, which is 2 here.
     */
    public GenericMenu(Parcel in) {
        label = in.readString();
        menuId = in.readString();
        description = in.readString();
        link = in.readString();
        icon = in.readString();
        color = in.readString();
        url = in.readString();
        target = in.readString();
        subtitle = in.readString();
        originalImage = in.readString();
        xLargeImage = in.readString();
        largeImage = in.readString();
        mediumImage = in.readString();
        smallImage = in.readString();
        pageUrl = in.readString();
        pin = in.readString();
        boolean[] array = new boolean[2];
        in.readBooleanArray(array);
        premiumContent = array[0];
        overrideAccessCode = array[1];
    }

    /**
     * Android looks up this static field to rebuild single instances and to allocate typed arrays
     * when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GenericMenu createFromParcel(Parcel in) {
            return new GenericMenu(in);
        }
        public GenericMenu[] newArray(int size) {
            return new GenericMenu[size];
        }
    };

    /**
     * A menu whose menuId is null is equal only to itself, because the reference check comes
     * before the null test. Two distinct objects match only when both ids are equal and non-null.
     */
    @Override
    public boolean equals(Object otherObject) {
        if (!(otherObject instanceof GenericMenu))
            return false;
        if (otherObject == this)
            return true;
        GenericMenu other = (GenericMenu) otherObject;
        if (other.menuId == null)
            return false;
        return other.menuId.equals(menuId);
    }
}
