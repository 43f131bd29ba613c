/*
 * Builds a time picker with columns for hour, five-minute step and AM/PM inside an inflated dialog
 * layout, keeping the chosen time in selectedTime and its text in formattedTime. setContext must
 * run first: it inflates the views, loads the labels and formatter, wires a change listener to
 * each column and then calls populateLists. populateLists fills the adapters and scrolls each
 * column to selectedTime. Each column change rebuilds selectedTime from all three columns and
 * calls restrictRange. restrictRange marks as enabled only the rows between startTime (or now plus
 * leadMinutes, if later) and endTime.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tornelia.android.widget.TimePickerListView.OnTimePickerChangedListener;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.EndlessTimePickerAdapter;
import com.tornelia.icedroidplus.core.adapters.TimePickerAdapter;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

/**
 * TimePicker that allows restricting the range of selectable time.
 * 
 */
public class TimePicker extends RelativeLayout
{

	/**
	 * Shows the chosen time as text; populateLists and each column listener rewrite it.
	 */
	public TextViewPlus timeDisplay;
	TimePickerListView hourList;
	TimePickerListView minuteList;
	/**
	 * Rows are blank, AM, PM, blank, so index 1 is AM and index 2 is PM, which is why
	 * populateLists adds 1 to the half-of-day value.
	 */
	TimePickerListView meridiemList;
	public LinearLayout shadowLayout;
	public ButtonPlus doneButton;
	private IceThemeUtils theme = new IceThemeUtils();

	/**
	 * Set in setContext; the listeners compare column values with these by equals to decode the
	 * choice, so they must match the texts put in the lists.
	 */
	String amLabel;
	String pmLabel;
	String twelveHourLabel;

	private static final String TAG = "TimePicker";

	private EndlessTimePickerAdapter hourAdapter;
	private EndlessTimePickerAdapter minuteAdapter;
	private TimePickerAdapter meridiemAdapter;

	private SimpleDateFormat timeFormat;
	/**
	 * Chosen time as text, H:mm in 24-hour mode and h:mm a otherwise; set by populateLists and
	 * every column listener.
	 */
	public String formattedTime;
	/**
	 * Starts at the current time; the column listeners replace only hour and minute, so its date
	 * stays.
	 */
	DateTime selectedTime = IceCalendarManager.currentTime();

	/**
	 * Minutes added to the current time before restricting the range.
	 */
	public int leadMinutes = 0;

	public int pendingOffset = 0;

	/** Restrict the start time of the picker. */
	public DateTime startTime;

	/** Restrict the end time of the picker. */
	public DateTime endTime;

	/**
	 * The constructors only build an empty layout; nothing is shown until setContext is called.
	 */
	public TimePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TimePicker(Context context)
	{
		super(context);
	}
	/**
	 * Set by setContext and used for inflation and the adapters; the constructors do not store it.
	 */
	private Context context;

