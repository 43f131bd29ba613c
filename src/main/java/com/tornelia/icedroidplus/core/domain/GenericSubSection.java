/*
 * Builds one information sub-section from a server JSON object, including its background image
 * variants and its detail items. It also passes a sub-section between components through a Parcel.
 * fromJson reads the keys one after another, so an object missing a key gives a partly filled
 * sub-section rather than null. The Parcel constructor and writeToParcel share a fixed field
 * order, with the item list and the action flag at the end.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sub-section of an information page (a section of GenericInformation, or a page of its own
 * loaded by sectionId), with its detail items and an optional request action.
 */
public class GenericSubSection implements Parcelable {
    public String sectionId;
    // Section Type - the RequestType name the action requests
    public String type;
    public String name;
    public String title;
    public String subtitle;
    public String description;
    // the body text, HTML
    public String bodyText;
    /**
     * Text as sent under "LeadTime".
     */
    public String leadTime;
    /**
     * True only when "IfAction" is exactly the string "1".
     */
    public boolean hasAction;
    public String actionText;
    public String buttonCategory;
    public String backgroundImage;
    // BackgroundImages: x_large is shown on tablets, large on phones
    public String tabletImage;
    public String phoneImage;
    public String backgroundImageMedium;
    public String backgroundImageSmall;
    public String backgroundImageOriginal;
    /**
     * Null when the JSON has no "SectionDetails" or it is null; otherwise one SectionItemDetail
     * per array entry.
     */
    public ArrayList<SectionItemDetail> items;

    /**
     * Returns null only when data is not a JSON object. Otherwise the first missing required key
     * leaves the remaining fields unset. SectionDetails is optional.
     */
    public static GenericSubSection fromJson(String data) {
        GenericSubSection subSection = null;
        try {
            JSONObject json = new JSONObject(data);
            // Created only after the text parses as an object, which is why only non-object input
            // returns null.
            subSection = new GenericSubSection();
            subSection.sectionId = json.getString("SectionId");
            subSection.type = json.getString("SectionType");
            subSection.name = json.getString("SectionName");
            subSection.title = json.getString("SectionTitle");
            subSection.subtitle = json.getString("SubTitle");
            subSection.bodyText = json.getString("SectionText");
            subSection.leadTime = json.getString("LeadTime");
            // Any other text, such as "0" or "true", gives false.
            subSection.hasAction = json.getString("IfAction").equals("1");
            subSection.actionText = json.getString("ButtonText");
            subSection.buttonCategory = json.getString("ButtonCategory");
            subSection.backgroundImage = json.getString("BackgroundImage");
            // A missing "BackgroundImages" object throws here and leaves all five image fields and
            // items unset.
            JSONObject images = json.getJSONObject("BackgroundImages");
            subSection.tabletImage = images.getString("x_large");
            subSection.phoneImage = images.getString("large");
            subSection.backgroundImageMedium = images.getString("medium");
            subSection.backgroundImageSmall = images.getString("small");
            subSection.backgroundImageOriginal = images.getString("original");
            // isNull is true both for a missing key and for a JSON null, so either case skips the
            // details without throwing.
            if (!json.isNull("SectionDetails")) {
                JSONArray details = json.getJSONArray("SectionDetails");
                subSection.items = new ArrayList<SectionItemDetail>();
                for (int i = 0; i < details.length(); i++) {
                    // An entry that is not an object throws and leaves items holding only the
                    // details read so far.
                    subSection.items.add(SectionItemDetail.fromJson(details.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // The sub-section built so far is still returned after the error is logged.
            IceLogger.error("GenericSubSection", e.getMessage());
        }
        return subSection;
    }

    public GenericSubSection() {
    }

    public GenericSubSection(Parcel in) {
        sectionId = in.readString();
        type = in.readString();
        name = in.readString();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        bodyText = in.readString();
        leadTime = in.readString();
        actionText = in.readString();
        buttonCategory = in.readString();
        backgroundImage = in.readString();
        tabletImage = in.readString();
        phoneImage = in.readString();
        backgroundImageMedium = in.readString();
        backgroundImageSmall = in.readString();
        backgroundImageOriginal = in.readString();
        // createTypedArrayList gives back null when writeTypedList was given null, so a null items
        // survives the round trip.
        items = in.createTypedArrayList(SectionItemDetail.CREATOR);
        // Read last because writeToParcel writes the action flag last; moving either side alone
        // would shift every value.
        hasAction = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sectionId);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(bodyText);
        dest.writeString(leadTime);
        dest.writeString(actionText);
        dest.writeString(buttonCategory);
        dest.writeString(backgroundImage);
        dest.writeString(tabletImage);
        dest.writeString(phoneImage);
        dest.writeString(backgroundImageMedium);
        dest.writeString(backgroundImageSmall);
        dest.writeString(backgroundImageOriginal);
        // Each detail is written through its own writeToParcel and rebuilt through
        // SectionItemDetail.CREATOR.
        dest.writeTypedList(items);
        dest.writeInt(hasAction ? 1 : 0);
    }

    public static final Parcelable.Creator<GenericSubSection> CREATOR = new Parcelable.Creator<GenericSubSection>() {
        public GenericSubSection createFromParcel(Parcel in) {
            return new GenericSubSection(in);
        }

        public GenericSubSection[] newArray(int size) {
            return new GenericSubSection[size];
        }
    };
}
