/*
 * Shows an alarm time as three scrolling wheels for hour, minute and AM/PM, inflated from a layout
 * and added as a child, and reports the user's choice through OnAlarmPickerChangedListener.
 * Construction first runs the field initializers, which set dateTime to the current time and
 * create the shared WheelTimeChangedListener. It then runs initViews, which attaches that listener
 * to each wheel and fills the wheels through populateAdapters. setTime replaces dateTime and
 * refills all three wheels. Each wheel change calls WheelTimeChangedListener, which reads the
 * wheels' current values and forwards them as strings.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.adapters.EndlessTimePickerAdapter;
import com.tornelia.icedroidplus.core.adapters.TimePickerAdapter;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public class AlarmTimePicker extends RelativeLayout {
	private View pickerLayout;
	TimePickerListView hourList;
	TimePickerListView minuteList;
	TimePickerListView meridiemList;
	private Context context;
	private String time;
	private IceThemeUtils themeUtils = new IceThemeUtils();
	String amText;
	private String pmText;
	OnAlarmPickerChangedListener alarmPickerChangedListener;
	/**
	 * Field initializers run before the constructor body, so this is set before initViews reads
	 * it. Without a setTime call, the wheels open at the time of construction.
	 */
	private DateTime dateTime = IceCalendarManager.currentTime();

	public AlarmTimePicker(Context context) {
		super(context);

		this.context = context;

		initViews();
	}

	public AlarmTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initViews();
	}

	/**
	 * amText and pmText are assigned before populateAdapters, which places them in the meridiem
	 * list. Any later callback compares against amText.
	 */
	private void initViews() {
		amText = IceCalendarManager.reformatDate("AM", "a");
		pmText = IceCalendarManager.reformatDate("PM", "a");

		pickerLayout = View.inflate(context, R.layout.alarm_picker_layout, null);

		hourList = (TimePickerListView) ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_hourlist);
		hourList.setOnTimePickerChangedListener(timePickerChangedListener);
		minuteList = (TimePickerListView) ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_minutelist);
		minuteList.setOnTimePickerChangedListener(timePickerChangedListener);
		meridiemList = (TimePickerListView) ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_meridiemlist);
		meridiemList.setOnTimePickerChangedListener(timePickerChangedListener);

		ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_hourtop).setBackgroundDrawable(IceThemeUtils.getPickerTopDrawable(context));
		ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_minutetop).setBackgroundDrawable(IceThemeUtils.getPickerTopDrawable(context));
		ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_meridiemtop).setBackgroundDrawable(IceThemeUtils.getPickerTopDrawable(context));
		ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_hourbottom).setBackgroundDrawable(IceThemeUtils.getPickerBottomDrawable(context));
		ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_minutebottom).setBackgroundDrawable(IceThemeUtils.getPickerBottomDrawable(context));
		ButterKnife.findById(pickerLayout, R.id.alarmpickerlayout_meridiembottom).setBackgroundDrawable(IceThemeUtils.getPickerBottomDrawable(context));

		populateAdapters();

		addView(pickerLayout);
	}

	private void populateAdapters() {
		int index;
		int hour; int minute; int meridiemIndex;

		// In 12-hour mode Joda's hourOfHalfday gives 0 to 11. This lines up with the hour list
		// below, where index 0 holds "12".
		if (GlobalSettings.getInstance().isTime24Hour())
			hour = dateTime.getHourOfDay();
		else
			hour = dateTime.get(DateTimeFieldType.hourOfHalfday());
		minute = dateTime.getMinuteOfHour();
		// halfdayOfDay is 0 for AM and 1 for PM, so adding 1 gives index 1 or 2. These are the
		// positions of amText and pmText in the padded meridiem list.
		meridiemIndex = dateTime.get(DateTimeFieldType.halfdayOfDay()) + 1;

		IceLogger.debug("AlarmTimePicker", "hour: " + hour + " minute: " + minute);

		// In 12-hour mode a minute of 55 or more is rounded up to the next full hour. For 11:57
		// AM, hour 11 becomes 12 and minute 0, and because the hour reached 12 the index flips to
		// 3 - 1 = 2, showing 12:00 PM. For 3:58 PM the result is 4:00 PM with the index unchanged.
		if (!GlobalSettings.getInstance().isTime24Hour() && minute >= 55) {
			if (hour == 12) { hour = 1; minute = 0; }
			else { hour += 1; minute = 0; if (hour == 12) meridiemIndex = 3 - meridiemIndex; }
		}

		// In 24-hour mode the list runs 0 to 23, so the index equals the hour. In 12-hour mode the
		// list holds "12" and then 1 to 11, so index 0 shows as 12.
		List<String> hours = new ArrayList<String>();
		if (GlobalSettings.getInstance().isTime24Hour())
			for (index = 0; index < 24; index++) hours.add(IceNumberManager.formatLong(index));
		else {
			hours.add(Integer.toString(12));
			for (index = 1; index < 12; index++) hours.add(IceNumberManager.formatLong(index));
		}

		List<String> minutes = new ArrayList<String>();
		// Each minute from 0 to 59 is formatted with the pattern "00".
		for (index = 0; index < 60; index++) minutes.add(IceNumberManager.formatLongWithPattern(index, "00"));

		List<String> meridiems = new ArrayList<String>();
		// The empty strings at both ends put amText at index 1 and pmText at index 2, matching
		// meridiemIndex. In 24-hour mode the list stays empty.
		if (!GlobalSettings.getInstance().isTime24Hour()) {
			meridiems.add("");
			meridiems.add(amText);
			meridiems.add(pmText);
			meridiems.add("");
		}

		// Start the endless lists near their middle, aligned to a multiple of the list size
		EndlessTimePickerAdapter hoursAdapter = new EndlessTimePickerAdapter(context, R.layout.alarm_picker_item, R.id.alarmPickerItem_item, hours, (1073741823 - (1073741823 % hours.size())) + hour);
        // With 12 hours, 1073741823 % 12 is 3, so the base is 1073741820 and hour 7 gives position
        // 1073741827. Because the base is a multiple of the size, that position leaves remainder 7
        // when divided by 12. The adapter and setInitialTime receive the same position.
        hourList.setAdapter(hoursAdapter);
        hourList.setInitialTime((1073741823 - (1073741823 % hours.size())) + hour);

		// For 60 minutes the remainder is also 3, giving base 1073741820, so minute 30 starts at
		// 1073741850. For comparison, a 24-entry hour list gives remainder 15 and base 1073741808.
		EndlessTimePickerAdapter minutesAdapter = new EndlessTimePickerAdapter(context, R.layout.alarm_picker_item, R.id.alarmPickerItem_item, minutes, minute + (1073741823 - (1073741823 % minutes.size())));
        minuteList.setAdapter(minutesAdapter);
        minuteList.setInitialTime((1073741823 - (1073741823 % minutes.size())) + minute);

		// The meridiem wheel uses the plain TimePickerAdapter at the real index 1 or 2, with no
		// offset.
		TimePickerAdapter meridiemsAdapter = new TimePickerAdapter(context, R.layout.alarm_picker_item, R.id.alarmPickerItem_item, meridiems, meridiemIndex);
        meridiemList.setAdapter(meridiemsAdapter);
        meridiemList.setInitialTime(meridiemIndex);
	}

	public String getTime() { return time; }

	/**
	 * After the parent measures, the picker takes the sizes carried by both specs whatever their
	 * mode. It therefore fills what the parent offers instead of wrapping its content.
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int calculatedHeight = MeasureSpec.getSize(heightMeasureSpec);
		int calculatedWidth = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(calculatedWidth, calculatedHeight);
	}

	public void setOnAlarmPickerChangedListener(OnAlarmPickerChangedListener listener) {
		alarmPickerChangedListener = listener;
	}

	/**
	 * New adapters are built for all three wheels, so the scroll position the user had is replaced
	 * by the new time.
	 */
	public void setTime(DateTime time) {
		dateTime = time;

		populateAdapters();
	}

	/**
	 * One instance is shared by all three wheels. Field initializers run before the constructor
	 * body, so it already exists when initViews attaches it.
	 */
	private TimePickerListView.OnTimePickerChangedListener timePickerChangedListener = new WheelTimeChangedListener(this);

	/**
	 * The callback used to indicate the user changed the time.
	 */
	public interface OnAlarmPickerChangedListener {
		/**
		 * Called upon a change of the time.
		 *
		 * @param hours
		 *        The current hour.
		 * @param minutes
		 *        The current minute.
		 * @param meridiem
		 *        "AM" or "PM", or null in 24 hour mode.
		 */
		void onTimeChanged(String hours, String minutes, String meridiem);
	}

	/**
	 * A static nested class that holds an explicit reference to its picker and reads the picker's
	 * package-private wheels, amText and listener.
	 */
	static class WheelTimeChangedListener implements TimePickerListView.OnTimePickerChangedListener {
	    final AlarmTimePicker picker;

	    WheelTimeChangedListener(AlarmTimePicker picker) {
	        this.picker = picker;
	    }

	    @Override
	    public final void onTimeChanged() {
	        // alarmPickerChangedListener is called without a null check, so
	        // setOnAlarmPickerChangedListener must be called before the wheels can report a
	        // change.
	        if (GlobalSettings.getInstance().isTime24Hour()) {
	            picker.alarmPickerChangedListener.onTimeChanged(
	                    IceNumberManager.formatIntStringUs(picker.hourList.getCurrentValue()),
	                    IceNumberManager.formatIntStringUs(picker.minuteList.getCurrentValue()), null);
	        } else {
	            // The label on the meridiem wheel is compared with amText and mapped to a fixed
	            // "AM" or "PM", so the listener gets the same strings whatever amText holds. Any
	            // value other than amText is reported as "PM".
	            picker.alarmPickerChangedListener.onTimeChanged(
	                    IceNumberManager.formatIntStringUs(picker.hourList.getCurrentValue()),
	                    IceNumberManager.formatIntStringUs(picker.minuteList.getCurrentValue()),
	                    picker.meridiemList.getCurrentValue().equals(picker.amText) ? "AM" : "PM");
	        }
	    }
	}
}
