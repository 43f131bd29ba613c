/*
 * Shows flight statistics for one airport, airline, four-hour slot of today and direction
 * (arrivals or departures). initViews starts a background fetch of the airport list, picks a
 * default airport and the "all" airline, then posts the filters to the airline-info service and
 * fills the details list from the reply. On tablets the filters are edited in place through popup
 * pickers and two radio buttons; on phones a header tap opens FlightStatsFilterFragment, whose
 * callback hands back new filters. Every filter change reruns the same sequence: store a new
 * requestId, post, then apply the reply only if requestId still matches. bindData reads tablet
 * views that initViews looks up, so initViews has to run first.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tornelia.android.widget.FlightStatInfoPicker;
import com.tornelia.android.widget.RadioButtonPlus;
import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.AirlineInfoAdapter;
import com.tornelia.icedroidplus.core.adapters.AirportListAdapter;
import com.tornelia.icedroidplus.core.adapters.FlightHistoryInfoAdapter;
import com.tornelia.icedroidplus.core.adapters.TimeRangeAdapter;
import com.tornelia.icedroidplus.core.domain.AirportInfo;
import com.tornelia.icedroidplus.core.domain.AirportList;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Filter fields (type, airport, airline, timeRange) are written on the UI side and read by worker
 * threads; the result fields (airportList, flightHistoryInfoList, airlines) are written by workers
 * and read inside runOnUi callbacks and listeners.
 */
public class FlightStatsFragment extends BaseIceFragment {
    /**
     * typeText is looked up only in the phone branch of initViews, and errorText receives the
     * "errorText" description whenever a request ends without rows.
     */
    TextViewPlus errorText, typeText, airlineField, timeRangeField, airportField;
    /**
     * content wraps the result area, details holds the stats list and errorWrapper the no-data
     * message; every request switches these three together with filterProgress.
     */
    LinearLayout content, details, errorWrapper;
    private LinearLayout contentHeader;
    /**
     * Each popup is rebuilt on every click of its field and kept here so its own listener and the
     * root-view click handler can dismiss it.
     */
    PopupWindow airportPopup, airlinePopup, timeRangePopup;
    /**
     * type holds a display description, not a code: a request sends "1" when it equals the
     * departures description and "0" otherwise. airline is an airline name or the "all"
     * description, and timeRange is "h:mm a - h:mm a" text that each request parses back into
     * hours.
     */
    String type, airline, timeRange;
    /**
     * Stays null until the airport list arrives and a default is chosen; while null, the guard
     * that checks all three filters keeps every request from starting.
     */
    AirportInfo airport;
    /**
     * flightHistoryInfoList holds the last accepted reply as parsed by FlightHistoryInfo.fromJson,
     * and airlines the distinct airline names in it; both feed the airline picker and the phone
     * filter bundle and are null until a reply is accepted.
     */
    List airlines, flightHistoryInfoList;
    private RadioButtonPlus arrivalsButton, departuresButton;
    /**
     * Set by the airport-list worker on success and used to choose the default airport and to fill
     * the airport picker; it stays null if that request fails.
     */
    AirportList airportList;
    ListView detailsStats;
    private TextViewPlus airportLabel, airlineLabel, timeRangeLabel, departuresLabel, arrivalsLabel, titleText;
    /**
     * Set only by the one-argument constructor and shown in the phone header's title view.
     */
    private String title;
    /**
     * progress exists only in the tablet layout and covers the first load; filterProgress covers
     * every stats request and is looked up under a different id in each layout.
     */
    ProgressBar progress, filterProgress;
    /**
     * Id of the most recently started stats request. Each worker writes it before posting and
     * compares it after the reply, so only the last started request may change the screen.
     */
    UUID requestId;

    /**
     * The fragment starts in departures mode, with the label resolved through IceDescriptions at
     * construction time.
     */
    public FlightStatsFragment() {
        type = IceDescriptions.getDescription("flightstats", "departuresLabel");
    }

    /**
     * Same default direction as the no-argument constructor, plus the title the phone layout
     * displays.
     */
    public FlightStatsFragment(String title) {
        this.title = title;
        type = IceDescriptions.getDescription("flightstats", "departuresLabel");
    }

    /**
     * Returns, and stores in timeRange, the four-hour slot of today counted from midnight that
     * holds the current time. Example: at 10:30 the start moves through 0:00, 4:00 and 8:00 and
     * stops at 12:00 because that is no longer before now, giving "8:00 AM - 12:00 PM" with
     * English markers. At 22:15 the last slot runs from 20:00 to the next midnight, printed as
     * "8:00 PM - 12:00 AM".
     */
    private String buildTimeRange() {
        DateTime now = IceCalendarManager.currentTime();
        // Only hours, minutes and seconds are cleared, so startTime keeps the milliseconds of its
        // own currentTime call.
        DateTime startTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
        // Both limits default to the current time, so if midnight is not before now the loop
        // changes nothing and the two ends of the range are equal.
        DateTime firstLimit = IceCalendarManager.currentTime(), secondLimit = IceCalendarManager.currentTime();
        // Six steps of four hours cover the 24-hour day; once startTime reaches or passes now the
        // condition fails and the remaining iterations do nothing.
        for (int i = 0; i < 6; i++) {
            if (startTime.isBefore(now)) {
                // firstLimit takes the slot start and secondLimit the start moved on four hours,
                // so after the last passing iteration they bracket the slot that contains now.
                firstLimit = startTime.toDateTime();
                startTime = startTime.plusHours(4);
                secondLimit = startTime.toDateTime();
            }
        }
        // The same "h:mm a" text is later matched by the workers' regular expression, so this
        // pattern and that expression have to change together.
        SimpleDateFormat format = IceCalendarManager.createFormatter("h:mm a");
        timeRange = format.format(firstLimit.toDate()) + " - " + format.format(secondLimit.toDate());
        return timeRange;
    }

    /**
     * Used as the tag of every IceLogger.debug call in this class.
     */
    @Override
    public final String getFragmentName() {
        return "FlighStatsFragment";
    }

