/*
 * Parses folio charges from a server JSON array and passes them between components through a
 * Parcel. Each amount arrives as decimal text and is wrapped in a Money. The Parcel carries each
 * Money as the text of its amount and rebuilds it with the same constructor. The reads and writes
 * follow one fixed order: five strings, then five amounts.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One folio charge of WSMyAccount.asmx/GetFolioCharge. date and time together read as
 * "MM.dd.yy h:mm a"; amounts are decimal text.
 */
public class OrderInfo implements Parcelable {
    public String name;
    public String title;
    public String date;
    public String time;
    /**
     * Free text from "Details".
     */
    public String details;
    public Money charge;
    public Money serviceCharge;
    public Money tax;
    public Money extra;
    public Money total;

    public OrderInfo() {
    }

    /**
     * A malformed entry ends the list there.
     */
    public static List<OrderInfo> parseList(String json) {
        // Text that is not a JSON array yields this empty list, never null.
        List<OrderInfo> orders = new ArrayList<OrderInfo>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                OrderInfo order = new OrderInfo();
                order.name = obj.getString("ItemName");
                order.title = obj.getString("Title");
                order.date = obj.getString("Date");
                order.time = obj.getString("Time");
                order.details = obj.getString("Details");
                // Money takes the raw text, so an amount that Money cannot read fails inside that
                // constructor, not as a JSONException.
                order.charge = new Money(obj.getString("Charge"));
                order.serviceCharge = new Money(obj.getString("ServiceCharge"));
                order.tax = new Money(obj.getString("Tax"));
                order.extra = new Money(obj.getString("Extra"));
                order.total = new Money(obj.getString("Total"));
                orders.add(order);
            }
        } catch (JSONException e) {
            // The error is logged and the charges parsed before the bad entry are returned.
            IceLogger.error("OrderInfo", e.getMessage());
        }
        return orders;
    }

    public OrderInfo(Parcel in) {
        name = in.readString();
        title = in.readString();
        date = in.readString();
        time = in.readString();
        details = in.readString();
        // The amounts are rebuilt from the text that writeToParcel stored, so a charge of "12.50"
        // leaves as "12.50" and returns as Money("12.50").
        charge = new Money(in.readString());
        serviceCharge = new Money(in.readString());
        tax = new Money(in.readString());
        extra = new Money(in.readString());
        total = new Money(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(details);
        // Each amount is dereferenced, so all five Money fields must be set before this object is
        // parcelled; parseList always sets them.
        dest.writeString(charge.amount.toString());
        dest.writeString(serviceCharge.amount.toString());
        dest.writeString(tax.amount.toString());
        dest.writeString(extra.amount.toString());
        dest.writeString(total.amount.toString());
    }

    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
