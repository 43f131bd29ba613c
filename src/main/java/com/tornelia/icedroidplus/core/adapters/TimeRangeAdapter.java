/*
 * Offers six consecutive four-hour ranges covering a day, with labels built from the current time
 * at hours 0, 4, 8, 12, 16 and 20. It preselects the range whose label exactly equals
 * initialSelection. Rows are themed picker items reused through a holder tag and show only the
 * label text.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tornelia.android.widget.CheckedTextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class TimeRangeAdapter extends BaseIceAdapter
{
	private LayoutInflater inflater;
	/**
	 * Index order matches the starting hours, so index i covers hours 4*i to 4*i+4.
	 */
	private List rangeLabels = new ArrayList();
	private Context context;
	/**
	 * Stays -1 when initialSelection is null or matches no label.
	 */
	public int selectedIndex = -1;
	
	public TimeRangeAdapter(Context context, String initialSelection)
	{
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.rangeLabels.add(formatHourRange(0));
		this.rangeLabels.add(formatHourRange(4));
		this.rangeLabels.add(formatHourRange(8));
		this.rangeLabels.add(formatHourRange(12));
		this.rangeLabels.add(formatHourRange(16));
		this.rangeLabels.add(formatHourRange(20));
		
		for (int i = 0; i < rangeLabels.size(); i++)
		{
			// Matching compares whole label strings, so a saved selection only matches when it was
			// formatted with the same pattern and locale.
			if (initialSelection != null && ((String)this.rangeLabels.get(i)).equals(initialSelection))
			{
				this.selectedIndex = i;
				
				break;
			}
		}
	}

	/**
	 * Builds a label from the given hour on today's date, for example hour 8 gives "8:00 AM -
	 * 12:00 PM" in an English locale. Hour 20 gives "8:00 PM - 12:00 AM" because the end time
	 * rolls over to the next midnight.
	 */
	private static String formatHourRange(int hour)
	{
		DateTime startTime = IceCalendarManager.currentTime().
				withHourOfDay(hour).
				withMinuteOfHour(0).
				withSecondOfMinute(0);

		DateTime endTime = startTime.plusHours(4);

		SimpleDateFormat formatter = IceCalendarManager.createFormatter("h:mm a");

		return formatter.format(startTime.toDate()) + " - " + formatter.format(endTime.toDate());
	}

	public int getCount()
	{
		return this.rangeLabels.size();
	}

	public Object getItem(int position)
	{
		return this.rangeLabels.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemHolder holder;

		if (convertView == null)
		{
			holder = new ItemHolder();

			convertView = this.inflater.inflate(R.layout.flight_stat_info_picker_item, null);
			holder.checkedTextView = (CheckedTextViewPlus) convertView.findViewById(R.id.flightstatinfopicker_item);
			// Background and text colour are applied only at inflation, so recycled rows keep the
			// theme without further calls.
			holder.checkedTextView.setBackgroundDrawable(this.themeUtils.getPickerItemBackground(context));
			holder.checkedTextView.setTextColor(this.themeUtils.getPickerItemTextColor(context));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemHolder)convertView.getTag();
		}

		// The label is the only per-position state bound here.
		holder.checkedTextView.setText((CharSequence)this.rangeLabels.get(position));

		return convertView;
	}
	
	private class ItemHolder
	{
		CheckedTextViewPlus checkedTextView;
	}
}
