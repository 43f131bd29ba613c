/*
 * Describes an information entry that can hold child sections of the same type and gallery images,
 * and moves the whole tree through a Parcel. Writing recurses into sections through
 * writeTypedList, and reading rebuilds them through this class's own CREATOR. The field order is
 * title through description, then the type by name, sections, galleryImages, and the inherited
 * size variants last.
 */
package com.tornelia.icedroidplus.brand.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.brand.enums.InformationItemType;

import java.util.List;

/**
 * An information page (MODULE, with its sections) or a single section of a destination.
 */
public class InformationItem extends ImageContainer implements Parcelable {

    public String title;
    public String fileName;
    public String imageOrder;
    public String imageFile;
    public String url;
    public String description;
    public InformationItemType type;
    public List<InformationItem> sections;
    public List<GalleryImageInfo> galleryImages;

    public InformationItem() {
    }

    InformationItem(Parcel in) {
        title = in.readString();
        fileName = in.readString();
        imageOrder = in.readString();
        imageFile = in.readString();
        url = in.readString();
        description = in.readString();
        String typeName = in.readString();
        // A null name gives a null type; an unknown name makes valueOf throw.
        type = typeName == null ? null : InformationItemType.valueOf(typeName);
        // Each section is read by this same constructor, so the nesting depth follows what was
        // written; a null list comes back as null.
        sections = in.createTypedArrayList(CREATOR);
        galleryImages = in.createTypedArrayList(GalleryImageInfo.CREATOR);
        readImages(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(fileName);
        dest.writeString(imageOrder);
        dest.writeString(imageFile);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(type == null ? null : type.name());
        dest.writeTypedList(sections);
        dest.writeTypedList(galleryImages);
        // The size variants go last, matching the readImages call at the end of the Parcel
        // constructor.
        writeImages(dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<InformationItem> CREATOR = new Parcelable.Creator<InformationItem>() {
        @Override
        public InformationItem createFromParcel(Parcel in) {
            return new InformationItem(in);
        }

        @Override
        public InformationItem[] newArray(int size) {
            return new InformationItem[size];
        }
    };
}