	/**
	 * Rebuilds all three adapters from selectedTime, scrolls each column to it and writes
	 * timeDisplay and formattedTime. It needs the views and labels from setContext, and it does
	 * not call restrictRange.
	 */
	private void populateLists()
	{

		// hour is 0-23 in 24-hour mode and 0-11 otherwise; meridiem is 1 for AM and 2 for PM,
		// matching the meridiem rows.
		int hour = GlobalSettings.getInstance().isTime24Hour() ? selectedTime
				.getHourOfDay() : selectedTime
						.get(DateTimeFieldType.hourOfHalfday()),
				minute = selectedTime.getMinuteOfHour(),
				meridiem = selectedTime
						.get(DateTimeFieldType.halfdayOfDay()) + 1;


		// In 12-hour mode a minute of 55 or more, including exactly :55, moves to the next hour at
		// :00. For example, 10:55 shows as 11:00, and 11:55 AM as 12:00 PM.
		if (!GlobalSettings.getInstance().isTime24Hour()
				&& minute >= 55) {
			if (hour == 12) {
				hour = 1;
				minute = 0;
			} else {
				// hour can reach 12 here; the adapter position still lands on row 0 because its
				// base is a multiple of 12, and the display code below treats 12 separately.
				hour += 1;
				minute = 0;
				// Moving from 11 to 12 crosses noon or midnight, so 3 - meridiem flips 1 to 2 or 2
				// to 1.
				if (hour == 12) meridiem = 3 - meridiem;
			}
		} else {
			// Integer division rounds down to a five-minute step, in 24-hour mode for any minute:
			// 37 / 5 = 7, 7 * 5 = 35, so 22:37 shows as 22:35.
			minute /= 5;
			minute *= 5;
			if (minute > 55) {
				minute = 0;
			}
		}

		List<String> hours = new ArrayList<String>(), minutes = new ArrayList<String>(), meridiems = new ArrayList<String>();

		if (GlobalSettings.getInstance().isTime24Hour()) {
			for (long i = 0L; i < 24L; i++) {
				hours.add(IceNumberManager.formatLong(i));
			}
		} else {
			// Row 0 holds the 12 label, so the row index equals hourOfHalfday, with 0 shown as 12.
			hours.add(twelveHourLabel);
			for (long i = 1L; i < 12L; i++) {
				hours.add(IceNumberManager.formatLong(i));
			}
		}
		// Only multiples of 5 are kept, giving twelve rows 00 to 55, so a minute's row index is
		// minute / 5.
		for (int i = 0; i < 60; i++) {
			if (i % 5 == 0) {
				minutes.add(IceNumberManager.formatLongWithPattern(i, "00"));
			}
		}

		// Don't need AM/PM list for 24 hour.
		if (!GlobalSettings.getInstance().isTime24Hour()) {
			// The blank rows before and after let AM or PM sit in the second visible row, which is
			// the row read as the value.
			meridiems.add("");
			meridiems.add(amLabel);
			meridiems.add(pmLabel);
			meridiems.add("");
		}

		// Allows endless scrolling
		hourAdapter = new EndlessTimePickerAdapter(context,
				R.layout.time_picker_item, R.id.timePickerItem_item, hours,
				((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % hours.size()))
						+ hour);
		hourList.setAdapter(hourAdapter);
		// The start position is the largest multiple of the row count not above Integer.MAX_VALUE
		// / 2, plus the row index, so the list can scroll far either way and position mod size is
		// the row. With 12 hours, 1073741823 % 12 = 3 gives a base of 1073741820.
		hourList.setInitialTime(
				((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % hours.size())) + hour);
		minuteAdapter = new EndlessTimePickerAdapter(context,
				R.layout.time_picker_item, R.id.timePickerItem_item, minutes,
				((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % minutes.size()))
						+ (minute / 5));
		minuteList.setAdapter(minuteAdapter);
		// Same base with 12 minute rows, so minute 35 starts at 1073741820 + 7.
		minuteList.setInitialTime(
				((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2) % minutes.size()))
						+ (minute / 5));
		meridiemAdapter = new TimePickerAdapter(context,
				R.layout.time_picker_item, R.id.timePickerItem_item,
				meridiems, meridiem);
		meridiemList.setAdapter(meridiemAdapter);
		// The meridiem list is not endless: meridiem 1 or 2 becomes selection 0 or 1, leaving the
		// chosen label in the second row. In 24-hour mode this list is empty.
		meridiemList.setInitialTime(meridiem);