    /**
     * Looks up and wires the views of whichever layout is in use and starts the first data load.
     * The airport-list thread starts before the shared result views at the end of this method are
     * looked up; the thread touches those views only from runOnUi callbacks.
     */
    @Override
    public final void initViews() {
        // Network work runs on a plain thread; each view change it causes goes through runOnUi.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ServiceResponse response;

                // getAirportList is posted with an empty body to the service base address taken
                // from GlobalSettings.
                response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSTransportationService.asmx/getAirportList", "");

                if (response.isSuccess()) {
                    // Written on this worker thread; the airport picker and the phone filter
                    // bundle read it later.
                    airportList = AirportList.fromJson(response.body);

                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // With a default code, the first airport whose code equals it is
                            // chosen. If none matches, airport keeps its earlier value, null on
                            // first load, and the guard below then skips the stats request.
                            if (airportList.defaultAirportCode != null) {
                                for (AirportInfo info : airportList.airports) {
                                    if (airportList.defaultAirportCode.equals(info.code)) {
                                        airport = info;
                                        // The field shows the code in parentheses followed by the
                                        // name, e.g. "(ABC) Some Airport"; the picker and filter
                                        // callbacks write the same format.
                                        airportField.setText("(" + airport.code + ")" + " " + airport.name);
                                        break;
                                    }
                                }
                            } else {
                                // Without a default code the first entry of the list becomes the
                                // airport.
                                airport = (AirportInfo) airportList.airports.get(0);
                                airportField.setText("(" + airport.code + ")" + " " + airport.name);
                            }
                            // The first request always uses the "all" description as its airline,
                            // and the airline field shows that same text.
                            airline = IceDescriptions.getDescription("flightstats", "allLabel");
                            airlineField.setText(airline);
                            // timeRange was set by buildTimeRange during initViews and airline
                            // just above, so whether the first request runs mostly depends on an
                            // airport having been chosen.
                            if (airport != null && airline != null && timeRange != null) {
                                // The previous outcome is hidden and the spinner shown before the
                                // worker starts, so no old rows remain visible while the reply is
                                // pending.
                                errorWrapper.setVisibility(View.GONE);
                                details.setVisibility(View.GONE);
                                filterProgress.setVisibility(View.VISIBLE);
                                // Each request gets its own thread, so several can be in flight
                                // when filters change quickly.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A fresh random id goes into the shared field; any later
                                        // request overwrites it, which marks this one as
                                        // superseded.
                                        final UUID uuid = UUID.randomUUID();
                                        requestId = uuid;

                                        IceLogger.debug(getFragmentName(), "generated UUID: " + uuid.toString());

                                        String airportCode, airlineName, typeCode;
                                        int startHour, endHour;
                                        String startAmPm, endAmPm;
                                        JSONBuilder builder;
                                        // The filter values are read from the fields when this
                                        // thread runs, not when the request was triggered.
                                        airportCode = airport.code;
                                        airlineName = airline;
                                        // "1" stands for departures; any other type label, here
                                        // the arrivals description, gives "0".
                                        if (type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel"))) {
                                            typeCode = "1";
                                        } else {
                                            typeCode = "0";
                                        }
                                        // Groups 1 and 3 capture the start and end hours and
                                        // groups 2 and 4 their markers; minutes are matched but
                                        // not captured because only whole hours are sent.
                                        String amLabel = IceCalendarManager.amPmOf("AM"), pmLabel = IceCalendarManager.amPmOf("PM");
                                        String timeRangeRegex = "(\\d+):\\d+ (" + amLabel + "|" + pmLabel + ") - (\\d+):\\d+ (" + amLabel + "|" + pmLabel + ")";
                                        // replaceAll with one group reference turns a fully
                                        // matching range into that group alone. Example with
                                        // markers AM and PM: "8:00 PM - 12:00 AM" yields "8",
                                        // "PM", "12" and "AM" for the four calls. Hour strings
                                        // pass through IceNumberManager.formatIntStringUs before
                                        // Integer.parseInt.
                                        startHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$1")));
                                        startAmPm = timeRange.replaceAll(timeRangeRegex, "$2");
                                        endHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$3")));
                                        endAmPm = timeRange.replaceAll(timeRangeRegex, "$4");

                                        // 12-hour clock to hours of the day
                                        if (startAmPm.equals(amLabel) && startHour == 12) {
                                            // 12 AM is the first hour of the day, so "12:00 AM -
                                            // 4:00 AM" becomes hours 0 to 4.
                                            startHour = 0;
                                        }
                                        // A PM start moves the start by 12 and, when the end is
                                        // AM, the end too, because that slot crosses midnight:
                                        // "8:00 PM - 12:00 AM" becomes 20 to 24. A 12 PM start
                                        // stays 12.
                                        if (startAmPm.equals(pmLabel) && startHour != 12) {
                                            startHour += 12;
                                            if (endAmPm.equals(amLabel)) {
                                                endHour += 12;
                                            }
                                        }
                                        // A PM end other than 12 moves to the afternoon: "12:00 PM
                                        // - 4:00 PM" gives 12 to 16, while "8:00 AM - 12:00 PM"
                                        // keeps the end at 12.
                                        if (endAmPm.equals(pmLabel) && endHour != 12) {
                                            endHour += 12;
                                        }

                                        // Both limits are today's midnight plus whole hours;
                                        // plusHours carries an end of 24 into the next day's
                                        // midnight.
                                        DateTime fromTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(startHour);
                                        DateTime toTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(endHour);
                                        // withZoneUTC makes the printed values UTC, so the server
                                        // receives the local slot converted to UTC, with the z
                                        // field printing the zone name.
                                        DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                                        final ServiceResponse response;
                                        // The body holds airportCode, DateTimeMin, DateTimeMax and
                                        // the "1"/"0" type; the airline is not sent and is only
                                        // passed to FlightHistoryInfoAdapter.
                                        builder = new JSONBuilder();
                                        builder.put("airportCode", airportCode);
                                        builder.put("DateTimeMin", formatter.print(fromTime));
                                        builder.put("DateTimeMax", formatter.print(toTime));
                                        builder.put("type", typeCode);
                                        // Blocking call; while this worker waits, a newer request
                                        // may overwrite requestId.
                                        response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getAirlineInfo", builder.toString());
                                        IceLogger.debug(getFragmentName(), builder.toString());
                                        // results of superseded requests are ignored
                                        if (response.isSuccess() && uuid.equals(requestId)) {
                                            // Only a successful reply from the newest request is
                                            // parsed into the shared list; a superseded reply is
                                            // dropped whether it succeeded or not.
                                            flightHistoryInfoList = FlightHistoryInfo.fromJson(response.body);
                                            // Distinct airline names in first-seen order; the
                                            // contains check keeps duplicates out, so replies for
                                            // A, B, A give [A, B].
                                            airlines = new ArrayList<>();
                                            for (FlightHistoryInfo info : (List<FlightHistoryInfo>) flightHistoryInfoList) {
                                                if (!airlines.contains(info.airline.name)) {
                                                    airlines.add(info.airline.name);
                                                }
                                            }
                                            // Final copies of the airline and type code this
                                            // request used, captured for the UI callback.
                                            final String an = airlineName, t = typeCode;
                                            runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An empty reply goes straight to the error message
                                                    // without building an adapter.
                                                    if (!flightHistoryInfoList.isEmpty()) {
                                                        // The adapter receives the airline this request used
                                                        // and a departures flag; it may still yield no rows,
                                                        // which is why its count is checked next.
                                                        FlightHistoryInfoAdapter adapter = new FlightHistoryInfoAdapter(getActivity(), flightHistoryInfoList, an, t.equals("1"));
                                                        // Rows are shown only when the adapter yields at
                                                        // least one; otherwise the same error text as for an
                                                        // empty reply appears.
                                                        if (adapter.getCount() > 0) {
                                                            detailsStats.setAdapter(adapter);
                                                            errorWrapper.setVisibility(View.GONE);
                                                            filterProgress.setVisibility(View.GONE);
                                                            details.setVisibility(View.VISIBLE);
                                                            content.setVisibility(View.VISIBLE);
                                                        } else {
                                                            // On phones onFilterDone hides content while
                                                            // loading, so every error path shows it again; on
                                                            // tablets content visibility is left untouched.
                                                            if (!Utility.isTablet(getActivity())) {
                                                                content.setVisibility(View.VISIBLE);
                                                            }
                                                            filterProgress.setVisibility(View.GONE);
                                                            errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                            errorWrapper.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else {
                                            // A failed reply shows the error only while this
                                            // request is still the newest; a superseded request
                                            // leaves the screen to the newer one, whose completion
                                            // also ends the spinner.
                                            if (uuid.equals(requestId)) {
                                                runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                } else {
                    // When the airport list cannot be loaded the airport field is emptied and no
                    // stats request starts.
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            airportField.setText("");
                        }
                    });
                }
                // Runs after either outcome of the airport-list request.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // progress is assigned only in the tablet branch, so this step is limited
                        // to tablets; it ends the first-load spinner and reveals the filter panel.
                        if (Utility.isTablet(getActivity())) {

                            progress.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
        // Tablets edit filters in place through popups and radio buttons; phones show them as text
        // and edit them in a separate fragment.
        if (Utility.isTablet(getActivity())) {

            // On tablets the stats spinner is its own view, separate from the first-load progress
            // view.
            filterProgress = (ProgressBar) rootView.findViewById(R.id.flightstatsfragment_filterprogress);
            airportLabel = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_airportlabel);
            airportField = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_airport);
            airportField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
            airportField.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
            // Every click inflates a new picker popup anchored at the airport field.
            airportField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View airportPopupView = layoutInflater.inflate(R.layout.flight_stats_info_picker_popup_layout, null, false);
                    // The popup size comes from integer resources read as dp and converted to
                    // pixels for the screen density; 300 at density 2.0 gives 600 px.
                    int popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.flight_stats_popup_width), getActivity().getResources().getDisplayMetrics());
                    int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.flight_stats_popup_height), getActivity().getResources().getDisplayMetrics());
                    // The final true makes the popup focusable, so it takes key input while open.
                    airportPopup = new PopupWindow(
                            airportPopupView,
                            popupWidth,
                            popupHeight,
                            true
                    );

