/*
 * Keeps the signed-in guest's profile, stay dates and premium status in one shared object returned
 * by getInstance. update and parse fill the fields from a JSON string, and update falls back to
 * clear when parsing throws. When the parsed premium expiry is still ahead, parse marks each
 * registered adapter premium-hidden at once. It also schedules a timer task that sets the flag
 * back to false one second after expiry. Adapters are held through weak references in a list of at
 * most 30, so ones already collected are skipped.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.adapters.BaseIceAdapter;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestUserInfo {
    // Guest User Key
    public String guestUserKey;
    // Guest User ID - Text
    public String guestUserId;
    // Login ID - Text
    public String loginId;
    // Guest Name - Text
    public String guestName;
    // Phone # - Text
    public String telephone;
    // Phone Carrier- Text
    public String phoneCarrier;
    // Room # - Text
    public String roomNo;
    // Email Address - Text
    public String email;
    // Checkin Date / Time - Date
    public DateTime checkinDate;
    // Checkout Date / Time - Date
    public DateTime checkoutDate;
    // Last Login Date - Date
    public String lastLoginDate;
    // Status - Text
    public String status;
    // Description - Text
    public String description;
    // Home Video - Text
    public String homeVideo;
    public String homeVideoId;
    // Rate Code - Text
    public String rateCode;
    // Welcome message - Text
    public String welcomeMessage;
    // Message Number
    public int messageNumber;
    // Error message
    public String errorMessage;
    // whether the premium features are blocked
    public boolean premiumBlocked;
    // when the premium period expires
    public DateTime premiumExpireTime;


    public String firstName;
    public String lastName;
    public String accessCode;
    public String languageId;

    // what the guest last entered in the request and order forms: full name and arrival date
    // (override authentication), or last name and room number
    public String savedFullName;
    public String savedArrivalDate;
    public String savedLastName;
    public String savedRoomNumber;

    // per-user caches, dropped when another user logs in
    public Object cachedProfile;
    public Object cachedPreferences;
    public Object cachedReservations;
    public Object cachedRequests;

    private static GuestUserInfo instance;

    /**
     * Created lazily on the first call. Every caller shares this one object together with its
     * adapter list and timer.
     */
    public static GuestUserInfo getInstance() {
        if(instance == null) {
            instance = new GuestUserInfo();
        }
        return instance;
    }

    public GuestUserInfo() {}

    // used to clear the premium hidden flag when the time runs out
    List adapters;
    /**
     * A fresh Timer replaces this one on each parse that finds premium active, so only the latest
     * expiry task stays pending. A cancelled Timer cannot take new tasks.
     */
    private Timer refreshTimer;

    /**
     * Once 30 references are held, the oldest at index 0 is dropped before adding, so a 31st
     * registration evicts the first. References whose adapter was collected are not pruned and
     * still count toward the cap.
     */
    public final void registerAdapter(BaseIceAdapter adapter) {
        if (adapters == null)
            adapters = new ArrayList();
        if (adapters.size() >= 30)
            adapters.remove(0);
        adapters.add(new WeakReference<>(adapter));
    }

    /**
     * Any exception from parse, including JSON errors and date-format failures, triggers clear.
     * Fields that clear leaves alone keep whatever values they held before.
     */
    public final void update(String info) {
        try {
            parse(info);
        } catch (Exception e) {
            clear();
            e.printStackTrace();
        }
    }

    /**
     * Throws JSONException when info is not a JSON object, or when MessageNumber or PremiumBlocked
     * is missing or of the wrong type. Those reads come after most fields are assigned, so a
     * failure leaves a mix of new and old values until update calls clear.
     */
    public final void parse(String info) throws JSONException {
        JSONObject obj = new JSONObject(info);
        // Both stay dates use a month/day/year pattern with a 12-hour clock and AM/PM marker. A
        // blank or absent value leaves the previous date in place instead of clearing it.
        DateTimeFormatter formatterUs = IceCalendarManager.formatterUs("M/d/yyyy h:mm:ss a");
        if (!Utility.isBlank(obj.optString("CheckinDate")))
            checkinDate = formatterUs.parseDateTime(obj.optString("CheckinDate"));
        if (!Utility.isBlank(obj.optString("CheckoutDate")))
            checkoutDate = formatterUs.parseDateTime(obj.optString("CheckoutDate"));
        guestUserId = obj.optString("GuestUserId");
        loginId = obj.optString("LoginId");
        guestName = obj.optString("GuestName");
        telephone = obj.optString("Telephone");
        phoneCarrier = obj.optString("PhoneCarrier");
        roomNo = obj.optString("RoomNo");
        email = obj.optString("Email");
        lastLoginDate = obj.optString("LastLoginDate");
        status = obj.optString("Status");
        description = obj.optString("Description");
        homeVideo = obj.has("HomeVideo") ? obj.optString("HomeVideo") : "";
        homeVideoId = obj.has("HomeVideoId") ? obj.optString("HomeVideoId") : "";
        rateCode = obj.optString("RateCode");
        welcomeMessage = obj.optString("WelcomeMessage");
        messageNumber = obj.getInt("MessageNumber");
        errorMessage = obj.optString("ErrorMessage");
        premiumBlocked = obj.getBoolean("PremiumBlocked");
        // grab the premium expire time
        premiumExpireTime = Utility.parseDotNetDate(obj.optString("PremiumExpireTime"));
        IceLogger.debug("GuestUserInfo", "expires: " + IceCalendarManager.formatUsLong(premiumExpireTime));
        // Only an expiry still in the future schedules a task and hides premium content. Otherwise
        // adapters are left as they are, and a timer from an earlier parse is not cancelled.
        if (isPremiumActive()) {
            if (refreshTimer == null)
                refreshTimer = new Timer();
            else {
                refreshTimer.cancel();
                refreshTimer = new Timer();
            }
            // Runs on the Timer's own thread at expiry plus 1000 ms and walks the adapter list as
            // it stands then. It sets premiumHidden to false on each adapter still reachable and
            // skips cleared references.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (adapters == null)
                        return;
                    Object value;
                    for (Iterator i = adapters.iterator(); i.hasNext(); ) {
                        value = ((WeakReference) (i.next())).get();
                        BaseIceAdapter adapter = (BaseIceAdapter)value;
                        if (adapter != null)
                            adapter.setPremiumHidden(false);
                    }
                }
            }, premiumExpireTime.plusMillis(1000).toDate());
            // Applies the hidden state right away to every live adapter, while the scheduled task
            // undoes it after expiry.
            if (adapters != null) {
                Object value;
                for (Iterator i = adapters.iterator(); i.hasNext(); ) {
                    value = ((WeakReference) (i.next())).get();
                    BaseIceAdapter adapter = (BaseIceAdapter)value;
                    if (adapter != null)
                        adapter.setPremiumHidden(true);
                }
            }
        }
    }

    /**
     * Requires an expiry to be set and the current time from IceCalendarManager to be strictly
     * before it. At the exact expiry instant the result is false.
     */
    public final boolean isPremiumActive() {
        return (premiumExpireTime != null) && IceCalendarManager.currentTime().isBefore(premiumExpireTime);
    }

    /**
     * Resets the profile and premium fields only. Stay dates, first and last name, access code,
     * language, saved form values, caches, registered adapters and any pending timer task are all
     * kept.
     */
    public final void clear() {
        guestUserKey = null;
        guestUserId = null;
        loginId = null;
        guestName = null;
        telephone = null;
        phoneCarrier = null;
        roomNo = null;
        email = null;
        lastLoginDate = null;
        status = null;
        description = null;
        homeVideo = null;
        homeVideoId = null;
        rateCode = null;
        welcomeMessage = null;
        messageNumber = 0;
        errorMessage = null;
        premiumBlocked = false;
        premiumExpireTime = null;
    }
}
