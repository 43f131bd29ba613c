/*
 * Keeps the URLs of one image at several sizes and aspect ratios, and packs all twenty into a
 * single string array. Null entries are allowed and survive the round trip. The class is not
 * Parcelable itself, so a subclass or owner writes it with writeImages and restores it with
 * readImages at the same point in its own sequence.
 */
package com.tornelia.icedroidplus.brand.domain;

import android.os.Parcel;

/**
 * The size variants of one image, filled by BaseModel.parseImageContainer. Parcelable subclasses
 * write and read them through writeImages/readImages.
 */
public class ImageContainer {

    public String small;
    public String medium;
    public String large;
    public String xLarge;
    public String original;
    public String ratio4x3XSmall;
    public String ratio4x3Small;
    public String ratio4x3Medium;
    public String ratio4x3Large;
    public String ratio4x3XLarge;
    public String ratio16x9XSmall;
    public String ratio16x9Small;
    public String ratio16x9Medium;
    public String ratio16x9Large;
    public String ratio16x9XLarge;
    public String scaleXSmall;
    public String scaleSmall;
    public String scaleMedium;
    public String scaleLarge;
    public String scaleXLarge;

    final void writeImages(Parcel out) {
        out.writeStringArray(new String[] {small, medium, large, xLarge, original,
                ratio4x3XSmall, ratio4x3Small, ratio4x3Medium, ratio4x3Large, ratio4x3XLarge,
                ratio16x9XSmall, ratio16x9Small, ratio16x9Medium, ratio16x9Large, ratio16x9XLarge,
                scaleXSmall, scaleSmall, scaleMedium, scaleLarge, scaleXLarge});
    }

    /**
     * Reads back in the order writeImages wrote.
     */
    final void readImages(Parcel in) {
        // Positions 0 to 19 must match the array in writeImages exactly. A new size has to be
        // appended to both arrays, or every later field shifts.
        String[] s = in.createStringArray();
        small = s[0]; medium = s[1]; large = s[2]; xLarge = s[3]; original = s[4];
        ratio4x3XSmall = s[5]; ratio4x3Small = s[6]; ratio4x3Medium = s[7]; ratio4x3Large = s[8]; ratio4x3XLarge = s[9];
        ratio16x9XSmall = s[10]; ratio16x9Small = s[11]; ratio16x9Medium = s[12]; ratio16x9Large = s[13]; ratio16x9XLarge = s[14];
        scaleXSmall = s[15]; scaleSmall = s[16]; scaleMedium = s[17]; scaleLarge = s[18]; scaleXLarge = s[19];
    }
}
