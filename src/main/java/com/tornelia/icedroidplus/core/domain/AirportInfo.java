/*
 * Holds an airport's code and name, parsed from the airport list response and passed between
 * components as a Parcelable. parseList builds instances from JSON. writeToParcel and the Parcel
 * constructor turn one instance into a parcel and back.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One airport of WSTransportationService.asmx/getAirportList.
 */
public class AirportInfo implements Parcelable {

    public String code;
    public String name;

    public AirportInfo() {
    }

    /**
     * Fields are read in the order writeToParcel writes them; changing one order without the other
     * swaps code and name.
     */
    public AirportInfo(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    /**
     * Parses an array of {AirportCode, Name}. A malformed entry ends the list there.
     */
    public static List<AirportInfo> parseList(String json) {
        List<AirportInfo> airports = new ArrayList<AirportInfo>();
        try {
            // A body that is not a JSON array gives an empty list, and the method never returns
            // null.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                AirportInfo airport = new AirportInfo();
                // A missing key throws here, so the entries before it are kept and the rest are
                // dropped.
                airport.code = obj.getString("AirportCode");
                airport.name = obj.getString("Name");
                airports.add(airport);
            }
        } catch (JSONException e) {
            IceLogger.error("AirportInfo", e.getMessage());
        }
        return airports;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<AirportInfo> CREATOR = new Parcelable.Creator<AirportInfo>() {
        public AirportInfo createFromParcel(Parcel in) {
            return new AirportInfo(in);
        }

        public AirportInfo[] newArray(int size) {
            return new AirportInfo[size];
        }
    };
}