                    FlightStatInfoPicker picker = (FlightStatInfoPicker) airportPopupView.findViewById(R.id.flightstatinfo_picker);

                    // The current airport is passed so selectedIndex can preselect it; the adapter
                    // reads airportList, which is null until the airport request succeeds.
                    AirportListAdapter airportListAdapter = new AirportListAdapter(getActivity(), airportList, airport);
                    picker.setItems(airportListAdapter, airportListAdapter.selectedIndex);
                    picker.setOnFlightStatInfoChangedListener(new FlightStatInfoPicker.OnFlightStatInfoChangedListener() {
                        @Override
                        public final void onFlightStatInfoChanged(Object infoChanged) {
                            // The picker hands back the chosen item as an Object; here it is cast
                            // to AirportInfo.
                            airport = (AirportInfo) infoChanged;
                            // A new airport resets the airline to the "all" description, because
                            // the airline names on offer came from the previous airport's reply.
                            airline = IceDescriptions.getDescription("flightstats", "allLabel");
                            airportField.setText("(" + airport.code + ")" + " " + airport.name);
                            airlineField.setText(airline);
                            // The popup closes before the request starts so the spinner and result
                            // area are visible.
                            airportPopup.dismiss();
                            // airport was just assigned, so this guard in effect checks airline
                            // and timeRange.
                            if (airport != null && airline != null && timeRange != null) {
                                errorWrapper.setVisibility(View.GONE);
                                details.setVisibility(View.GONE);
                                filterProgress.setVisibility(View.VISIBLE);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Overwriting requestId here supersedes any request still
                                        // waiting, such as one started by the previous airport
                                        // choice.
                                        final UUID uuid = UUID.randomUUID();
                                        requestId = uuid;

                                        IceLogger.debug(getFragmentName(), "generated UUID: " + uuid.toString());

                                        String airportCode, airlineName, typeCode;
                                        int startHour, endHour;
                                        String startAmPm, endAmPm;
                                        JSONBuilder builder;
                                        airportCode = airport.code;
                                        airlineName = airline;
                                        // The direction is read from type when the thread runs, so
                                        // a radio change made in between is already included.
                                        if (type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel"))) {
                                            typeCode = "1";
                                        } else {
                                            typeCode = "0";
                                        }
                                        String amLabel = IceCalendarManager.amPmOf("AM"), pmLabel = IceCalendarManager.amPmOf("PM");
                                        String timeRangeRegex = "(\\d+):\\d+ (" + amLabel + "|" + pmLabel + ") - (\\d+):\\d+ (" + amLabel + "|" + pmLabel + ")";
                                        // Same parsing as the first load; with markers AM and PM,
                                        // "4:00 PM - 8:00 PM" gives 4, PM, 8 and PM.
                                        startHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$1")));
                                        startAmPm = timeRange.replaceAll(timeRangeRegex, "$2");
                                        endHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$3")));
                                        endAmPm = timeRange.replaceAll(timeRangeRegex, "$4");

                                        // 12-hour clock to hours of the day
                                        if (startAmPm.equals(amLabel) && startHour == 12) {
                                            startHour = 0;
                                        }
                                        // "4:00 PM - 8:00 PM" ends as 16 to 20: the start through
                                        // this branch, the end through the PM check below.
                                        if (startAmPm.equals(pmLabel) && startHour != 12) {
                                            startHour += 12;
                                            if (endAmPm.equals(amLabel)) {
                                                endHour += 12;
                                            }
                                        }
                                        if (endAmPm.equals(pmLabel) && endHour != 12) {
                                            endHour += 12;
                                        }

                                        // fromTime and toTime share today's date and differ only
                                        // in their hour offset.
                                        DateTime fromTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(startHour);
                                        DateTime toTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(endHour);
                                        DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                                        final ServiceResponse response;
                                        builder = new JSONBuilder();
                                        builder.put("airportCode", airportCode);
                                        builder.put("DateTimeMin", formatter.print(fromTime));
                                        builder.put("DateTimeMax", formatter.print(toTime));
                                        builder.put("type", typeCode);
                                        // Same endpoint and body shape as every other filter
                                        // change.
                                        response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getAirlineInfo", builder.toString());
                                        IceLogger.debug(getFragmentName(), builder.toString());
                                        // results of superseded requests are ignored
                                        if (response.isSuccess() && uuid.equals(requestId)) {
                                            // An accepted reply replaces the lists the airline
                                            // picker offers on its next opening.
                                            flightHistoryInfoList = FlightHistoryInfo.fromJson(response.body);
                                            airlines = new ArrayList<>();
                                            for (FlightHistoryInfo info : (List<FlightHistoryInfo>) flightHistoryInfoList) {
                                                if (!airlines.contains(info.airline.name)) {
                                                    airlines.add(info.airline.name);
                                                }
                                            }
                                            final String an = airlineName, t = typeCode;
                                            runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!flightHistoryInfoList.isEmpty()) {
                                                        // t.equals("1") turns the type code back into the
                                                        // departures flag the adapter expects.
                                                        FlightHistoryInfoAdapter adapter = new FlightHistoryInfoAdapter(getActivity(), flightHistoryInfoList, an, t.equals("1"));
                                                        if (adapter.getCount() > 0) {
                                                            detailsStats.setAdapter(adapter);
                                                            errorWrapper.setVisibility(View.GONE);
                                                            filterProgress.setVisibility(View.GONE);
                                                            details.setVisibility(View.VISIBLE);
                                                            content.setVisibility(View.VISIBLE);
                                                        } else {
                                                            // Reached when the reply has entries but the adapter
                                                            // keeps none of them for this airline and direction.
                                                            if (!Utility.isTablet(getActivity())) {
                                                                content.setVisibility(View.VISIBLE);
                                                            }
                                                            filterProgress.setVisibility(View.GONE);
                                                            errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                            errorWrapper.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else {
                                            // A failed reply that is still current shows the
                                            // error; a failed superseded one changes nothing.
                                            if (uuid.equals(requestId)) {
                                                runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                    // Clipping is turned off so the popup can be placed partly outside the screen
                    // bounds at the computed offset.
                    airportPopup.setClippingEnabled(false);
                    // An empty BitmapDrawable gives the popup a non-null background, which older
                    // platform versions need before outside touches or Back dismiss a popup.
                    airportPopup.setBackgroundDrawable(new BitmapDrawable());
                    // The offset is 90 dp in pixels, e.g. 180 px at density 2.0.
                    int _20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getActivity().getResources().getDisplayMetrics());
                    int[] viewLocation = new int[2];
                    airportField.getLocationInWindow(viewLocation);
                    // x puts the popup's left edge 90 dp left of the field's right edge; y puts
                    // its bottom edge 90 dp below the field's bottom. Example with a 600 px popup,
                    // field top 400, height 80 and offset 180: y = 400 + 180 − 600 + 80 = 60, so
                    // the popup spans 60 to 660.
                    airportPopup.showAtLocation(airportField, Gravity.NO_GRAVITY, viewLocation[0] + airportField.getWidth() - _20dp, viewLocation[1] + _20dp - popupHeight + airportField.getHeight());
                    // A view keeps one click listener, so from now on a root click dismisses this
                    // airport popup until another picker installs its own handler.
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (airportPopup != null) {
                                airportPopup.dismiss();
                            }
                        }
                    });
                }
            });
            airlineLabel = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_airlinelabel);
            airlineField = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_airline);
            airlineField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
            airlineField.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
            // Same popup construction and placement as the airport picker, filled with airline
            // names.
            airlineField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View airlinePopupView = layoutInflater.inflate(R.layout.flight_stats_info_picker_popup_layout, null, false);
                    int popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.flight_stats_popup_width), getActivity().getResources().getDisplayMetrics());
                    int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.flight_stats_popup_height), getActivity().getResources().getDisplayMetrics());
                    airlinePopup = new PopupWindow(
                            airlinePopupView,
                            popupWidth,
                            popupHeight,
                            true
                    );

                    FlightStatInfoPicker picker = (FlightStatInfoPicker) airlinePopupView.findViewById(R.id.flightstatinfo_picker);

                    // The adapter gets the distinct names, the full reply list and the current
                    // airline to preselect; both lists are null until a stats reply has been
                    // accepted.
                    AirlineInfoAdapter airlineInfoAdapter = new AirlineInfoAdapter(getActivity(), airlines, flightHistoryInfoList, airline);
                    picker.setItems(airlineInfoAdapter, airlineInfoAdapter.selectedIndex);
                    picker.setOnFlightStatInfoChangedListener(new FlightStatInfoPicker.OnFlightStatInfoChangedListener() {
                        @Override
                        public final void onFlightStatInfoChanged(Object infoChanged) {
                            // Only the airline changes; the request is still rerun with the same
                            // airport, slot and type, and the new name reaches the result adapter.
                            airline = (String) infoChanged;
                            airlineField.setText(airline);
                            airlinePopup.dismiss();
                            if (airport != null && airline != null && timeRange != null) {
                                errorWrapper.setVisibility(View.GONE);
                                details.setVisibility(View.GONE);
                                filterProgress.setVisibility(View.VISIBLE);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // This id replaces the one held by any request still in
                                        // flight.
                                        final UUID uuid = UUID.randomUUID();
                                        requestId = uuid;

                                        IceLogger.debug(getFragmentName(), "generated UUID: " + uuid.toString());

                                        String airportCode, airlineName, typeCode;
                                        int startHour, endHour;
                                        String startAmPm, endAmPm;
                                        JSONBuilder builder;
                                        airportCode = airport.code;
                                        airlineName = airline;
                                        if (type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel"))) {
                                            typeCode = "1";
                                        } else {
                                            typeCode = "0";
                                        }
                                        String amLabel = IceCalendarManager.amPmOf("AM"), pmLabel = IceCalendarManager.amPmOf("PM");
                                        String timeRangeRegex = "(\\d+):\\d+ (" + amLabel + "|" + pmLabel + ") - (\\d+):\\d+ (" + amLabel + "|" + pmLabel + ")";
                                        // With markers AM and PM, "12:00 AM - 4:00 AM" gives 12,
                                        // AM, 4 and AM, and the first branch below turns the start
                                        // into 0.
                                        startHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$1")));
                                        startAmPm = timeRange.replaceAll(timeRangeRegex, "$2");
                                        endHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$3")));
                                        endAmPm = timeRange.replaceAll(timeRangeRegex, "$4");

                                        // 12-hour clock to hours of the day
                                        if (startAmPm.equals(amLabel) && startHour == 12) {
                                            startHour = 0;
                                        }
                                        if (startAmPm.equals(pmLabel) && startHour != 12) {
                                            startHour += 12;
                                            if (endAmPm.equals(amLabel)) {
                                                endHour += 12;
                                            }
                                        }
                                        if (endAmPm.equals(pmLabel) && endHour != 12) {
                                            endHour += 12;
                                        }

                                        // For hours 8 and 12 the limits are today at 08:00 and
                                        // 12:00 local time, printed in UTC below.
                                        DateTime fromTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(startHour);
                                        DateTime toTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(endHour);
                                        DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                                        final ServiceResponse response;
                                        builder = new JSONBuilder();
                                        builder.put("airportCode", airportCode);
                                        builder.put("DateTimeMin", formatter.print(fromTime));
                                        builder.put("DateTimeMax", formatter.print(toTime));
                                        builder.put("type", typeCode);
                                        // Even when only the airline changed, the reply is fetched
                                        // again rather than the stored list being reused.
                                        response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getAirlineInfo", builder.toString());
                                        IceLogger.debug(getFragmentName(), builder.toString());
                                        // results of superseded requests are ignored
                                        if (response.isSuccess() && uuid.equals(requestId)) {
                                            // After acceptance the airline names are rebuilt from
                                            // this reply, so they stay tied to the current
                                            // airport, slot and direction.
                                            flightHistoryInfoList = FlightHistoryInfo.fromJson(response.body);
                                            airlines = new ArrayList<>();
                                            for (FlightHistoryInfo info : (List<FlightHistoryInfo>) flightHistoryInfoList) {
                                                if (!airlines.contains(info.airline.name)) {
                                                    airlines.add(info.airline.name);
                                                }
                                            }
                                            final String an = airlineName, t = typeCode;
                                            runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!flightHistoryInfoList.isEmpty()) {
                                                        // an carries the airline chosen in the picker.
                                                        FlightHistoryInfoAdapter adapter = new FlightHistoryInfoAdapter(getActivity(), flightHistoryInfoList, an, t.equals("1"));
                                                        if (adapter.getCount() > 0) {
                                                            detailsStats.setAdapter(adapter);
                                                            errorWrapper.setVisibility(View.GONE);
                                                            filterProgress.setVisibility(View.GONE);
                                                            details.setVisibility(View.VISIBLE);
                                                            content.setVisibility(View.VISIBLE);
                                                        } else {
                                                            if (!Utility.isTablet(getActivity())) {
                                                                content.setVisibility(View.VISIBLE);
                                                            }
                                                            filterProgress.setVisibility(View.GONE);
                                                            errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                            errorWrapper.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else {
                                            // Superseded failures are dropped without any screen
                                            // change.
                                            if (uuid.equals(requestId)) {
                                                runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                    airlinePopup.setClippingEnabled(false);
                    airlinePopup.setBackgroundDrawable(new BitmapDrawable());
                    int _20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getActivity().getResources().getDisplayMetrics());
                    int[] viewLocation = new int[2];
                    airlineField.getLocationInWindow(viewLocation);
                    airlinePopup.showAtLocation(airlineField, Gravity.NO_GRAVITY, viewLocation[0] + airlineField.getWidth() - _20dp, viewLocation[1] + _20dp - popupHeight + airlineField.getHeight());
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (airlinePopup != null) {
                                airlinePopup.dismiss();
                            }
                        }
                    });
                }
            });
            timeRangeLabel = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_timerangelabel);
            timeRangeField = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_timerange);
            timeRangeField.setBackgroundDrawable(IceThemeUtils.getFieldBackground(activity));
            timeRangeField.setHintTextColor(IceThemeUtils.getHintTextColor(activity));
            // buildTimeRange also stores the slot in timeRange, which the first stats request
            // needs; the phone branch does the same at its end.
            timeRangeField.setText(buildTimeRange());
            // Popup listing selectable time slots, built and placed like the other pickers.
            timeRangeField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View timeRangePopupView = layoutInflater.inflate(R.layout.flight_stats_info_picker_popup_layout, null, false);
                    int popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.flight_stats_popup_width), getActivity().getResources().getDisplayMetrics());
                    int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getActivity().getResources().getInteger(R.integer.flight_stats_popup_height), getActivity().getResources().getDisplayMetrics());
                    timeRangePopup = new PopupWindow(
                            timeRangePopupView,
                            popupWidth,
                            popupHeight,
                            true
                    );

                    FlightStatInfoPicker picker = (FlightStatInfoPicker) timeRangePopupView.findViewById(R.id.flightstatinfo_picker);

                    // TimeRangeAdapter is given the current range text so it can preselect that
                    // slot.
                    TimeRangeAdapter timeRangeAdapter = new TimeRangeAdapter(getActivity(), timeRange);
                    picker.setItems(timeRangeAdapter, timeRangeAdapter.selectedIndex);
                    picker.setOnFlightStatInfoChangedListener(new FlightStatInfoPicker.OnFlightStatInfoChangedListener() {
                        @Override
                        public final void onFlightStatInfoChanged(Object infoChanged) {
                            // The chosen item must be range text in the form the workers' regular
                            // expression accepts, since it is parsed back into hours.
                            timeRange = (String) infoChanged;
                            timeRangeField.setText(timeRange);
                            timeRangePopup.dismiss();
                            if (airport != null && airline != null && timeRange != null) {
                                errorWrapper.setVisibility(View.GONE);
                                details.setVisibility(View.GONE);
                                filterProgress.setVisibility(View.VISIBLE);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // When slots change quickly, only the last started request
                                        // can update the screen.
                                        final UUID uuid = UUID.randomUUID();
                                        requestId = uuid;

                                        IceLogger.debug(getFragmentName(), "generated UUID: " + uuid.toString());

                                        String airportCode, airlineName, typeCode;
                                        int startHour, endHour;
                                        String startAmPm, endAmPm;
                                        JSONBuilder builder;
                                        airportCode = airport.code;
                                        airlineName = airline;
                                        if (type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel"))) {
                                            typeCode = "1";
                                        } else {
                                            typeCode = "0";
                                        }
                                        String amLabel = IceCalendarManager.amPmOf("AM"), pmLabel = IceCalendarManager.amPmOf("PM");
                                        String timeRangeRegex = "(\\d+):\\d+ (" + amLabel + "|" + pmLabel + ") - (\\d+):\\d+ (" + amLabel + "|" + pmLabel + ")";
                                        // The slot text chosen in the picker is parsed here, so
                                        // its markers have to be the ones amPmOf returns.
                                        startHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$1")));
                                        startAmPm = timeRange.replaceAll(timeRangeRegex, "$2");
                                        endHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$3")));
                                        endAmPm = timeRange.replaceAll(timeRangeRegex, "$4");

                                        // 12-hour clock to hours of the day
                                        if (startAmPm.equals(amLabel) && startHour == 12) {
                                            startHour = 0;
                                        }
                                        if (startAmPm.equals(pmLabel) && startHour != 12) {
                                            startHour += 12;
                                            if (endAmPm.equals(amLabel)) {
                                                endHour += 12;
                                            }
                                        }
                                        if (endAmPm.equals(pmLabel) && endHour != 12) {
                                            endHour += 12;
                                        }

                                        // Slots always fall on today's date, whichever one is
                                        // chosen.
                                        DateTime fromTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(startHour);
                                        DateTime toTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(endHour);
                                        DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                                        final ServiceResponse response;
                                        builder = new JSONBuilder();
                                        builder.put("airportCode", airportCode);
                                        builder.put("DateTimeMin", formatter.print(fromTime));
                                        builder.put("DateTimeMax", formatter.print(toTime));
                                        builder.put("type", typeCode);
                                        // The service receives the UTC strings built above.
                                        response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getAirlineInfo", builder.toString());
                                        IceLogger.debug(getFragmentName(), builder.toString());
                                        // results of superseded requests are ignored
                                        if (response.isSuccess() && uuid.equals(requestId)) {
                                            flightHistoryInfoList = FlightHistoryInfo.fromJson(response.body);
                                            airlines = new ArrayList<>();
                                            for (FlightHistoryInfo info : (List<FlightHistoryInfo>) flightHistoryInfoList) {
                                                if (!airlines.contains(info.airline.name)) {
                                                    airlines.add(info.airline.name);
                                                }
                                            }
                                            final String an = airlineName, t = typeCode;
                                            runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!flightHistoryInfoList.isEmpty()) {
                                                        FlightHistoryInfoAdapter adapter = new FlightHistoryInfoAdapter(getActivity(), flightHistoryInfoList, an, t.equals("1"));
                                                        // An adapter that keeps no rows counts as no data.
                                                        if (adapter.getCount() > 0) {
                                                            detailsStats.setAdapter(adapter);
                                                            errorWrapper.setVisibility(View.GONE);
                                                            filterProgress.setVisibility(View.GONE);
                                                            details.setVisibility(View.VISIBLE);
                                                            content.setVisibility(View.VISIBLE);
                                                        } else {
                                                            if (!Utility.isTablet(getActivity())) {
                                                                content.setVisibility(View.VISIBLE);
                                                            }
                                                            filterProgress.setVisibility(View.GONE);
                                                            errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                            errorWrapper.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else {
                                            // Only the newest request may report a failure.
                                            if (uuid.equals(requestId)) {
                                                runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                    timeRangePopup.setClippingEnabled(false);
                    timeRangePopup.setBackgroundDrawable(new BitmapDrawable());
                    int _20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getActivity().getResources().getDisplayMetrics());
                    int[] viewLocation = new int[2];
                    timeRangeField.getLocationInWindow(viewLocation);
                    timeRangePopup.showAtLocation(timeRangeField, Gravity.NO_GRAVITY, viewLocation[0] + timeRangeField.getWidth() - _20dp, viewLocation[1] + _20dp - popupHeight + timeRangeField.getHeight());
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (timeRangePopup != null) {
                                timeRangePopup.dismiss();
                            }
                        }
                    });
                }
            });
            arrivalsLabel = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_arrivalslabel);
            departuresLabel = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_departureslabel);
            // A ScaleDrawable draws nothing at level 0; level 1 shrinks by almost the full
            // factors. A 100 px icon becomes 100 − (int)(100·9999·0.75/10000) = 26 px wide and 100
            // − 49 = 51 px high, centered.
            final ScaleDrawable departuresButtonSelected = new ScaleDrawable(IceThemeUtils.getDeparturesIcon(activity), Gravity.CENTER, 0.75f, 0.5f);
            departuresButtonSelected.setLevel(1);
            // Layers draw in array order: the themed button background first, the scaled icon on
            // top.
            LayerDrawable layersSelected = new LayerDrawable(new Drawable[]{themeUtils.getDeparturesButtonBackground(activity), departuresButtonSelected});
            departuresButton = (RadioButtonPlus) rootView.findViewById(R.id.flightstatsfragment_departures);
            departuresButton.setBackgroundDrawable(IceThemeUtils.getDeparturesIcon(activity));
            // The layered drawable is the background the button ends up with.
            departuresButton.setBackgroundDrawable(layersSelected);
            // Only the checked transition does anything; unchecked events are ignored.
            departuresButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Switching direction changes only type; airport, airline and slot stay as
                        // they are.
                        type = IceDescriptions.getDescription("flightstats", "departuresLabel");
                        if (airport != null && airline != null && timeRange != null) {
                            errorWrapper.setVisibility(View.GONE);
                            details.setVisibility(View.GONE);
                            filterProgress.setVisibility(View.VISIBLE);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Toggling direction quickly keeps only the last toggle's
                                    // result.
                                    final UUID uuid = UUID.randomUUID();
                                    requestId = uuid;

                                    IceLogger.debug(getFragmentName(), "generated UUID: " + uuid.toString());

                                    String airportCode, airlineName, typeCode;
                                    int startHour, endHour;
                                    String startAmPm, endAmPm;
                                    JSONBuilder builder;
                                    airportCode = airport.code;
                                    airlineName = airline;
                                    // type was just set to the departures description, so this
                                    // yields "1" unless arrivals was checked before the thread
                                    // read the field.
                                    if (type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel"))) {
                                        typeCode = "1";
                                    } else {
                                        typeCode = "0";
                                    }
                                    String amLabel = IceCalendarManager.amPmOf("AM"), pmLabel = IceCalendarManager.amPmOf("PM");
                                    String timeRangeRegex = "(\\d+):\\d+ (" + amLabel + "|" + pmLabel + ") - (\\d+):\\d+ (" + amLabel + "|" + pmLabel + ")";
                                    // With markers AM and PM, "12:00 PM - 4:00 PM" gives 12, PM, 4
                                    // and PM; the start stays 12 and the end becomes 16.
                                    startHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$1")));
                                    startAmPm = timeRange.replaceAll(timeRangeRegex, "$2");
                                    endHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$3")));
                                    endAmPm = timeRange.replaceAll(timeRangeRegex, "$4");

                                    // 12-hour clock to hours of the day
                                    if (startAmPm.equals(amLabel) && startHour == 12) {
                                        startHour = 0;
                                    }
                                    if (startAmPm.equals(pmLabel) && startHour != 12) {
                                        startHour += 12;
                                        if (endAmPm.equals(amLabel)) {
                                            endHour += 12;
                                        }
                                    }
                                    if (endAmPm.equals(pmLabel) && endHour != 12) {
                                        endHour += 12;
                                    }

                                    // An end hour of 24 lands toTime on the next day's midnight.
                                    DateTime fromTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(startHour);
                                    DateTime toTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(endHour);
                                    DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                                    final ServiceResponse response;
                                    builder = new JSONBuilder();
                                    builder.put("airportCode", airportCode);
                                    builder.put("DateTimeMin", formatter.print(fromTime));
                                    builder.put("DateTimeMax", formatter.print(toTime));
                                    builder.put("type", typeCode);
                                    // Departures and arrivals share this endpoint and differ only
                                    // in the type field.
                                    response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getAirlineInfo", builder.toString());
                                    IceLogger.debug(getFragmentName(), builder.toString());
                                    // results of superseded requests are ignored
                                    if (response.isSuccess() && uuid.equals(requestId)) {
                                        // The new reply replaces the airline names the airline
                                        // picker offers.
                                        flightHistoryInfoList = FlightHistoryInfo.fromJson(response.body);
                                        airlines = new ArrayList<>();
                                        for (FlightHistoryInfo info : (List<FlightHistoryInfo>) flightHistoryInfoList) {
                                            if (!airlines.contains(info.airline.name)) {
                                                airlines.add(info.airline.name);
                                            }
                                        }
                                        final String an = airlineName, t = typeCode;
                                        runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!flightHistoryInfoList.isEmpty()) {
                                                    // The departures flag is true because typeCode was
                                                    // "1".
                                                    FlightHistoryInfoAdapter adapter = new FlightHistoryInfoAdapter(getActivity(), flightHistoryInfoList, an, t.equals("1"));
                                                    if (adapter.getCount() > 0) {
                                                        detailsStats.setAdapter(adapter);
                                                        errorWrapper.setVisibility(View.GONE);
                                                        filterProgress.setVisibility(View.GONE);
                                                        details.setVisibility(View.VISIBLE);
                                                        content.setVisibility(View.VISIBLE);
                                                    } else {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    if (!Utility.isTablet(getActivity())) {
                                                        content.setVisibility(View.VISIBLE);
                                                    }
                                                    filterProgress.setVisibility(View.GONE);
                                                    errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                    errorWrapper.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    } else {
                                        // As in the other listeners, only the current request
                                        // reports failure.
                                        if (uuid.equals(requestId)) {
                                            runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!Utility.isTablet(getActivity())) {
                                                        content.setVisibility(View.VISIBLE);
                                                    }
                                                    filterProgress.setVisibility(View.GONE);
                                                    errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                    errorWrapper.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
            });
            // Checking departures runs the listener above and sets type again; the request it
            // could start is skipped while airport or airline is still null, as they are until the
            // airport-list callback has set them.
            departuresButton.setChecked(true);
            // Same 0.75 by 0.5 scaled icon as departures, layered on the arrivals background.
            final ScaleDrawable arrivalsButtonSelected = new ScaleDrawable(IceThemeUtils.getArrivalsIcon(activity), Gravity.CENTER, 0.75f, 0.5f);
            arrivalsButtonSelected.setLevel(1);
            LayerDrawable arrivalsLayer = new LayerDrawable(new Drawable[]{themeUtils.getArrivalsButtonBackground(activity), arrivalsButtonSelected});
            arrivalsButton = (RadioButtonPlus) rootView.findViewById(R.id.flightstatsfragment_arrivals);
            arrivalsButton.setBackgroundDrawable(arrivalsLayer);
            // Mirrors the departures listener, using the arrivals description.
            arrivalsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // With the arrivals description in type, the worker's comparison gives
                        // typeCode "0".
                        type = IceDescriptions.getDescription("flightstats", "arrivalsLabel");
                        if (airport != null && airline != null && timeRange != null) {
                            errorWrapper.setVisibility(View.GONE);
                            details.setVisibility(View.GONE);
                            filterProgress.setVisibility(View.VISIBLE);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // This supersedes a departures request that may still be
                                    // running.
                                    final UUID uuid = UUID.randomUUID();
                                    requestId = uuid;

                                    IceLogger.debug(getFragmentName(), "generated UUID: " + uuid.toString());

                                    String airportCode, airlineName, typeCode;
                                    int startHour, endHour;
                                    String startAmPm, endAmPm;
                                    JSONBuilder builder;
                                    airportCode = airport.code;
                                    airlineName = airline;
                                    if (type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel"))) {
                                        typeCode = "1";
                                    } else {
                                        typeCode = "0";
                                    }
                                    String amLabel = IceCalendarManager.amPmOf("AM"), pmLabel = IceCalendarManager.amPmOf("PM");
                                    String timeRangeRegex = "(\\d+):\\d+ (" + amLabel + "|" + pmLabel + ") - (\\d+):\\d+ (" + amLabel + "|" + pmLabel + ")";
                                    // The slot is parsed exactly as for departures; direction does
                                    // not affect the hours.
                                    startHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$1")));
                                    startAmPm = timeRange.replaceAll(timeRangeRegex, "$2");
                                    endHour = Integer.parseInt(IceNumberManager.formatIntStringUs(timeRange.replaceAll(timeRangeRegex, "$3")));
                                    endAmPm = timeRange.replaceAll(timeRangeRegex, "$4");

                                    // 12-hour clock to hours of the day
                                    if (startAmPm.equals(amLabel) && startHour == 12) {
                                        startHour = 0;
                                    }
                                    if (startAmPm.equals(pmLabel) && startHour != 12) {
                                        startHour += 12;
                                        if (endAmPm.equals(amLabel)) {
                                            endHour += 12;
                                        }
                                    }
                                    if (endAmPm.equals(pmLabel) && endHour != 12) {
                                        endHour += 12;
                                    }

                                    // Same slot limits as the departures request would use.
                                    DateTime fromTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(startHour);
                                    DateTime toTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(endHour);
                                    DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                                    final ServiceResponse response;
                                    builder = new JSONBuilder();
                                    builder.put("airportCode", airportCode);
                                    builder.put("DateTimeMin", formatter.print(fromTime));
                                    builder.put("DateTimeMax", formatter.print(toTime));
                                    builder.put("type", typeCode);
                                    // A type of "0" in the body requests arrivals.
                                    response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getAirlineInfo", builder.toString());
                                    IceLogger.debug(getFragmentName(), builder.toString());
                                    // results of superseded requests are ignored
                                    if (response.isSuccess() && uuid.equals(requestId)) {
                                        // Arrivals data replaces any departures data in the shared
                                        // lists.
                                        flightHistoryInfoList = FlightHistoryInfo.fromJson(response.body);
                                        airlines = new ArrayList<>();
                                        for (FlightHistoryInfo info : (List<FlightHistoryInfo>) flightHistoryInfoList) {
                                            if (!airlines.contains(info.airline.name)) {
                                                airlines.add(info.airline.name);
                                            }
                                        }
                                        final String an = airlineName, t = typeCode;
                                        runOnUi(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!flightHistoryInfoList.isEmpty()) {
                                                    // The flag is false for arrivals because t is "0".
                                                    FlightHistoryInfoAdapter adapter = new FlightHistoryInfoAdapter(getActivity(), flightHistoryInfoList, an, t.equals("1"));
                                                    if (adapter.getCount() > 0) {
                                                        detailsStats.setAdapter(adapter);
                                                        errorWrapper.setVisibility(View.GONE);
                                                        filterProgress.setVisibility(View.GONE);
                                                        details.setVisibility(View.VISIBLE);
                                                        content.setVisibility(View.VISIBLE);
                                                    } else {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                } else {
                                                    if (!Utility.isTablet(getActivity())) {
                                                        content.setVisibility(View.VISIBLE);
                                                    }
                                                    filterProgress.setVisibility(View.GONE);
                                                    errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                    errorWrapper.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        });
                                    } else {
                                        // The error is shown only for the current request.
                                        if (uuid.equals(requestId)) {
                                            runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!Utility.isTablet(getActivity())) {
                                                        content.setVisibility(View.VISIBLE);
                                                    }
                                                    filterProgress.setVisibility(View.GONE);
                                                    errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                    errorWrapper.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
            });
            // First-load spinner; only tablets assign it, which is why its one use sits behind an
            // isTablet check.
            progress = (ProgressBar) rootView.findViewById(R.id.flightstatsfragment_progress);
        } else {
            // Phone layout: the header decoration is themed here, the filters are shown as text
            // and edited in a separate fragment.
            rootView.findViewById(R.id.flightstatsfragment_header).setBackgroundDrawable(themeUtils.getHeaderBackground(activity));
            rootView.findViewById(R.id.flightstatsfragment_filtericon).setBackgroundDrawable(IceThemeUtils.filterIcon(activity));
            rootView.findViewById(R.id.flightstatsfragment_shadow).setBackgroundDrawable(IceThemeUtils.getShadowDrawable());
            ((ImageView) rootView.findViewById(R.id.flightstatsfragment_imagegradient)).setImageDrawable(IceThemeUtils.getImageGradient(activity));
            // On phones the stats spinner is the view with the progress id, since there is no
            // separate first-load spinner.
            filterProgress = (ProgressBar) rootView.findViewById(R.id.flightstatsfragment_progress);
            airportField = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_airport);
            airlineField = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_airline);
            timeRangeField = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_timerange);
            typeText = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_type);
            titleText = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_title);
            contentHeader = (LinearLayout) rootView.findViewById(R.id.flightstatsfragment_contentheader);
            // A header tap opens the filter fragment seeded with the current state.
            contentHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    // The bundle carries the current filters and the lists the filter pickers work
                    // with.
                    Bundle params = new Bundle();
                    params.putString("type", type);
                    params.putParcelable("airport", airport);
                    params.putString("airline", airline);
                    params.putString("timeRange", timeRange);
                    params.putParcelable("airportList", airportList);
                    // The casts need ArrayList instances: airlines is always built as an ArrayList
                    // in this class, while flightHistoryInfoList is whatever
                    // FlightHistoryInfo.fromJson returned.
                    params.putStringArrayList("airlines", (ArrayList<String>) airlines);
                    params.putParcelableArrayList("flightHistoryInfoList", (ArrayList<FlightHistoryInfo>) flightHistoryInfoList);

                    FlightStatsFilterFragment filter = new FlightStatsFilterFragment();
                    filter.setArguments(params);
                    // The filter fragment calls this with the chosen values; the parameters shadow
                    // the fields, hence the explicit FlightStatsFragment.this.
                    filter.listener = new FlightStatsFilterFragment.OnFilterDoneListner() {
                        @Override
                        public final void onFilterDone(String type, AirportInfo airport, String airline, String timeRange) {
                            // On phones the whole content area is hidden while loading; the
                            // success path shows it with the details and the error paths show it
                            // with the message.
                            content.setVisibility(View.GONE);
                            errorWrapper.setVisibility(View.GONE);
                            details.setVisibility(View.GONE);
                            filterProgress.setVisibility(View.VISIBLE);
                            // Fields are updated first because the worker thread reads the fields,
                            // not the callback parameters.
                            FlightStatsFragment.this.type = type;
                            FlightStatsFragment.this.airport = airport;
                            FlightStatsFragment.this.airline = airline;
                            FlightStatsFragment.this.timeRange = timeRange;
                            // The airport's code and name are read here before the guard, so the
                            // callback is expected to pass a non-null airport.
                            airportField.setText("(" + FlightStatsFragment.this.airport.code + ")" + " " + FlightStatsFragment.this.airport.name);
                            airlineField.setText(FlightStatsFragment.this.airline);
                            timeRangeField.setText(FlightStatsFragment.this.timeRange);
                            typeText.setText(FlightStatsFragment.this.type);
                            // The guard checks the callback parameters, which now equal the
                            // fields.
                            if (airport != null && airline != null && timeRange != null) {
                                errorWrapper.setVisibility(View.GONE);
                                details.setVisibility(View.GONE);
                                filterProgress.setVisibility(View.VISIBLE);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final UUID uuid = UUID.randomUUID();
                                        // Re-applying filters while a request is running
                                        // supersedes that request.
                                        requestId = uuid;

                                        IceLogger.debug(getFragmentName(), "generated UUID: " + uuid.toString());

                                        String airportCode, airlineName, typeCode;
                                        int startHour, endHour;
                                        String startAmPm, endAmPm;
                                        JSONBuilder builder;
                                        // Because the worker reads the fields, a later
                                        // onFilterDone can still change what a not-yet-started
                                        // worker sends.
                                        airportCode = FlightStatsFragment.this.airport.code;
                                        airlineName = FlightStatsFragment.this.airline;
                                        if (FlightStatsFragment.this.type.equals(IceDescriptions.getDescription("flightstats", "departuresLabel"))) {
                                            typeCode = "1";
                                        } else {
                                            typeCode = "0";
                                        }
                                        String amLabel = IceCalendarManager.amPmOf("AM"), pmLabel = IceCalendarManager.amPmOf("PM");
                                        String timeRangeRegex = "(\\d+):\\d+ (" + amLabel + "|" + pmLabel + ") - (\\d+):\\d+ (" + amLabel + "|" + pmLabel + ")";
                                        // The range text from the filter fragment goes through the
                                        // same parse, so it must keep the same form and markers.
                                        startHour = Integer.parseInt(IceNumberManager.formatIntStringUs(FlightStatsFragment.this.timeRange.replaceAll(timeRangeRegex, "$1")));
                                        startAmPm = FlightStatsFragment.this.timeRange.replaceAll(timeRangeRegex, "$2");
                                        endHour = Integer.parseInt(IceNumberManager.formatIntStringUs(FlightStatsFragment.this.timeRange.replaceAll(timeRangeRegex, "$3")));
                                        endAmPm = FlightStatsFragment.this.timeRange.replaceAll(timeRangeRegex, "$4");

                                        // 12-hour clock to hours of the day
                                        if (startAmPm.equals(amLabel) && startHour == 12) {
                                            startHour = 0;
                                        }
                                        if (startAmPm.equals(pmLabel) && startHour != 12) {
                                            startHour += 12;
                                            if (endAmPm.equals(amLabel)) {
                                                endHour += 12;
                                            }
                                        }
                                        if (endAmPm.equals(pmLabel) && endHour != 12) {
                                            endHour += 12;
                                        }

                                        // "4:00 AM - 8:00 AM" gives today 04:00 to 08:00 local
                                        // time.
                                        DateTime fromTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(startHour);
                                        DateTime toTime = IceCalendarManager.currentTime().withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).plusHours(endHour);
                                        DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("E MMM d H:mm:ss yyyy z").withZoneUTC();
                                        final ServiceResponse response;
                                        builder = new JSONBuilder();
                                        builder.put("airportCode", airportCode);
                                        builder.put("DateTimeMin", formatter.print(fromTime));
                                        builder.put("DateTimeMax", formatter.print(toTime));
                                        builder.put("type", typeCode);
                                        // Same service call as the tablet pickers make.
                                        response = Utility.postJson(GlobalSettings.getInstance().icsUrlNormalized + "WSSystemFunction.asmx/getAirlineInfo", builder.toString());
                                        IceLogger.debug(getFragmentName(), builder.toString());
                                        // results of superseded requests are ignored
                                        if (response.isSuccess() && uuid.equals(requestId)) {
                                            // The lists stored here are what the next header tap
                                            // passes to the filter fragment.
                                            flightHistoryInfoList = FlightHistoryInfo.fromJson(response.body);
                                            airlines = new ArrayList<>();
                                            for (FlightHistoryInfo info : (List<FlightHistoryInfo>) flightHistoryInfoList) {
                                                if (!airlines.contains(info.airline.name)) {
                                                    airlines.add(info.airline.name);
                                                }
                                            }
                                            final String an = airlineName, t = typeCode;
                                            runOnUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!flightHistoryInfoList.isEmpty()) {
                                                        // The airline chosen in the filter fragment reaches
                                                        // the adapter through an.
                                                        FlightHistoryInfoAdapter adapter = new FlightHistoryInfoAdapter(getActivity(), flightHistoryInfoList, an, t.equals("1"));
                                                        if (adapter.getCount() > 0) {
                                                            detailsStats.setAdapter(adapter);
                                                            errorWrapper.setVisibility(View.GONE);
                                                            filterProgress.setVisibility(View.GONE);
                                                            details.setVisibility(View.VISIBLE);
                                                            // Success on phones makes the content area visible
                                                            // again after onFilterDone hid it.
                                                            content.setVisibility(View.VISIBLE);
                                                        } else {
                                                            if (!Utility.isTablet(getActivity())) {
                                                                content.setVisibility(View.VISIBLE);
                                                            }
                                                            filterProgress.setVisibility(View.GONE);
                                                            errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                            errorWrapper.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        } else {
                                            // A superseded request leaves content hidden; the
                                            // newer request shows it when it ends.
                                            if (uuid.equals(requestId)) {
                                                runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!Utility.isTablet(getActivity())) {
                                                            content.setVisibility(View.VISIBLE);
                                                        }
                                                        filterProgress.setVisibility(View.GONE);
                                                        errorText.setText(IceDescriptions.getDescription("flightstats", "errorText"));
                                                        errorWrapper.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    };
                    // replace swaps the filter fragment into the container, and addToBackStack
                    // lets Back return to the stats view.
                    transaction.replace(R.id.flightstatsfragment_fragment, filter).addToBackStack("FlightStatsFilterFragment");
                    transaction.commit();
                }
            });
            // Phones also seed timeRange from the current slot and show the default direction
            // label and the title.
            timeRangeField.setText(buildTimeRange());
            typeText.setText(type);
            titleText.setText(title);
        }
        // Shared by both layouts, so these ids must exist in both; the request callbacks above
        // rely on them.
        content = (LinearLayout) rootView.findViewById(R.id.flightstatsfragment_content);
        details = (LinearLayout) rootView.findViewById(R.id.flightstatsfragment_details);
        detailsStats = (ListView) rootView.findViewById(R.id.flightstatsfragment_detailsstats);
        errorWrapper = (LinearLayout) rootView.findViewById(R.id.flightstatsfragment_errorwrapper);
        errorText = (TextViewPlus) rootView.findViewById(R.id.flightstatsfragment_errortext);
    }

    /**
     * createView is handed the layout id, and rootView, which initViews and bindData use for
     * lookups, is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.createView(inflater,
                container,
                R.layout.flight_stats_fragment_layout);

        return rootView;
    }

    /**
     * On tablets fills the labels from IceDescriptions and derives type from the departures
     * button, so type matches the checked radio button; phones keep type from construction or the
     * filter fragment.
     */
    @Override
    public final void bindData() {
        if (Utility.isTablet(getActivity())) {
            arrivalsLabel.setText(IceDescriptions.getDescription("flightstats", "arrivalsLabel"));
            departuresLabel.setText(IceDescriptions.getDescription("flightstats", "departuresLabel"));
            airportLabel.setText(IceDescriptions.getDescription("flightstats", "airportLabel"));
            airlineLabel.setText(IceDescriptions.getDescription("flightstats", "airlineLabel"));
            timeRangeLabel.setText(IceDescriptions.getDescription("flightstats", "timeRangeLabel"));
            // Any state other than departures checked counts as arrivals.
            if (departuresButton.isChecked()) {
                type = IceDescriptions.getDescription("flightstats", "departuresLabel");
            } else {
                type = IceDescriptions.getDescription("flightstats", "arrivalsLabel");
            }
        }
    }
}
