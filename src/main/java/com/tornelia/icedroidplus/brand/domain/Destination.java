/*
 * Holds one property's details and moves them through a Parcel. writeToParcel writes, and the
 * Parcel constructor reads, in a fixed order: a 23-entry string array, longitude, latitude, a
 * three-entry boolean array, the gallery and information lists, the two image containers behind
 * presence flags, and distance. A new field has to be added at the same place on both sides.
 * getAddress and hasCoordinates derive display values from the raw fields.
 */
package com.tornelia.icedroidplus.brand.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A brand property as parsed by DestinationModel. Coordinates of 9999 mean unknown, and a negative
 * distance means that none has been computed.
 */
public class Destination implements Parcelable {

    public String hotelId;
    public String hotelOrder;
    public String name;
    public String hotelAddress;
    public String city;
    public String state;
    public String hotelZip;
    public String country;
    public String hotelPhone;
    public String hotelInfo;
    public String hotelIcsUrl;
    public String hotelBookUrl;
    public String hotelWebsiteUrl;
    public String hotelRegion;
    public String hotelTimezone;
    public String hotelGtmOffset;
    public double longitude;
    public double latitude;
    public String hotelCurrentTime;
    public boolean onQ;
    public boolean disableService;
    public boolean disableAccessCode;
    public String menuImage;
    public String backgroundImage;
    public String cultureCode;
    public String hotelCutoffTime;
    public String errorMessage;
    public String hotelIceRemoteSettingsUrl;
    public List<GalleryImageInfo> galleryImages;
    public List<InformationItem> informationItems;
    public ImageContainer menuImages;
    public ImageContainer backgroundImages;
    public int distance = -1;

    public Destination() {
    }

    public final boolean hasCoordinates() {
        // Either coordinate at the sentinel counts as unknown. A Destination built with the
        // no-argument constructor has 0.0 for both, so it reports coordinates until they are set.
        return latitude != 9999.0 && longitude != 9999.0;
    }

    /**
     * The non-blank address parts joined with commas, e.g. "1 Main St, Springfield, IL, 62701, USA".
     */
    public final String getAddress() {
        String address = "";
        for (String part : new String[] {hotelAddress, city, state, hotelZip, country}) {
            // Null, empty and whitespace-only parts are skipped, and kept parts are trimmed. For
            // example, hotelAddress "1 Main St", city null, state "  ", zip "62701" and country
            // "USA" give "1 Main St, 62701, USA". If every part is blank the result is an empty
            // string.
            if (part != null && part.trim().length() > 0) {
                address += (address.length() > 0 ? ", " : "") + part.trim();
            }
        }
        return address;
    }

    Destination(Parcel in) {
        // Indexes 0 to 22 follow the order of the array built in writeToParcel; an array shorter
        // than that throws here.
        String[] s = in.createStringArray();
        hotelId = s[0]; hotelOrder = s[1]; name = s[2]; hotelAddress = s[3]; city = s[4]; state = s[5];
        hotelZip = s[6]; country = s[7]; hotelPhone = s[8]; hotelInfo = s[9]; hotelIcsUrl = s[10];
        hotelBookUrl = s[11]; hotelWebsiteUrl = s[12]; hotelRegion = s[13]; hotelTimezone = s[14];
        hotelGtmOffset = s[15]; hotelCurrentTime = s[16]; menuImage = s[17]; backgroundImage = s[18];
        cultureCode = s[19]; hotelCutoffTime = s[20]; errorMessage = s[21]; hotelIceRemoteSettingsUrl = s[22];
        longitude = in.readDouble();
        latitude = in.readDouble();
        boolean[] b = in.createBooleanArray();
        onQ = b[0]; disableService = b[1]; disableAccessCode = b[2];
        // A list written as null by writeTypedList reads back as null here, so null lists survive
        // the round trip.
        galleryImages = in.createTypedArrayList(GalleryImageInfo.CREATOR);
        informationItems = in.createTypedArrayList(InformationItem.CREATOR);
        // Menu images come before background images, matching the order of the writeContainer
        // calls.
        menuImages = readContainer(in);
        backgroundImages = readContainer(in);
        distance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {hotelId, hotelOrder, name, hotelAddress, city, state,
                hotelZip, country, hotelPhone, hotelInfo, hotelIcsUrl,
                hotelBookUrl, hotelWebsiteUrl, hotelRegion, hotelTimezone,
                hotelGtmOffset, hotelCurrentTime, menuImage, backgroundImage,
                cultureCode, hotelCutoffTime, errorMessage, hotelIceRemoteSettingsUrl});
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeBooleanArray(new boolean[] {onQ, disableService, disableAccessCode});
        dest.writeTypedList(galleryImages);
        dest.writeTypedList(informationItems);
        writeContainer(dest, menuImages);
        writeContainer(dest, backgroundImages);
        dest.writeInt(distance);
    }

    private static void writeContainer(Parcel dest, ImageContainer container) {
        // A 0 or 1 flag comes before the images so that readContainer can tell a null container
        // from an empty one.
        dest.writeInt(container == null ? 0 : 1);
        if (container != null) {
            container.writeImages(dest);
        }
    }

    private static ImageContainer readContainer(Parcel in) {
        if (in.readInt() == 0) {
            return null;
        }
        // The result is always a plain ImageContainer, whatever was written; only the size fields
        // come back.
        ImageContainer container = new ImageContainer();
        container.readImages(in);
        return container;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel in) {
            return new Destination(in);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}
