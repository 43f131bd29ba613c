/*
 * Builds an AirlineInfo from one JSON object and hands its arrivals/departures and pass-boarding
 * sub-objects to their own parsers. When both sub-objects carry a non-blank section order, they
 * are also gathered into sections and sorted ascending by that order read as a number. Otherwise
 * sections is left null and the object is returned without it. A JSONException anywhere, including
 * a blank SectionTitle rejected by ArrivalsDeparturesInfo, makes fromJson return null instead of a
 * partly filled object.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AirlineInfo {
    public String type;
    public String sectionTitle;
    public String sectionSubTitle;
    public String sectionImage;
    public String sectionDescription;
    public ArrivalsDeparturesInfo arrivalsDepartures;
    public PassBoardingInfo passBoarding;

    public List sections;

    public static AirlineInfo fromJson(String jsonString) {
        AirlineInfo info = new AirlineInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            info.type = json.getString("__type" );
            info.sectionTitle = json.getString("SectionTitle");
            info.sectionSubTitle = json.getString("SectionSubTitle");
            info.sectionImage = json.getString("SectionImage");
            info.sectionDescription = json.getString("SectionDescription");
            info.arrivalsDepartures = ArrivalsDeparturesInfo.fromJson(json.getString("ArrivalsDeparturesInfo"));
            info.passBoarding = PassBoardingInfo.parse(json.getString("PassBoardingInfo"));

            // Sections are only ordered when both of them carry a sort order
            if (Utility.isBlank(info.arrivalsDepartures.sectionOrder) || Utility.isBlank(info.passBoarding.sectionOrder)) {
                return info;
            }
            // Raw List, so sections holds both sub-objects under a common type only through the
            // GenericMenu cast in the comparator.
            info.sections = new ArrayList();
            info.sections.add(info.arrivalsDepartures);
            info.sections.add(info.passBoarding);
            Collections.sort(info.sections, new Comparator() {
                @Override
                public int compare(final Object object1, final Object object2) {
                    // Orders are compared as doubles, not strings, so "2" sorts before "10" and
                    // "1.5" falls between "1" and "2".
                    return Double.compare(Double.valueOf(((GenericMenu) object1).sectionOrder), Double.valueOf(((GenericMenu) object2).sectionOrder));
                }
            });

        } catch (JSONException e) {
            IceLogger.error("AirlineInfo", e.getMessage());
            // Drops the partly filled object so that callers see null on any JSON error.
            info = null;
        }
        return info;
    }
}
