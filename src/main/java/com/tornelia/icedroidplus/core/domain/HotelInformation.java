/*
 * Holds the hotel's details as one shared object that every caller reads and fills. getInstance
 * creates it on the first call and then returns that same instance. The fields are all public, and
 * whoever loads the hotel writes them directly. This class does no parsing or conversion itself.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * The property's details loaded by HotelInfoTask (WSSystemFunction.asmx/getHotelInfo); one shared
 * object, created on the first call.
 */
public class HotelInformation {
    // __type - Text
    public String typeName;
    // Hotel Name - Text
    public String venueName;
    public String hotelCountry;
    public String hotelAddress;
    public String hotelCity;
    public String hotelState;
    public String hotelZip;
    public String hotelLevel;
    public String hotelType;
    public String hotelSize;
    // Login timeout in minutes - Text
    public String loginTimeout;
    // the login timeout in milliseconds
    public long timeoutDelayMillis;
    // Hotel Logo - URL
    public String logoUrl;
    // time zone id such as "GMT-05:00"; null until the hotel has loaded
    public String timeZoneId;
    public boolean appUseReminder;
    // price of the premium unlock - Text
    public String premiumPrice;
    public double latitude;
    public double longitude;
    public int radius;

    /**
     * Starts null; getInstance sets it, and nothing shown here ever resets it.
     */
    private static HotelInformation instance;

    public static HotelInformation getInstance() {
        // The null check makes the first caller create the object, so later callers see whatever
        // fields earlier code has set.
        if(instance == null) {
            instance = new HotelInformation();
        }
        return instance;
    }
}
