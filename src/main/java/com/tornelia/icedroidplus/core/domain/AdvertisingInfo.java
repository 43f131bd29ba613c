/*
 * Parses a JSON array of advertisements into a list of AdvertisingInfo entries and keeps only the
 * ones that are currently active. A lazily created shared instance holds the list: callers obtain
 * it through getInstance and then call loadAdvertisements, which clears items on the receiving
 * instance and refills it. Each array element becomes a new AdvertisingInfo whose own items list
 * stays empty. An entry is kept when its AllDates flag is 1, or when the current time falls within
 * its start and end dates, both ends included.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisingInfo {

    public String type;
    public String advertisingId;
    public String advertisingName;
    public String title;
    public String subTitle;
    public String fullImage;
    public String fullServiceButton;
    public String fullButtonText;
    public String sectionId;
    public String linkUrl;
    public String advertiser;
    public String cost;
    public String recipientType;
    public boolean allImpressions;
    public boolean allDates;
    public int impressions;
    public int perUser;
    public String startDate;
    public String endDate;
    public String rateCodes;
    public String sysFunctionName;
    public String extraDestInfo;

    public List<AdvertisingInfo> items = new ArrayList<AdvertisingInfo>();

    /**
     * Public, so code outside getInstance can also read or replace the shared instance.
     */
    public static AdvertisingInfo instance;

    /**
     * Creates the instance on the first call and returns the same object on later calls, unless
     * the field has been reassigned.
     */
    public static AdvertisingInfo getInstance() {

        if (instance == null) {
            instance = new AdvertisingInfo();
        }

        return instance;
    }

    public final void loadAdvertisements(String advertisementJson) {

        try {
            // Clearing first makes each call replace the list rather than append to it; if parsing
            // fails partway, items keeps only the entries added before the failure.
            items.clear();

            JSONArray advertisements = new JSONArray(advertisementJson);
            AdvertisingInfo currentAdvertising;

            for (int i = 0; i < advertisements.length(); i++) {
                JSONObject obj = advertisements.getJSONObject(i);
                IceLogger.debug("AdvertisingInfo", "element " + i + ": " + obj.toString());
                currentAdvertising = new AdvertisingInfo();
                // Every key read below is required: getString or getInt throws for a missing key,
                // which ends the whole loop rather than skipping just this element.
                currentAdvertising.type = obj.getString("__type");
                currentAdvertising.advertisingId = obj.getString("AdvertisingId");
                currentAdvertising.advertisingName = obj.getString("AdvertisingName");
                currentAdvertising.title = obj.getString("Title");
                currentAdvertising.subTitle = obj.getString("SubTitle");
                currentAdvertising.fullImage = obj.getString("FullImage");
                currentAdvertising.fullServiceButton = obj.getString("IfFullServiceButton");
                currentAdvertising.fullButtonText = obj.getString("FullButtonText");
                currentAdvertising.sectionId = obj.getString("SectionId");
                currentAdvertising.linkUrl = obj.getString("LinkUrl");
                currentAdvertising.advertiser = obj.getString("Advertiser");
                currentAdvertising.cost = obj.getString("Cost");
                currentAdvertising.recipientType = obj.getString("RecipientType");
                // Flags arrive as integers and only the value 1 counts as true, so 0, 2 and -1 all
                // read as false.
                currentAdvertising.allImpressions = obj.getInt("AllImpressions") == 1;
                currentAdvertising.allDates = obj.getInt("AllDates") == 1;
                currentAdvertising.impressions = obj.getInt("Impressions");
                currentAdvertising.perUser = obj.getInt("PerUser");
                currentAdvertising.startDate = obj.getString("StartDate");
                currentAdvertising.endDate = obj.getString("EndDate");
                currentAdvertising.rateCodes = obj.getString("RateCodes");
                currentAdvertising.sysFunctionName = obj.getString("SysFunctionName");
                currentAdvertising.extraDestInfo = obj.getString("ExtraDestInfo");

                if (currentAdvertising.allDates) {
                    items.add(currentAdvertising);
                } else {

                    // Dates use month/day/year with a 12-hour clock and an AM/PM marker; both the
                    // formatter and the current time come from IceCalendarManager.
                    DateTimeFormatter dateFormat = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a");
                    DateTime now = IceCalendarManager.currentTime();

                    String startDateStr = currentAdvertising.startDate;
                    String endDateStr = currentAdvertising.endDate;

                    DateTime start = dateFormat.parseDateTime(startDateStr);
                    DateTime end = dateFormat.parseDateTime(endDateStr);

                    // Both bounds are inclusive, so an ad whose start equals the current
                    // millisecond is shown; an end earlier than the start excludes the ad, and an
                    // unparseable date throws and stops the loop.
                    if (start.getMillis() <= now.getMillis() && now.getMillis() <= end.getMillis()) {
                        items.add(currentAdvertising);
                    }

                }
            }

        } catch (Exception e) {
            // Any failure, whether malformed JSON, a missing key or a bad date, is only logged;
            // entries added before it stay in items.
            IceLogger.error("AdvertisingInfo", e.toString());
        }
    }
}
