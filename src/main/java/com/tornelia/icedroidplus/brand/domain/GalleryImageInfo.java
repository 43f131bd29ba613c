/*
 * Moves a gallery entry through a Parcel. Its own strings go first, then the media type by
 * constant name, then the inherited size variants through writeImages and readImages. Both sides
 * use this order, so the size fields must stay last in each.
 */
package com.tornelia.icedroidplus.brand.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.brand.enums.MediaType;

/**
 * One gallery entry, an image or a video, with the image's size variants.
 */
public class GalleryImageInfo extends ImageContainer implements Parcelable {

    public String imageName;
    public String fileName;
    public String imageOrder;
    public String imageFile;
    public String videoFile;
    public MediaType mediaType;

    public GalleryImageInfo() {
    }

    GalleryImageInfo(Parcel in) {
        imageName = in.readString();
        fileName = in.readString();
        imageOrder = in.readString();
        imageFile = in.readString();
        videoFile = in.readString();
        String type = in.readString();
        // A null name restores a null type; a name that matches no MediaType constant makes
        // valueOf throw IllegalArgumentException.
        mediaType = type == null ? null : MediaType.valueOf(type);
        readImages(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageName);
        dest.writeString(fileName);
        dest.writeString(imageOrder);
        dest.writeString(imageFile);
        dest.writeString(videoFile);
        // The type is written by name rather than by ordinal, so reordering the constants does not
        // change what is read back.
        dest.writeString(mediaType == null ? null : mediaType.name());
        writeImages(dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GalleryImageInfo> CREATOR = new Parcelable.Creator<GalleryImageInfo>() {
        @Override
        public GalleryImageInfo createFromParcel(Parcel in) {
            return new GalleryImageInfo(in);
        }

        @Override
        public GalleryImageInfo[] newArray(int size) {
            return new GalleryImageInfo[size];
        }
    };
}
