/*
 * Renders one cell of a month calendar grid for each DateTime in the list, showing its day of
 * month. Each bind resets the cell's theme background and state colours and marks the cell
 * matching the selected date as activated. It greys trailing days of the following month and
 * blanks out days before today, or after the guest's checkout day when the setting asks for it.
 * Otherwise it highlights today. The min and max bounds are public and are normalised to day
 * boundaries on every bind.
 */
package com.tornelia.icedroidplus.core.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.tornelia.android.widget.TextViewPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.List;

import org.joda.time.DateTime;

public class DatePickerAdapter extends BaseIceAdapter {
	
	private List dates;
	private DateTime itemDate = IceCalendarManager.currentTime();
	private DateTime selectedDate;
	private DateTime comparedDate = IceCalendarManager.currentTime();
	private DateTime today = IceCalendarManager.currentTime();
	public DateTime minDate = IceCalendarManager.currentTime();
	/**
	 * Read from the guest info when the adapter is created; it must be non-null, because getView
	 * calls withTime on it.
	 */
	public DateTime maxDate = GuestUserInfo.getInstance().checkoutDate;
	private Context context;
	private LayoutInflater inflater;

	public DatePickerAdapter(Context _context, List _dates, DateTime _selectedDate) {
		context = _context;
		dates = _dates;
		selectedDate = _selectedDate;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateItemViewHolder holder;
		
		if (convertView == null) {
			holder = new DateItemViewHolder();
			convertView = inflater.inflate(R.layout.calendar_date_item, null);
			holder.label = (TextViewPlus) ButterKnife.findById(convertView, R.id.calendarDateItem_Value);
			convertView.setTag(holder);
		}
		else {
			holder = (DateItemViewHolder) convertView.getTag();
		}

		// Background and text colours are rebuilt on every bind, so a recycled cell does not keep
		// the grey or blanked look of its previous date.
		themeUtils.loadCalendarColors(context);
		convertView.setBackgroundDrawable(IceThemeUtils.createStateListDrawable(
					new int[]{android.R.attr.state_activated,
							android.R.attr.state_pressed},
					new ColorDrawable(themeUtils.calendarSelectedColor),
					themeUtils.getCalendarItemBackground(context)));
		themeUtils.loadCalendarColors(context);
		holder.label.setTextColor(new ColorStateList(
					new int[][] {
							new int[] {android.R.attr.state_activated },
							new int[] {android.R.attr.state_pressed },
							new int[] {}},
					new int[]{themeUtils.calendarSelectedTextColor,
							themeUtils.calendarSelectedTextColor,
							themeUtils.calendarTextColor}) );
		
		// Normalising on each bind also covers bounds a caller assigns after construction: minDate
		// becomes the start of its day and maxDate the last second of its day.
		today = today.withTime(0, 0, 0, 0);
		minDate = minDate.withTime(0, 0, 0, 0);
		maxDate = maxDate.withTime(23, 59, 59, 0);
		
		itemDate = (DateTime) dates.get(position);
		// selectedDate must be non-null; only year, month and day are compared below, so time of
		// day is ignored.
		comparedDate = selectedDate;
		
		holder.label.setText(IceNumberManager.formatLong(itemDate.getDayOfMonth()));
		
		boolean sameYear = itemDate.getYear() == comparedDate.getYear();
		boolean sameMonth = itemDate.getMonthOfYear() == comparedDate.getMonthOfYear();
		boolean sameDay = itemDate.getDayOfMonth() == comparedDate.getDayOfMonth();
		
		// Cleared first so that a recycled cell which was selected before does not stay activated.
		convertView.setActivated(false);
		// trailing days of the following month are greyed out
		if (position > 27 && itemDate.getDayOfMonth() < 23) {
			// Example: at position 30, a date with day 2 is greyed, but a date with day 30 is not;
			// positions up to 27 are never greyed. Because the selection check is an else-if, a
			// trailing day equal to the selected date is not activated.
			holder.label.setTextColor(context.getResources().getColor(R.color.black_35_percent));
		}
		else if (sameYear && sameMonth && sameDay) {
			// Activation drives the state background and text colors set above.
			convertView.setActivated(true);
		}
		
		// This check runs last so its colours override the grey or selected look set above; with
		// minDate at midnight today, any earlier date is blanked.
		if (itemDate.isBefore(minDate) || (GlobalSettings.getInstance().limitToCheckoutDate && itemDate.isAfter(maxDate))) {
			holder.label.setTextColor(context.getResources().getColor(R.color.trans));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.black_35_percent));
		}
		else if (!convertView.isActivated() && itemDate.isEqual(today)) {
			// Only reached when the cell is not activated; isEqual compares instants, so it
			// matches only a date at exactly today's midnight.
			convertView.setBackgroundDrawable(IceThemeUtils.combineDrawables(IceThemeUtils.getTodayHighlight(context), themeUtils.getCalendarItemBackground(context)));
		}
		
		
		return convertView;
	}
	
	private class DateItemViewHolder {
		TextViewPlus label;
	}
}