		if (GlobalSettings.getInstance().isTime24Hour()) {
			timeDisplay.setText(String.format("%s:%2s", hours.get(hour),
					minutes.get(minute / 5)));
			// The row texts are parsed back into selectedTime, keeping its date and seconds.
			formattedTime = IceCalendarManager.formatDateInLocale(selectedTime
					.withHourOfDay(Integer.parseInt(hours.get(hour)))
					.withMinuteOfHour(Integer.parseInt(minutes.get(minute / 5))),
					"H:mm");
		} else {
			// hour is 0-11 here unless the :55 roll-up made it 12. Hour 0 shows row 0 (the 12
			// label) and becomes 0 or 12 after the PM shift.
			if (hour != 12) {
				timeDisplay.setText(String.format("%s:%2s %s", hours.get(hour),
						minutes.get(minute / 5), meridiems.get(meridiem)));
				// PM adds 12 hours, so hour 3 with PM is formatted from 15:00.
				formattedTime = IceCalendarManager
						.formatDateInLocale(selectedTime.withHourOfDay(hour).withMinuteOfHour(
										Integer.parseInt(minutes.get(minute / 5)))
							.plusHours(meridiems.get(meridiem).equals(amLabel) ? 0
								: 12),
						"h:mm a");
			} else {
				// The rolled-up hour 12 shows row 0's label and sets the hour directly: 0 for AM,
				// 12 for PM.
				timeDisplay.setText(
						String.format("%s:%2s %s", hours.get(0), minutes.get(minute / 5), meridiems.get(meridiem)));
				formattedTime = IceCalendarManager.formatDateInLocale(selectedTime.withHourOfDay(
						meridiems.get(meridiem).equals(amLabel) ? 0 : 12).withMinuteOfHour(Integer.parseInt(minutes.get(minute / 5))),
						"h:mm a");
			}
		}

	}

	/**
	 * Restricts the selectable items to the range between start and end time.
	 */
	public final void restrictRange()
	{
		// Without both bounds nothing changes. The adapters must already exist, so setContext has
		// to have run.
		if (startTime == null || endTime == null) {
			return;
		}

		// The earliest allowed time is now plus leadMinutes, and start is raised to it below:
		// start 08:00, now 09:10 and lead 30 give 09:40.
		DateTime now = IceCalendarManager.currentTime().plusMinutes(leadMinutes);
		IceLogger.debug(TAG, "lead: " + leadMinutes);
		IceLogger.debug(TAG, "now: " + IceCalendarManager.formatUsLong(now));
		IceLogger.debug(TAG,
				"set: " + IceCalendarManager.formatUsLong(selectedTime));
		DateTime start = startTime;
		IceLogger.debug(TAG,
				"restricting start: " + IceCalendarManager.formatUsLong(start));

		if (start.isBefore(now)) {
			IceLogger.debug(TAG,
					"adjusting start: " + IceCalendarManager.formatUsLong(now));
			start = now;
		}
		DateTime end = endTime;
		IceLogger.debug(TAG,
				"restricting end: " + IceCalendarManager.formatUsLong(end));
		// enabledItems holds row texts; each set is cleared and rebuilt on every call.
		hourAdapter.enabledItems.clear();
		if (GlobalSettings.getInstance().isTime24Hour()) {
			// Allow hours between start/end.
			for (int i = 0; i < 24; i++) {
				// Only hour fields are compared and dates are ignored, so start 09:40 and end
				// 17:00 enable 9 through 17.
				if (start.getHourOfDay() <= i && i <= end.getHourOfDay()) {
					hourAdapter.enabledItems.add(IceNumberManager.formatLong(i));
				}
			}
		} else {
			// Restrict the hours of the selected half of the day based on start/end times.
			DateTime hourComparison = start.withHourOfDay(12).withMinuteOfHour(0)
					.withSecondOfMinute(0);
			IceLogger.debug(TAG,
					"setting up hour comparison: "
							+ IceCalendarManager.formatUsLong(hourComparison));
			// hourComparison starts as noon on start's day. It is the upper bound for the AM half
			// and the lower bound for the PM half.
			if (selectedTime
					.get(DateTimeFieldType.halfdayOfDay()) == 0) {
				IceLogger.debug(TAG, "dateTime is AM");
				// While AM is selected, hours are enabled only for an AM start; a PM start leaves
				// no hour enabled.
				if (start.get(DateTimeFieldType.halfdayOfDay()) == 0) {
					IceLogger.debug(TAG, "start is AM");
					// An end before noon lowers the upper bound to end's hour, so end 10:30 gives
					// 10.
					if (end.isBefore(hourComparison)) {
						hourComparison = hourComparison
								.withHourOfDay(end.getHourOfDay());
					}
					for (int i = 1; i < 12; i++) {
						IceLogger.debug(TAG, "AM comparing " + start.getHourOfDay()
							+ " <= " + i + " <= "
							+ hourComparison.getHourOfDay());
						if (start.getHourOfDay() <= i
							&& i <= hourComparison.getHourOfDay()) {
							// The start hour itself is kept only if start's minute is 55 or less,
							// so a five-minute step remains: 9:57 drops 9 while 9:55 keeps it.
							if (start.getHourOfDay() == i && start.getMinuteOfHour() <= 55) {
								hourAdapter.enabledItems
								.add(IceNumberManager.formatLong(i));
							} else if (start.getHourOfDay() != i) {
								hourAdapter.enabledItems
								.add(IceNumberManager.formatLong(i));
							}
						}
					}
					// The 12 label stands for hour 0 in AM, so it is enabled only for a start in
					// the midnight hour.
					if (start.getHourOfDay() == 0 && start.getMinuteOfHour() <= 55) {
						hourAdapter.enabledItems.add(twelveHourLabel);
					}
				}
			} else {
				IceLogger.debug(TAG, "dateTime is PM");
				IceLogger.debug(TAG,
						"end: " + IceCalendarManager.formatUsLong(end));
				// While PM is selected, hours are enabled only if end is PM.
				if (end.get(DateTimeFieldType.halfdayOfDay()) == 1) {
					IceLogger.debug(TAG, "end is PM");
					// A start after noon raises the lower bound to start's hour; the minute stays
					// 0 from hourComparison.
					if (start.isAfter(hourComparison)) {
						hourComparison = hourComparison
								.withHourOfDay(start.getHourOfDay());
					}
					// Hours 13-23 map to labels 1-11 by subtracting 12. With a lower bound of 14
					// and an end at 17, labels 2, 3, 4 and 5 are enabled.
					for (int i = (12 + 1); i < 24; i++) {
						IceLogger.debug(TAG, "PM comparing "
							+ hourComparison.getHourOfDay() + " <= " + i
							+ " <= " + end.getHourOfDay());
						if (hourComparison.getHourOfDay() <= i
							&& i <= end.getHourOfDay()) {
							if (hourComparison.getHourOfDay() == i
								&& hourComparison.getMinuteOfHour() <= 55) {
								hourAdapter.enabledItems.add(
										IceNumberManager.formatLong((i - 12)));
							} else if (hourComparison.getHourOfDay() != i) {
								hourAdapter.enabledItems.add(
										IceNumberManager.formatLong((i - 12)));
							}
						}
					}
					// The 12 label means noon here and is enabled only when the lower bound is
					// still noon.
					if (hourComparison.getHourOfDay() == 12
						&& hourComparison.getMinuteOfHour() <= 55) {
						hourAdapter.enabledItems.add(twelveHourLabel);
					}
				}
			}
		}

		minuteAdapter.enabledItems.clear();
		// Each five-minute mark of the selected hour, on start's date, is enabled when it lies
		// from start through end inclusive. With start 9:40 and hour 9 selected, 40 to 55 are
		// enabled; with hour 10, all twelve are enabled if end is later.
		DateTime minuteComparison = start.withHourOfDay(selectedTime.getHourOfDay())
													.withSecondOfMinute(0);
		IceLogger.debug(TAG, "setting up minute comparison: "
			+ IceCalendarManager.formatUsLong(minuteComparison));
		for (int i = 0; i < 60; i++) {
			// check every 5 mins
			if (i % 5 == 0) {
				minuteComparison = minuteComparison.withMinuteOfHour(i);
				if (start.isEqual(minuteComparison)) {
					IceLogger.debug(TAG, "start: "
						+ IceCalendarManager.formatUsLong(start) + " = "
						+ IceCalendarManager.formatUsLong(minuteComparison));
					minuteAdapter.enabledItems
						.add(IceNumberManager.formatLongWithPattern(i, "00"));
				} else if (start.isBefore(minuteComparison) && end.isAfter(minuteComparison)) {
					IceLogger
						.debug(TAG,
								"between: "
										+ IceCalendarManager.formatUsLong(start)
										+ " < "
										+ IceCalendarManager
												.formatUsLong(minuteComparison)
										+ " < " + IceCalendarManager
												.formatUsLong(end));
					minuteAdapter.enabledItems
							.add(IceNumberManager.formatLongWithPattern(i, "00"));
				} else if (end.isEqual(minuteComparison)) {
					IceLogger.debug(TAG, "end: "
							+ IceCalendarManager.formatUsLong(end) + " = "
								+ IceCalendarManager.formatUsLong(minuteComparison));
					minuteAdapter.enabledItems
							.add(IceNumberManager.formatLongWithPattern(i, "00"));
				}

			}
		}

		// Meridiems are compared with the unadjusted start time.
		meridiemAdapter.enabledItems.clear();
		// AM is offered for an AM start if that start is still ahead of now, or if now is itself
		// in the AM half.
		if (startTime.get(DateTimeFieldType.halfdayOfDay()) == 0) {
			if (startTime.isAfter(now)) {
				meridiemAdapter.enabledItems.add(amLabel);
			} else if (now.get(DateTimeFieldType.halfdayOfDay()) == 0) {
				// Start before now
				meridiemAdapter.enabledItems.add(amLabel);
			}
		}
		// PM is offered when start or end falls in the PM half and either of them is at or after
		// now.
		if (startTime.get(DateTimeFieldType.halfdayOfDay()) == 1 || end.get(DateTimeFieldType.halfdayOfDay()) == 1) {
			if (startTime.isAfter(now) || startTime.isEqual(now)) {
				meridiemAdapter.enabledItems.add(pmLabel);
			} else if (end.isAfter(now) || end.isEqual(now)) {
				// End is after now.
				meridiemAdapter.enabledItems.add(pmLabel);
			}
		}

		// Notify each adapter so the columns redraw with the new enabled sets.
		hourAdapter.notifyDataSetChanged();
		minuteAdapter.notifyDataSetChanged();
		meridiemAdapter.notifyDataSetChanged();
	}

	/**
	 * Takes the size offered by the parent's specs whatever the children measured, so the picker
	 * fills the space it is given.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	/**
	 * Must run before the other public methods. It stores the context, inflates the picker into a
	 * new container, styles it, reads the labels and formatter, wires the columns and fills them.
	 * Each call adds another container.
	 */
	public void setContext(Context context)
	{
		this.context = context;
		IceDialogContainer container = new IceDialogContainer(this.context);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT
				, LayoutParams.MATCH_PARENT));
		View.inflate(this.context, R.layout.time_picker_layout, container);
		this.container = container;

		// Each column has top, middle and bottom background pieces, all from the theme.
		this.container.findViewById(R.id.timepickerlayout_hourtop)
				.setBackgroundDrawable(theme.getPickerTopDrawable(this.context));
		this.container.findViewById(R.id.timepickerlayout_minutetop)
				.setBackgroundDrawable(theme.getPickerTopDrawable(this.context));
		this.container.findViewById(R.id.timepickerlayout_meridiemtop)
				.setBackgroundDrawable(theme.getPickerTopDrawable(this.context));

		this.container.findViewById(R.id.timepickerlayout_hourmid)
				.setBackgroundDrawable(theme.getPickerMiddleDrawable(this.context));
		this.container.findViewById(R.id.timepickerlayout_minutemid)
				.setBackgroundDrawable(theme.getPickerMiddleDrawable(this.context));
		this.container.findViewById(R.id.timepickerlayout_meridiemmid)
				.setBackgroundDrawable(theme.getPickerMiddleDrawable(this.context));

		this.container.findViewById(R.id.timepickerlayout_hourbot)
				.setBackgroundDrawable(theme.getPickerBottomDrawable(this.context));
		this.container.findViewById(R.id.timepickerlayout_minutebot)
				.setBackgroundDrawable(theme.getPickerBottomDrawable(this.context));
		this.container.findViewById(R.id.timepickerlayout_meridiembot)
				.setBackgroundDrawable(theme.getPickerBottomDrawable(this.context));

		amLabel = IceCalendarManager.amPmOf("AM");
		pmLabel = IceCalendarManager.amPmOf("PM");
		twelveHourLabel = IceNumberManager.formatLong(12L);

		// timeFormat is read again by setTime(String), which parses its input with the same
		// pattern.
		if (GlobalSettings.getInstance().isTime24Hour()) {
			IceLogger.debug(TAG, "format in 24 hour");
			timeFormat = IceCalendarManager.createFormatter("H:mm");
		} else {
			IceLogger.debug(TAG, "format in 12 hour");
			timeFormat = IceCalendarManager.createFormatter("h:mm a");
		}

		hourList = (TimePickerListView) this.container
				.findViewById(R.id.timepickerlayout_hourlist);
		// Runs once the hour list settles. It rebuilds selectedTime from all three columns,
		// updates the display and formattedTime, then calls restrictRange. The minute and meridiem
		// listeners have the same body.
		hourList.setOnTimePickerChangedListener(new OnTimePickerChangedListener() {

			@Override
			public void onTimeChanged() {
				if (GlobalSettings.getInstance().isTime24Hour()) {
					timeDisplay.setText(String.format("%s:%2s",
							hourList.getCurrentValue(),
							minuteList.getCurrentValue()));
					selectedTime = selectedTime
							.withHourOfDay(Integer.parseInt(IceNumberManager
									.formatIntStringUs(hourList.getCurrentValue())));
					selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
									minuteList.getCurrentValue())));
					formattedTime = IceCalendarManager
							.formatDateInLocale(selectedTime, "H:mm");
				} else {
					timeDisplay.setText(
							String.format("%s:%2s %s", hourList.getCurrentValue(), minuteList.getCurrentValue(),
									meridiemList.getCurrentValue()));
					// In 12-hour mode the 12 label in AM stands for hour 0.
					if (meridiemList.getCurrentValue().equals(amLabel)
						&& hourList.getCurrentValue().equals(twelveHourLabel)) {
						// AM and 12 is same as 0.
						selectedTime = selectedTime.withHourOfDay(0);
						selectedTime = selectedTime.withMinuteOfHour(
								Integer.parseInt(IceNumberManager.formatIntStringUs(
										minuteList.getCurrentValue())));
					} else if (meridiemList.getCurrentValue().equals(pmLabel)) {
						// PM adds 12 except for the 12 label, which is used as its own number,
						// noon; 3 PM becomes 15.
						if (hourList.getCurrentValue().equals(twelveHourLabel)) {
							selectedTime = selectedTime.withHourOfDay(
								Integer.parseInt(IceNumberManager
									.formatIntStringUs(
										hourList.getCurrentValue())));
						} else {
							selectedTime = selectedTime.withHourOfDay(
								Integer.parseInt(IceNumberManager
									.formatIntStringUs(hourList
									.getCurrentValue())) + 12);
						}
						selectedTime = selectedTime.withMinuteOfHour(
								Integer.parseInt(IceNumberManager.formatIntStringUs(
										minuteList.getCurrentValue())));
					} else {
						// AM hours 1-11 are used as shown.
						selectedTime = selectedTime.withHourOfDay(
								Integer.parseInt(IceNumberManager.formatIntStringUs(
										hourList.getCurrentValue())));
						selectedTime = selectedTime.withMinuteOfHour(
								Integer.parseInt(IceNumberManager.formatIntStringUs(
										minuteList.getCurrentValue())));
					}

					formattedTime = IceCalendarManager.formatDateInLocale(selectedTime, "h:mm a");
				}

				// Hour and half of day change which rows are allowed, so the enabled sets are
				// rebuilt for the new selection.
				restrictRange();
			}
		});
		minuteList = (TimePickerListView) this.container
				.findViewById(R.id.timepickerlayout_minutelist);
		// Same rebuild as the hour listener, triggered by the minute list.
		minuteList.setOnTimePickerChangedListener(new OnTimePickerChangedListener() {

			@Override
			public void onTimeChanged() {
				if (GlobalSettings.getInstance().isTime24Hour()) {
					timeDisplay.setText(String.format("%s:%2s",
							hourList.getCurrentValue(),
							minuteList.getCurrentValue()));
					selectedTime = selectedTime.withHourOfDay(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
									hourList.getCurrentValue())));
					selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
									minuteList.getCurrentValue())));
					formattedTime = IceCalendarManager
							.formatDateInLocale(selectedTime, "H:mm");
				} else {
					timeDisplay.setText(
							String.format("%s:%2s %s", hourList.getCurrentValue(), minuteList.getCurrentValue(),
									meridiemList.getCurrentValue()));

					if (meridiemList.getCurrentValue().equals(amLabel) 
						&& hourList.getCurrentValue().equals(twelveHourLabel)) {
						// AM and 12 is same as 0.
						selectedTime = selectedTime.withHourOfDay(0);
						selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
								minuteList.getCurrentValue())));
					} else if (meridiemList.getCurrentValue().equals(pmLabel)) {
						if (hourList.getCurrentValue().equals(twelveHourLabel)) {
							selectedTime = selectedTime.withHourOfDay(
								Integer.parseInt(IceNumberManager.formatIntStringUs(
									hourList.getCurrentValue())));
						} else {
							selectedTime = selectedTime.withHourOfDay(
								Integer.parseInt(IceNumberManager.formatIntStringUs(
									hourList.getCurrentValue())) + 12);
						}
						selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
								minuteList.getCurrentValue())));
					} else {
						selectedTime = selectedTime.withHourOfDay(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
								hourList.getCurrentValue())));
						selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
								minuteList.getCurrentValue())));
					}
					formattedTime = IceCalendarManager
							.formatDateInLocale(selectedTime, "h:mm a");
				}
				restrictRange();
			}
		});
		meridiemList = (TimePickerListView) this.container
				.findViewById(R.id.timepickerlayout_meridiemlist);
		// Same rebuild as the hour listener, triggered by the meridiem list.
		meridiemList.setOnTimePickerChangedListener(new OnTimePickerChangedListener() {

			@Override
			public void onTimeChanged() {
				if (GlobalSettings.getInstance().isTime24Hour()) {
					timeDisplay.setText(String.format("%s:%2s",
							hourList.getCurrentValue(),
							minuteList.getCurrentValue()));
					selectedTime = selectedTime
							.withHourOfDay(Integer.parseInt(IceNumberManager
									.formatIntStringUs(hourList.getCurrentValue())));
					selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
									minuteList.getCurrentValue())));
					formattedTime = IceCalendarManager
							.formatDateInLocale(selectedTime, "H:mm");
				} else {
					timeDisplay.setText(
							String.format("%s:%2s %s", hourList.getCurrentValue(), minuteList.getCurrentValue(),
									meridiemList.getCurrentValue()));

					if (meridiemList.getCurrentValue().equals(amLabel)
						&& hourList.getCurrentValue().equals(twelveHourLabel)) {
							// AM and 12 is same as 0.
							selectedTime = selectedTime.withHourOfDay(0);
							selectedTime = selectedTime.withMinuteOfHour(
								Integer.parseInt(IceNumberManager.formatIntStringUs(
									minuteList.getCurrentValue())));
					} else if (meridiemList.getCurrentValue().equals(pmLabel)) {
						if (hourList.getCurrentValue().equals(twelveHourLabel)) {
							selectedTime = selectedTime.withHourOfDay(
								Integer.parseInt(IceNumberManager
									.formatIntStringUs(hourList.getCurrentValue())));
						} else {
							selectedTime = selectedTime.withHourOfDay(
								Integer.parseInt(IceNumberManager
										.formatIntStringUs(hourList
												.getCurrentValue()))
										+ 12);
						}
						selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
								minuteList.getCurrentValue())));
					} else {
						selectedTime = selectedTime.withHourOfDay(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
								hourList.getCurrentValue())));
						selectedTime = selectedTime.withMinuteOfHour(
							Integer.parseInt(IceNumberManager.formatIntStringUs(
								minuteList.getCurrentValue())));
					}
					formattedTime = IceCalendarManager
							.formatDateInLocale(selectedTime, "h:mm a");
				}
				// restrictRange runs after every column change, so the enabled sets follow the
				// selection.
				restrictRange();
			}
		});
		timeDisplay = (TextViewPlus) this.container
				.findViewById(R.id.timepickerlayout_timedisplay);
		doneButton = (ButtonPlus) this.container
				.findViewById(R.id.timepickerlayout_done);
		// The Done button gets a transparent fill, a 1 dp stroke and 3 dp corners.
		GradientDrawable doneBackground = new GradientDrawable();
		doneBackground.setColor(IceThemeUtils.getColor(this.context, R.color.trans));
		doneBackground.setStroke(IceThemeUtils.dpToPx(this.context, 1),
				IceThemeUtils.getColor(this.context, R.color.field_bg_stroke));
		doneBackground.setCornerRadius(IceThemeUtils.dpToPx(this.context, 3));
		doneButton.setBackgroundDrawable(doneBackground);
		doneButton.setText(
				IceDescriptions.getDescription("request", "timePickerDoneLabel"));
		shadowLayout = (LinearLayout) this.container
				.findViewById(R.id.timepickerlayout_shadow);
		this.container.findViewById(R.id.timepickerlayout_bg)
				.setBackgroundDrawable(theme.getPickerBackground(this.context));
		// An empty click listener makes the background clickable, so taps on it are consumed
		// instead of reaching views behind the picker.
		this.container.findViewById(R.id.timepickerlayout_bg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
			}
		});
		// The columns are filled only here, after the views, labels and timeDisplay exist; the
		// container is added to this layout last.
		populateLists();
		this.addView(this.container);
	}

	/**
	 * Inflated root built by setContext and added as this layout's child.
	 */
	private View container;

	/**
	 * Parses time with the timeFormat pattern set by setContext. It moves hour, minute and second
	 * onto today's date and refreshes the columns; null or empty input is ignored. In 12-hour mode
	 * "9:37 PM" gives today at 21:37, shown as 9:35 PM.
	 */
	public void setTime(String time) {
		if (time != null && !time.equals("")) {
			IceLogger.debug(TAG, "Time : " + time);
			IceLogger.debug(TAG, "format is :" + timeFormat.toPattern());
			DateTime temp = IceCalendarManager
					.formatterInLocale(timeFormat.toPattern())
					.parseDateTime(time);
			selectedTime = IceCalendarManager.currentTime()
					.withHourOfDay(temp.getHourOfDay())
					.withMinuteOfHour(temp.getMinuteOfHour())
					.withSecondOfMinute(temp.getSecondOfMinute());

			populateLists();
		}
	}

	/**
	 * Uses the given DateTime whole, date included, and ignores null; like the String version it
	 * does not call restrictRange.
	 */
	public void setTime(DateTime time) {
		if (time != null) {
			selectedTime = time;
			populateLists();
		}		
	}
}
