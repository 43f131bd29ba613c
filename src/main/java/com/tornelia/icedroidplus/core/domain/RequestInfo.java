/*
 * Parses past requests from a server JSON array into five text fields each, and passes them
 * through a Parcel. parseList reads every entry in order and stops at the first one missing a key.
 * The Parcel constructor reads the fields back in the exact order writeToParcel writes them.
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
 * One past request or order of WSMyAccount.asmx/GetMyAccountOrderHistory. date and time together
 * read as "MM.dd.yy h:mm a".
 */
public class RequestInfo implements Parcelable {
    public String title;
    public String status;
    public String date;
    public String time;
    public String content;

    public RequestInfo() {
    }

    /**
     * A malformed entry ends the list there.
     */
    public static List<RequestInfo> parseList(String json) {
        // Text that is not a JSON array leaves this list empty; the method never returns null.
        List<RequestInfo> requests = new ArrayList<RequestInfo>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RequestInfo request = new RequestInfo();
                // Any missing key of "Title", "Status", "Date", "Time" or "Content" throws and
                // ends the loop at this entry.
                request.title = obj.getString("Title");
                request.status = obj.getString("Status");
                request.date = obj.getString("Date");
                request.time = obj.getString("Time");
                request.content = obj.getString("Content");
                requests.add(request);
            }
        } catch (JSONException e) {
            // The exception message is logged and the earlier entries are kept.
            IceLogger.error("RequestInfo", e.getMessage());
        }
        return requests;
    }

    public RequestInfo(Parcel in) {
        // This order (title, status, date, time, content) must match writeToParcel.
        title = in.readString();
        status = in.readString();
        date = in.readString();
        time = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(status);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator<RequestInfo>() {
        public RequestInfo createFromParcel(Parcel in) {
            return new RequestInfo(in);
        }

        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };
}
