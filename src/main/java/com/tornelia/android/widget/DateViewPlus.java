/*
 * Shows the current time as text, formatted with dateString in timeZone. Attaching to a window
 * registers timeReceiver for minute ticks, clock changes and zone changes and redraws at once.
 * Each broadcast calls refresh, and detaching unregisters the receiver. Attach and detach must
 * pair, since unregistering a receiver that was never registered throws. The pattern can come from
 * the date_format layout attribute or from setDateString, and the zone from setTimeZone.
 */
package com.tornelia.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Clock text: the current time in dateString's pattern, redrawn every minute while attached.
 */
public class DateViewPlus extends TextViewPlus {
	/**
	 * Pattern used when no date_format attribute is given; it is read again on every refresh.
	 */
	private String dateString = "h:mma";
	private TimeZone timeZone = IceCalendarManager.currentTimeZone();

	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	public DateViewPlus(Context context) { super(context); }
	/**
	 * Only the constructors that take attributes read date_format; the plain one keeps the default
	 * pattern.
	 */
	public DateViewPlus(Context context, AttributeSet attrs) { super(context, attrs); applyDateFormat(context, attrs); }
	public DateViewPlus(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); applyDateFormat(context, attrs); }

	/**
	 * The date_format attribute, when given, replaces the default pattern.
	 */
	private void applyDateFormat(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateViewPlus);
		if (a.getString(R.styleable.DateViewPlus_date_format) != null)
			dateString = a.getString(R.styleable.DateViewPlus_date_format);
		a.recycle();
	}

	/**
	 * Does not redraw; the new pattern shows at the next refresh, such as the next minute tick or
	 * the next attach.
	 */
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
		refresh();
	}

	public void refresh() {
		// A new formatter is built on each call, so the zone set on it always matches the current
		// timeZone field.
		SimpleDateFormat formatter = IceCalendarManager.createFormatter(dateString);
		formatter.setTimeZone(timeZone);
		setText(formatter.format(new Date()));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		getContext().registerReceiver(timeReceiver, filter);
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(timeReceiver);
		super.onDetachedFromWindow();
	}
}
