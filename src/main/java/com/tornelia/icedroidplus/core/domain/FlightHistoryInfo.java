/*
 * Turns the server's flight JSON into flight rows for a list, and passes them between components
 * through a Parcel. fromJson fills every field except isHeader, which stays false for parsed
 * entries. The airline, origin and destination are each built from the text of their own key by
 * that type's parse method. writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order.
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
 * One flight of WSSystemFunction.asmx/getAirlineInfo, or (isHeader) an airline section header.
 * Times are text in "M/d/yyyy h:mm:ss a"; a fallback time is shown when the main one is unset.
 */
public class FlightHistoryInfo implements Parcelable {
    /**
     * Never set by fromJson; a header row has to be built with the empty constructor and flagged
     * by hand.
     */
    public boolean isHeader;
    public FlightHistoryAirlineInfo airline;
    public String flightNumber;
    public String status;
    public FlightHistoryOriginInfo origin;
    public FlightHistoryDestinationInfo destination;
    public String departureTime;
    public String actualDepartureTime;
    public String departureFallbackTime;
    public String arrivalTime;
    public String actualArrivalTime;
    public String arrivalFallbackTime;

    public FlightHistoryInfo() {
    }

    /**
     * Parses an array of flights. A malformed entry ends the list there.
     */
    public static List<FlightHistoryInfo> fromJson(String json) {
        // Like the other list parsers, this returns an empty list rather than null when the text
        // is not an array.
        List<FlightHistoryInfo> flights = new ArrayList<FlightHistoryInfo>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                FlightHistoryInfo info = new FlightHistoryInfo();
                // Each nested value is passed on as a string, so the nested parse methods decide
                // how to read an object or text value.
                info.airline = FlightHistoryAirlineInfo.parseAirline(obj.getString("Airline"));
                info.flightNumber = obj.getString("FlightNumber");
                info.status = obj.getString("Status");
                info.origin = FlightHistoryOriginInfo.parseOrigin(obj.getString("Origin"));
                info.destination = FlightHistoryDestinationInfo.parseDestination(obj.getString("Destination"));
                info.departureTime = obj.getString("DepartureTime");
                info.actualDepartureTime = obj.getString("ActualDepartureTime");
                info.departureFallbackTime = obj.getString("DepartureFallbackTime");
                info.arrivalTime = obj.getString("ArrivalTime");
                info.actualArrivalTime = obj.getString("ActualArrivalTime");
                info.arrivalFallbackTime = obj.getString("ArrivalFallbackTime");
                flights.add(info);
            }
        } catch (JSONException e) {
            // The error is logged and the flights parsed so far are still returned, so a bad fifth
            // entry yields four flights.
            IceLogger.error("FlightHistoryInfo", e.getMessage());
        }
        return flights;
    }

    /**
     * Only the names and the airline code of the nested airline, origin and destination travel
     * through the parcel.
     */
    public FlightHistoryInfo(Parcel in) {
        // Stored as an int because the Parcel is written with writeInt; any value other than 1
        // reads back as false.
        isHeader = in.readInt() == 1;
        // The nested objects are always created, even if null was written, so a round trip turns a
        // null airline into an airline whose name and code are null.
        airline = new FlightHistoryAirlineInfo();
        airline.name = in.readString();
        airline.airlineCode = in.readString();
        origin = new FlightHistoryOriginInfo();
        origin.name = in.readString();
        destination = new FlightHistoryDestinationInfo();
        destination.name = in.readString();
        flightNumber = in.readString();
        status = in.readString();
        departureTime = in.readString();
        actualDepartureTime = in.readString();
        departureFallbackTime = in.readString();
        arrivalTime = in.readString();
        actualArrivalTime = in.readString();
        arrivalFallbackTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The null checks keep header rows, which may have no airline, origin or destination, from
        // failing while being written.
        dest.writeInt(isHeader ? 1 : 0);
        dest.writeString(airline == null ? null : airline.name);
        dest.writeString(airline == null ? null : airline.airlineCode);
        dest.writeString(origin == null ? null : origin.name);
        dest.writeString(destination == null ? null : destination.name);
        // Everything from here on must match the read order in the Parcel constructor, starting at
        // flightNumber.
        dest.writeString(flightNumber);
        dest.writeString(status);
        dest.writeString(departureTime);
        dest.writeString(actualDepartureTime);
        dest.writeString(departureFallbackTime);
        dest.writeString(arrivalTime);
        dest.writeString(actualArrivalTime);
        dest.writeString(arrivalFallbackTime);
    }

    public static final Parcelable.Creator<FlightHistoryInfo> CREATOR = new Parcelable.Creator<FlightHistoryInfo>() {
        public FlightHistoryInfo createFromParcel(Parcel in) {
            return new FlightHistoryInfo(in);
        }

        public FlightHistoryInfo[] newArray(int size) {
            return new FlightHistoryInfo[size];
        }
    };
}
