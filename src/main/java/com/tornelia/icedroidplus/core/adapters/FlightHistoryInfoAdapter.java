/*
 * Builds a list of flights grouped under airline header entries and renders each entry as a themed
 * header or a flight row. buildItems runs once in the constructor: it collects distinct airline
 * names, sorts them ignoring case, and for the selected airline, or for all of them when the
 * filter equals the "all" label, emits a synthetic header followed by that airline's flights
 * sorted by time. getView then binds a flight row, using pickTime for the shown time and
 * getStatusText and getIndicatorBackground for the status. All of these read the departures flag
 * to choose between departure and arrival fields, parse with the pattern "M/d/yyyy h:mm:ss a", and
 * treat a time at or before the epoch as not set.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.FlightHistoryAirlineInfo;
import com.tornelia.icedroidplus.core.domain.FlightHistoryInfo;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceHtmlRenderer;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class FlightHistoryInfoAdapter extends BaseIceAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The built list of headers and flights rather than the caller's list; header entries are
     * FlightHistoryInfo objects with isHeader set.
     */
    private List items = new ArrayList();
    /**
     * Filter compared with each airline name; the "all" label keeps every airline.
     */
    private String airline;
    /**
     * When true, departure fields, the destination and the departures icon are used; when false,
     * arrival fields, the origin and the arrivals icon.
     */
    boolean departures = false;

    public FlightHistoryInfoAdapter(Context context, List items, String airline, boolean departures) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.airline = airline;
        this.departures = departures;
        // buildItems reads airline and departures, so it must run after both are assigned.
        this.items.addAll(buildItems(items));
    }

    /**
     * Two view types let the list recycle header and flight views separately, so the getTag casts
     * in getView always find the matching holder type.
     */
    public int getViewTypeCount() {
        return 2;
    }

    // 0 for an airline section header, 1 for a flight
    public int getItemViewType(int position) {
        // Header entries are FlightHistoryInfo objects created in buildItems with only
        // airline.name and isHeader set.
        if (((FlightHistoryInfo) this.items.get(position)).isHeader) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // No entry, header or flight, can be clicked or selected.
        return false;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            HeaderHolder holder;
            // A header view is inflated once, given the section header background, and has its
            // label cached in the holder; a reused view only gets new text.
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.flight_stats_section_header_item, null);
                holder.label = (TextViewPlus) ButterKnife.findById(convertView, R.id.flightstatdetail_header);
                holder.label.setBackgroundDrawable(themeUtils.getSectionHeaderBackground(context));
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            holder.label.setText(((FlightHistoryInfo) items.get(position)).airline.name);
        } else {
            ItemHolder holder;
            // Flight views cache every child in the holder on first inflation; the status
            // indicator gets the default theme background here, but each bind below replaces it.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.flight_stat_detail_item, null);
                holder.location = (TextViewPlus) ButterKnife.findById(convertView, R.id.flightstatdetail_location);
                holder.typeIndicator = (ImageView) ButterKnife.findById(convertView, R.id.flightstatdetail_typeindicator);
                holder.flightNumber = (TextViewPlus) ButterKnife.findById(convertView, R.id.flightstatdetail_flightnumber);
                holder.time = (TextViewPlus) ButterKnife.findById(convertView, R.id.flightstatdetail_time);
                holder.timeDelay = (TextViewPlus) ButterKnife.findById(convertView, R.id.flightstatdetail_timedelay);
                holder.statusIndicator = (ImageView) ButterKnife.findById(convertView, R.id.flightstatdetail_statusindicator);
                holder.statusIndicator.setBackgroundDrawable(IceThemeUtils.getStatusIndicatorBackground(context));
                holder.status = (TextViewPlus) ButterKnife.findById(convertView, R.id.flightstatdetail_status);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // startDateFormatter produces the displayed "h:mm a" text, while formatter parses the
            // stored full date-time strings.
            SimpleDateFormat startDateFormatter = IceCalendarManager.createFormatter("h:mm a");

            final DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a");
            holder.flightNumber.setText(((FlightHistoryInfo) items.get(position)).airline.airlineCode + " " + ((FlightHistoryInfo) items.get(position)).flightNumber);

            // Status Indicator
            holder.statusIndicator.setBackgroundDrawable(getIndicatorBackground(items.get(position)));

            // Status label
            holder.status.setText(getStatusText((FlightHistoryInfo) items.get(position)));

            // Time Delay
            String timeDelayText = null;
            DateTime startTime;
            DateTime actualStartTime;

            if (departures) {
                startTime = formatter.parseDateTime(((FlightHistoryInfo) items.get(position)).departureTime);
                actualStartTime = formatter.parseDateTime(((FlightHistoryInfo) items.get(position)).actualDepartureTime);
            } else {
                startTime = formatter.parseDateTime(((FlightHistoryInfo) items.get(position)).arrivalTime);
                actualStartTime = formatter.parseDateTime(((FlightHistoryInfo) items.get(position)).actualArrivalTime);
            }
            // Both the scheduled and the actual time must be set; otherwise no delay text is
            // shown.
            if (startTime.getMillis() > 0 && actualStartTime.getMillis() > 0) {
                // mins is actualStartTime minus startTime in whole minutes, truncated toward zero.
                // For example, 1,230,000 ms gives 20. The 15-minute threshold is shared with
                // getStatusText and getIndicatorBackground, so change all three together.
                Long diffInMillis = actualStartTime.getMillis() - startTime.getMillis();
                int mins = (int) (diffInMillis / 1000) / 60;
                // An early flight gives a negative count and therefore no text.
                if (mins >= 15) {
                    // A landed flight shows the delay as plain text; any other status wraps it in
                    // a red font tag that IceHtmlRenderer turns into styled text.
                    if (((FlightHistoryInfo) items.get(position)).status.equals("Landed")) {
                        timeDelayText = " (" + IceNumberManager.formatLong((long) mins) + " "
                                + IceDescriptions.getDescription("flightstats", "minutesLateLabel") + ")";
                    } else {
                        timeDelayText = "<font color=#F00000"
                                + "> (" + IceNumberManager.formatLong((long) mins) + " "
                                + IceDescriptions.getDescription("flightstats", "minutesLateLabel") + ")</font>";
                    }
                }
            }

            // timeDelayText stays null when there is no qualifying delay, which hides the view;
            // setting VISIBLE explicitly matters because a recycled view may have been hidden.
            if (Utility.isBlank(timeDelayText)) {
                holder.timeDelay.setVisibility(View.GONE);
            } else {
                holder.timeDelay.setVisibility(View.VISIBLE);
                holder.timeDelay.setText(IceHtmlRenderer.render(timeDelayText));
            }

            // Location
            if (departures) {
                holder.location.setText(((FlightHistoryInfo) items.get(position)).destination.name);
                holder.typeIndicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.departures));
                // The shown time is the scheduled time, or the fallback time when the scheduled
                // one is unset; the chosen string is parsed again and reformatted, for example to
                // "9:30 AM".
                String timeStr = pickTime((FlightHistoryInfo) items.get(position), formatter);
                holder.time.setText(IceHtmlRenderer.render(startDateFormatter.format(formatter.parseDateTime(timeStr).toDate())));
            } else {
                holder.location.setText(((FlightHistoryInfo) items.get(position)).origin.name);
                holder.typeIndicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrivals));
                String timeStr = pickTime((FlightHistoryInfo) items.get(position), formatter);
                holder.time.setText(IceHtmlRenderer.render(startDateFormatter.format(formatter.parseDateTime(timeStr).toDate())));
            }
        }
        return convertView;
    }

    // Uses the main time when it is set, otherwise the fallback time
    private String pickTime(FlightHistoryInfo flightHistoryInfo, DateTimeFormatter formatter) {
        String timeStr;
        if (departures) {
            DateTime actual = formatter.parseDateTime(flightHistoryInfo.departureTime);
            // A scheduled time at or before the epoch counts as unset; the fallback string is
            // returned without being checked.
            timeStr = actual.getMillis() > 0 ? flightHistoryInfo.departureTime : flightHistoryInfo.departureFallbackTime;
        } else {
            DateTime actual = formatter.parseDateTime(flightHistoryInfo.arrivalTime);
            timeStr = actual.getMillis() > 0 ? flightHistoryInfo.arrivalTime : flightHistoryInfo.arrivalFallbackTime;
        }
        return timeStr;
    }

    /**
     * A status of "Landed" takes precedence over timing. Otherwise scheduled and actual times are
     * compared as in getView: 15 or more minutes late is delayed, anything less, including early,
     * is on time, and an unset time gives unknown. Labels come from IceDescriptions under
     * "flightstats".
     */
    private String getStatusText(FlightHistoryInfo item) {
        String timeDelayText;
        if (item.status.equals("Landed")) {
            timeDelayText = IceDescriptions.getDescription("flightstats", "landedStatusLabel");
        } else {

            DateTime startTime;
            DateTime actualStartTime;
            if (departures) {
                startTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(item.departureTime);
                actualStartTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(item.actualDepartureTime);
            } else {
                startTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(item.arrivalTime);
                actualStartTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(item.actualArrivalTime);
            }

            if (startTime.getMillis() > 0 && actualStartTime.getMillis() > 0) {
                Long diffInMillis = actualStartTime.getMillis() - startTime.getMillis();
                int mins = (int) (diffInMillis / 1000) / 60;
                if (mins >= 15) {
                    timeDelayText = IceDescriptions.getDescription("flightstats", "delayedStatusLabel");
                } else {
                    timeDelayText = IceDescriptions.getDescription("flightstats", "onTimeStatusLabel");
                }
            } else {
                timeDelayText = IceDescriptions.getDescription("flightstats", "unknownStatusLabel");
            }

        }
        return timeDelayText;

    }

    /**
     * Follows the same cases as getStatusText so the indicator color matches the status label:
     * blue when landed, red when delayed, gray when unknown, and the theme default when on time.
     */
    private Drawable getIndicatorBackground(Object object) {
        Drawable indicatorBackground;
        if (((FlightHistoryInfo) object).status.equals("Landed")) {
            indicatorBackground = IceThemeUtils.drawableFromColor(
                    IceThemeUtils.getColor(context, R.color.blue_light));
        } else {

            DateTime startTime;
            DateTime actualStartTime;
            if (departures) {
                startTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(((FlightHistoryInfo) object).departureTime);
                actualStartTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(((FlightHistoryInfo) object).actualDepartureTime);
            } else {
                startTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(((FlightHistoryInfo) object).arrivalTime);
                actualStartTime = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a").parseDateTime(((FlightHistoryInfo) object).actualArrivalTime);
            }

            if (startTime.getMillis() > 0 && actualStartTime.getMillis() > 0) {
                Long diffInMillis = actualStartTime.getMillis() - startTime.getMillis();
                int mins = (int) (diffInMillis / 1000) / 60;
                // Same 15-minute threshold as getStatusText and the delay text in getView.
                if (mins > 0 && mins >= 15) {
                    indicatorBackground = IceThemeUtils.drawableFromColor(IceThemeUtils.getColor(context, R.color.red_light));
                } else {
                    indicatorBackground = IceThemeUtils.getStatusIndicatorBackground(context);
                }
            } else {
                indicatorBackground = IceThemeUtils.drawableFromColor(
                        IceThemeUtils.getColor(context, R.color.gray_light));
            }

        }
        return indicatorBackground;

    }

    // Make the airline a section header
    private List buildItems(List fhObjects) {
        // Distinct airline names in first-seen order, deduplicated by exact match before sorting.
        final List airlines = new ArrayList();
        List newObjects = new ArrayList();
        for (Iterator iter = fhObjects.iterator(); iter.hasNext(); ) {
            FlightHistoryInfo flightHistoryInfo = (FlightHistoryInfo) iter.next();
            if (!airlines.contains(flightHistoryInfo.airline.name)) {
                airlines.add(flightHistoryInfo.airline.name);
            }
        }

        // Names are sorted ignoring case, but the grouping below matches names exactly, so names
        // differing only in case form separate adjacent sections.
        Collections.sort(airlines, new Comparator() {

            public int compare(Object lhs, Object rhs) {
                return ((String) lhs).compareToIgnoreCase((String) rhs);
            }

        });

        for (Iterator iter = airlines.iterator(); iter.hasNext(); ) {
            String airlineName = (String) iter.next();
            // A filter that matches neither the "all" label nor any airline name yields an empty
            // list.
            if (airline.equals(IceDescriptions.getDescription("flightstats", "allLabel")) || airline.equals(airlineName)) {
                // The header entry carries only the airline name and isHeader; getView reads
                // nothing else from it.
                FlightHistoryInfo fi = new FlightHistoryInfo();
                fi.airline = new FlightHistoryAirlineInfo();
                fi.airline.name = airlineName;
                fi.isHeader = true;
                newObjects.add(fi);
                List airlineInfo = new ArrayList();
                for (Iterator iter1 = fhObjects.iterator(); iter1.hasNext(); ) {
                    FlightHistoryInfo flightHistoryInfo = (FlightHistoryInfo) iter1.next();
                    if (flightHistoryInfo.airline.name.equals(airlineName)) {
                        airlineInfo.add(flightHistoryInfo);
                    }
                }
                // Flights are ordered by scheduled time, so one at 9:30 AM sorts before one at
                // 10:05 AM; if either of the two compared flights lacks a scheduled time, both are
                // compared by fallback time instead.
                if (airlineInfo.size() > 1) {
                    Collections.sort(airlineInfo, new Comparator() {

                        public int compare(Object lhs, Object rhs) {
                            FlightHistoryInfo aItem = (FlightHistoryInfo) lhs;
                            FlightHistoryInfo bItem = (FlightHistoryInfo) rhs;
                            DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("M/d/yyyy h:mm:ss a");


                            DateTime time1;
                            DateTime time2;

                            if (departures) {
                                time1 = formatter.parseDateTime(aItem.departureTime);
                                time2 = formatter.parseDateTime(bItem.departureTime);

                                if (time1.getMillis() <= 0 || time2.getMillis() <= 0) {
                                    time1 = formatter.parseDateTime(aItem.departureFallbackTime);
                                    time2 = formatter.parseDateTime(bItem.departureFallbackTime);
                                }

                            } else {
                                time1 = formatter.parseDateTime(aItem.arrivalTime);
                                time2 = formatter.parseDateTime(bItem.arrivalTime);
                                if (time1.getMillis() <= 0 || time2.getMillis() <= 0) {
                                    time1 = formatter.parseDateTime(aItem.arrivalFallbackTime);
                                    time2 = formatter.parseDateTime(bItem.arrivalFallbackTime);
                                }


                            }
                            // Compares the millisecond values directly and returns -1, 0 or 1.
                            int retVal = 0;
                            if (time1.getMillis() < time2.getMillis()) {
                                retVal = -1;
                            } else if (time1.getMillis() > time2.getMillis()) {
                                retVal = 1;
                            }
                            return retVal;
                        }
                    });
                }
                newObjects.addAll(airlineInfo);
            }

        }
        return newObjects;
    }

    /**
     * Caches the label of a recycled header view.
     */
    private class HeaderHolder {
        TextViewPlus label;
    }

    /**
     * Caches a flight row's child views so rebinding avoids findById lookups.
     */
    private class ItemHolder {
        TextViewPlus time;
        TextViewPlus flightNumber;
        ImageView statusIndicator;
        TextViewPlus status;
        TextViewPlus location;
        ImageView typeIndicator;
        TextViewPlus timeDelay;
    }

}
