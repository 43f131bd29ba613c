/*
 * Parses a JSON array of hotel destinations into Destination objects, each with its gallery
 * images, information pages and menu and background image sets. Each array element is read as a
 * string and parsed on its own, so a malformed element yields a Destination with nothing parsed
 * rather than ending the list. After parsing, missing coordinates are replaced by a marker value,
 * and an About item built from the hotel info is placed at the head of the information items. The
 * destination and destinations fields hold the most recent results.
 */
package com.tornelia.icedroidplus.brand.domain;

import com.tornelia.icedroidplus.brand.base.BaseModel;
import com.tornelia.icedroidplus.brand.enums.InformationItemType;
import com.tornelia.icedroidplus.brand.utility.BrandIceDescriptions;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationModel extends BaseModel {

    public Destination destination;
    public List destinations;

    /**
     * Blank input returns an empty list. If the array itself is malformed, the result is empty. A
     * failure while reading an element stops the loop, so elements parsed before it are kept and
     * later ones are dropped.
     */
    public final List parseDestinations(String json) {
        destinations = new ArrayList();
        if (!Utility.isBlank(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    destinations.add(parseDestination(jsonArray.getString(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return destinations;
    }

    /**
     * Overwrites the destination field on every call, so after parseDestinations it refers to the
     * last element. The image containers are created first so they are non-null even when json is
     * blank or malformed.
     */
    private Destination parseDestination(String json) {
        destination = new Destination();
        destination.menuImages = new ImageContainer();
        destination.backgroundImages = new ImageContainer();
        if (!Utility.isBlank(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                destination.hotelId = jsonObject.optString("HotelId");
                destination.hotelOrder = jsonObject.optString("HotelOrder");
                destination.name = jsonObject.optString("HotelName");
                destination.hotelAddress = jsonObject.optString("HotelAddress");
                destination.city = jsonObject.optString("HotelCity");
                destination.state = jsonObject.optString("HotelState");
                destination.hotelZip = jsonObject.optString("HotelZip");
                destination.country = jsonObject.optString("HotelCountry");
                destination.hotelPhone = jsonObject.optString("HotelPhone");
                destination.hotelInfo = jsonObject.optString("HotelInfo");
                destination.hotelIcsUrl = jsonObject.optString("HotelICSUrl");
                destination.hotelBookUrl = jsonObject.optString("HotelBookUrl");
                destination.hotelWebsiteUrl = jsonObject.optString("HotelWebsiteUrl");
                destination.hotelRegion = jsonObject.optString("HotelRegion");
                destination.hotelTimezone = jsonObject.optString("HotelTimezone");

                // Coordinates are read with optDouble, which gives NaN when a key is missing or
                // not numeric; the NaN checks below depend on that.
                destination.hotelGtmOffset = jsonObject.optString("HotelGTMOffset");
                destination.longitude = jsonObject.optDouble("HotelLongitude");
                destination.latitude = jsonObject.optDouble("HotelLatitude");
                destination.hotelCurrentTime = jsonObject.optString("HotelCurrentTime");
                // A missing key parses as false, and a value such as "True" is lowercased and
                // gives true.
                destination.onQ = Boolean.parseBoolean(jsonObject.optString("OnQ").toLowerCase());
                destination.disableService = Boolean.parseBoolean(jsonObject.optString("DisableService").toLowerCase());
                destination.disableAccessCode = Boolean.parseBoolean(jsonObject.optString("DisableAccessCode").toLowerCase());
                destination.menuImage = jsonObject.optString("MenuImage");
                destination.backgroundImage = jsonObject.optString("BackgroundImage");
                destination.cultureCode = jsonObject.optString("CultureCode");
                destination.hotelCutoffTime = jsonObject.optString("HotelCutoffTime");
                destination.errorMessage = jsonObject.optString("ErrorMessage");
                destination.hotelIceRemoteSettingsUrl = jsonObject.optString("HotelICERemoteSettingsURL");

                // Nested collections arrive as JSON text inside string fields and are parsed by
                // their own models, each of which returns a list even for blank input.
                destination.galleryImages = new GalleryImageInfoModel().parseGalleryImages(jsonObject.optString("GalleryImages"));

                destination.informationItems = new InformationItemModel().parseItems(jsonObject.optString("InformationPages"));

                // A blank or malformed image set leaves the matching container as it was created
                // above.
                parseImageContainer(jsonObject.optString("MenuImages"), destination.menuImages);
                parseImageContainer(jsonObject.optString("BackgroundImages"), destination.backgroundImages);

                // 9999 marks a missing coordinate
                if (Double.isNaN(destination.latitude)) {
                    destination.latitude = 9999.0;
                }

                if (Double.isNaN(destination.longitude)) {
                    destination.longitude = 9999.0;
                }

                // Inserting at index 0 makes About the first information item. Its title comes
                // from the loaded descriptions, its text is hotelInfo, and it gets an empty
                // gallery list rather than none.
                if (destination.informationItems != null) {
                    InformationItem informationItem = new InformationItem();
                    informationItem.title = BrandIceDescriptions.getDescription("ice", "destinations", "destinationAbout");
                    informationItem.description = destination.hotelInfo;
                    informationItem.type = InformationItemType.ABOUT;
                    informationItem.galleryImages = new ArrayList();
                    destination.informationItems.add(0, informationItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return destination;
    }

}
