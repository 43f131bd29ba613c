/*
 * Shows one EventInfo as a list row with its function, a time range and its location, reusing the
 * inflated view through a holder kept in the tag.
 */
package com.tornelia.icedroidplus.core.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.Row;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

public class EventInfoRow extends Row
{

    public EventInfoRow(Context context, LayoutInflater layoutinflater, EventInfo eventinfo)
    {
        super(context, layoutinflater, eventinfo);
    }

    @Override
    public final View getView(int i, View view)
    {
        Holder holder;
        if(view == null)
        {
            holder = new Holder();
            view = inflater.inflate(R.layout.daily_events_item, null);
            // Looked up once per inflated view; recycled views take these from the holder.
            holder.eventText = (TextViewPlus)view.findViewById(R.id.dailyeventsitem_event);
            holder.timeText = (TextViewPlus)view.findViewById(R.id.dailyeventsitem_time);
            holder.locationText = (TextViewPlus)view.findViewById(R.id.dailyeventsitem_location);
            view.setTag(holder);
        } else
        {
            holder = (Holder)view.getTag();
        }
        holder.eventText.setText(((EventInfo)data).eventFunction);
        // Each end is built as hour, colon, minute, space and AM/PM: startHour "9", startMinute
        // "05" and startAmPm "PM" give "9:05 PM". Both strings go through
        // IceCalendarManager.reformatDate with the pattern "h:mm a" and are joined with " - ".
        String s = (new StringBuilder()).append(((EventInfo)data).startHour).append(":").append(((EventInfo)data).startMinute).append(" ").append(((EventInfo)data).startAmPm).toString();
        String s1 = (new StringBuilder()).append(((EventInfo)data).endHour).append(":").append(((EventInfo)data).endMinute).append(" ").append(((EventInfo)data).endAmPm).toString();
        holder.timeText.setText((new StringBuilder()).append(IceCalendarManager.reformatDate(s, "h:mm a")).append(" - ").append(IceCalendarManager.reformatDate(s1, "h:mm a")).toString());
        // All three texts are set on every bind, so a recycled view shows no values from its
        // earlier event.
        holder.locationText.setText(((EventInfo)data).eventLocation);
        return view;
    }


    class Holder
    {

		public TextViewPlus eventText;
        public TextViewPlus timeText;
        public TextViewPlus locationText;
		
        private Holder()
        {
        }
    }
}
