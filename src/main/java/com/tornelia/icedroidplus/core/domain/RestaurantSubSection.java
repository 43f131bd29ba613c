/*
 * Represents a restaurant section that extends GenericSubSection with a revenue center code and an
 * integrate flag, built either from a section JSON object or from a Parcel. fromJson copies the
 * section keys and the BackgroundImages sizes into inherited fields, and turns
 * RestaurantSectionDetails into SectionItemDetail items. writeToParcel and the Parcel constructor
 * must keep one field order, and CREATOR lets the platform reach that constructor.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantSubSection extends GenericSubSection {
    public String revenueCenterCode;
    public boolean integrate;

    /**
     * Returns null only when data is not a JSON object. A later failure leaves a partly filled
     * instance whose unset fields keep their defaults. Errors are logged under the
     * GenericSubSection tag and never thrown.
     */
    static public GenericSubSection fromJson(String data) {
        RestaurantSubSection restaurantSubSection = null;

        try {
            JSONObject jsonObject = new JSONObject(data);

            restaurantSubSection = new RestaurantSubSection();
            restaurantSubSection.sectionId = jsonObject.getString("SectionId");
            restaurantSubSection.title = jsonObject.getString("SectionTitle");
            // Both name and description come from SectionTitle.
            restaurantSubSection.name = restaurantSubSection.title;
            restaurantSubSection.description = jsonObject.getString("SectionTitle");
            restaurantSubSection.backgroundImage = jsonObject.getString("BackgroundImage");
            // BackgroundImages must be an object with x_large, large, medium, small and original
            // keys; x_large goes to tabletImage and large to phoneImage.
            restaurantSubSection.tabletImage = jsonObject.getJSONObject("BackgroundImages").getString("x_large");
            restaurantSubSection.phoneImage = jsonObject.getJSONObject("BackgroundImages").getString("large");
            restaurantSubSection.backgroundImageMedium = jsonObject.getJSONObject("BackgroundImages").getString("medium");
            restaurantSubSection.backgroundImageSmall = jsonObject.getJSONObject("BackgroundImages").getString("small");
            restaurantSubSection.backgroundImageOriginal = jsonObject.getJSONObject("BackgroundImages").getString("original");
            restaurantSubSection.buttonCategory = jsonObject.getString("ButtonCategory");
            restaurantSubSection.actionText = jsonObject.getString("ButtonText");
            restaurantSubSection.leadTime = jsonObject.getString("LeadTime");
            // Only a value whose string form is exactly "1" counts as true; "0", "true" or "yes"
            // give false.
            restaurantSubSection.integrate = jsonObject.getString("Integrate").equals("1");
            restaurantSubSection.hasAction = jsonObject.getString("IfAction").equals("1");
            restaurantSubSection.revenueCenterCode = jsonObject.getString("RevenueCenterCode");

            // items stays unset when the key is absent or JSON null. An empty array gives
            // an empty list.
            if (!jsonObject.isNull("RestaurantSectionDetails")) {
                JSONArray restaurantSectionDetails = jsonObject.getJSONArray("RestaurantSectionDetails");
                restaurantSubSection.items = new ArrayList<SectionItemDetail>();

                for (int i = 0; i < restaurantSectionDetails.length(); i++) {
                    // Each entry must be a JSON object, and a bad entry stops the loop, keeping
                    // the items added before it.
                    restaurantSubSection.items.add(SectionItemDetail.fromJson(restaurantSectionDetails.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            IceLogger.error("GenericSubSection", e.getMessage());
        }

        return restaurantSubSection;
    }

    public RestaurantSubSection() {

    }

    /**
     * Reads fifteen strings, then the item list, then the flag pair, in writeToParcel's order.
     * backgroundImageOriginal is not part of the parcel, so it is not restored here.
     */
    public RestaurantSubSection(Parcel in) {
        name = in.readString();
        title = in.readString();
        description = in.readString();
        subtitle = in.readString();
        sectionId = in.readString();
        type = in.readString();
        leadTime = in.readString();
        actionText = in.readString();
        buttonCategory = in.readString();
        backgroundImage = in.readString();
        tabletImage = in.readString();
        phoneImage = in.readString();
        backgroundImageMedium = in.readString();
        backgroundImageSmall = in.readString();
        revenueCenterCode = in.readString();

        // A null items list written by writeTypedList comes back as null, so the unset case from
        // fromJson survives the trip.
        items = in.createTypedArrayList(SectionItemDetail.CREATOR);

        // Two flags share one array: index 0 is integrate and index 1 is hasAction, in the same
        // order they are written.
        boolean[] values = new boolean[2];
        in.readBooleanArray(values);
        integrate = values[0];

        hasAction = values[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(subtitle);
        parcel.writeString(sectionId);
        parcel.writeString(type);
        parcel.writeString(leadTime);
        parcel.writeString(actionText);
        parcel.writeString(this.buttonCategory);
        parcel.writeString(backgroundImage);
        parcel.writeString(tabletImage);
        parcel.writeString(phoneImage);
        parcel.writeString(backgroundImageMedium);
        parcel.writeString(backgroundImageSmall);
        parcel.writeString(revenueCenterCode);

        parcel.writeTypedList(items);

        // The reader must size its array to 2 to match these two flags.
        boolean[] values = {integrate, hasAction};
        parcel.writeBooleanArray(values);
    }

    /**
     * Lets the platform rebuild single instances and arrays from a Parcel through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RestaurantSubSection createFromParcel(Parcel in) {
            return new RestaurantSubSection(in);
        }

        public RestaurantSubSection[] newArray(int size) {
            return new RestaurantSubSection[size];
        }
    };
}
