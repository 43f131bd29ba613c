/*
 * Holds the airports for a default airport code, built either from JSON or restored from a Parcel.
 * fromJson reads the type, default code and nested list, then sorts the airports by name.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order,
 * and CREATOR lets Android rebuild instances from parcels.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AirportList implements Parcelable {

    public String type;
    public String defaultAirportCode;
    public List<AirportInfo> airports;

    public AirportList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back in exactly this order; adding a field means
        // changing both places together.
        dest.writeString(this.type);
        dest.writeString(this.defaultAirportCode);
        dest.writeTypedList(airports);
    }

    public AirportList(Parcel in) {
        this.type = in.readString();
        this.defaultAirportCode = in.readString();
        // A fresh list is created before readTypedList fills it, so an unparcelled object always
        // has a non-null airports list.
        this.airports = new ArrayList<AirportInfo>();
        in.readTypedList(airports, AirportInfo.CREATOR);
    }

    public static AirportList fromJson(String jsonString) {
        AirportList data = new AirportList();
        try {
            JSONObject airportlistJson = new JSONObject(jsonString);
            data.type = airportlistJson.getString("__type");
            data.defaultAirportCode = airportlistJson.getString("defAirportCode");
            data.airports = AirportInfo.parseList(airportlistJson.getString("list"));
            Collections.sort(data.airports, new Comparator() {
                @Override
                public int compare(final Object object1, final Object object2) {
                    // String.compareTo is case-sensitive, so a name starting with "Z" sorts before
                    // one starting with "a".
                    return ((AirportInfo) object1).name.compareTo(((AirportInfo) object2).name);
                }
            });
        } catch (JSONException e) {
            // The partly filled object is still returned, so airports stays null when the list
            // could not be read.
            IceLogger.error("AirportList", e.getMessage());
        }
        return data;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AirportList createFromParcel(Parcel in) {
            return new AirportList(in);
        }

        public AirportList[] newArray(int size) {
            return new AirportList[size];
        }
    };
}
