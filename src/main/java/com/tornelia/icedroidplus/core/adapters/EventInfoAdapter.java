/*
 * Turns a list of events into a flat list of rows for a list view, keeping only events whose
 * company matches a given company's menu name. The constructor filters the events, then buildRows
 * sorts the survivors by company and emits a header row for each company followed by that
 * company's event rows, which addSortedRows orders by start time. All rows are built once into the
 * rows list. The adapter methods only read that list and hand each position to its row's own
 * getView.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.icedroidplus.core.domain.CompanyInfo;
import com.tornelia.icedroidplus.core.domain.EventInfo;
import com.tornelia.icedroidplus.core.domain.EventInfoHeaderRow;
import com.tornelia.icedroidplus.core.domain.EventInfoRow;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class EventInfoAdapter extends BaseIceAdapter {

    /**
     * Holds header and event rows in display order; getItem, getItemViewType and getView all index
     * into it by position.
     */
    private List rows = new ArrayList(); // will be of type Row
    private Context context;
    private LayoutInflater inflater;

    public EventInfoAdapter(Context context, List allEvents, List companiesIveBeenTo) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        filterAndBuildRows(allEvents, companiesIveBeenTo);
    }

    // Keep only the events whose company matches one of the given companies
    private void filterAndBuildRows(List allEvents, List companiesIveBeenTo) {
        List filteredEvents = new ArrayList();

        // The inner loop stops at the first matching company, so an event is added once even if
        // several companies share its name; an empty company list builds no rows at all.
        for (Iterator eventsIter = allEvents.iterator(); eventsIter.hasNext(); ) {
            EventInfo eventToAdd = (EventInfo) eventsIter.next();

            for (Iterator isInIter = companiesIveBeenTo.iterator(); isInIter.hasNext(); ) {
                CompanyInfo company = (CompanyInfo) isInIter.next();
                if (eventToAdd.company.equals(company.menuName)) {
                    filteredEvents.add(eventToAdd);
                    break;
                }
            }
        }
        buildRows(filteredEvents);
    }

    private void buildRows(List allEvents) {
        // Sorting by company name makes each company's events contiguous, which the grouping loop
        // below relies on.
        Collections.sort(allEvents, new Comparator() {
            public int compare(Object lhs, Object rhs) {
                EventInfo lhsEvent = (EventInfo) lhs;
                EventInfo rhsEvent = (EventInfo) rhs;
                return lhsEvent.company.compareTo(rhsEvent.company);
            }
        });

        List companyEvents = new ArrayList();
        String currCompany = null;
        for (Iterator eventsIter = allEvents.iterator(); eventsIter.hasNext(); ) {
            EventInfo eventToAdd = (EventInfo) eventsIter.next();

            // currCompany starts null, so the first event always opens a group, and flushing its
            // empty predecessor list adds no rows.
            if (!eventToAdd.company.equals(currCompany)) {
                // Flushes the previous company's events before this company's header is added, so
                // rows come out as header A, A's events, header B, B's events.
                addSortedRows(companyEvents);
                companyEvents.clear();
                companyEvents.add(eventToAdd);

                rows.add(new EventInfoHeaderRow(context, inflater, eventToAdd.company));
                currCompany = eventToAdd.company;
            } else {
                companyEvents.add(eventToAdd);
            }
        }

        // The last group has no following company to trigger a flush, so it is added here.
        addSortedRows(companyEvents);
    }

    private void addSortedRows(List companyEvents) {
        // Each start time is rebuilt as a string such as "9:5 PM" from hour 9, minute 5 and "PM",
        // which this pattern parses; "9:5 PM" then sorts after "10:30 AM". A string the formatter
        // cannot parse makes parseDateTime throw, and that exception escapes the sort and the
        // constructor.
        final DateTimeFormatter formatter = IceCalendarManager.forPatternInZone("h:m a");

        Collections.sort(companyEvents, new Comparator() {
            public int compare(Object lhs, Object rhs) {
                EventInfo lhsEvent = (EventInfo) lhs;
                EventInfo rhsEvent = (EventInfo) rhs;

                StringBuilder format = new StringBuilder();
                format.append(lhsEvent.startHour).append(":").append(lhsEvent.startMinute)
                        .append(" ").append(lhsEvent.startAmPm);

                DateTime lhsStartTime = formatter.parseDateTime(format.toString());

                format = new StringBuilder();
                format.append(rhsEvent.startHour).append(":").append(rhsEvent.startMinute)
                        .append(" ").append(rhsEvent.startAmPm);
                DateTime rhsStartTime = formatter.parseDateTime(format.toString());

                return lhsStartTime.compareTo(rhsStartTime);
            }
        });

        for (Iterator iter = companyEvents.iterator(); iter.hasNext(); ) {
            EventInfo nextEvent = (EventInfo) iter.next();
            rows.add(new EventInfoRow(context, inflater, nextEvent));
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for header rows and 1 for event rows, which must stay below getViewTypeCount
        // so a recycled view is only offered back to a row of the same kind.
        if (rows.get(position) instanceof EventInfoHeaderRow) return 0;
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row, header or event, can be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each Row builds or reuses its own view from convertView, so this adapter keeps no holder
        // of its own.
        return ((Row) rows.get(position)).getView(position, convertView);
    }

}
