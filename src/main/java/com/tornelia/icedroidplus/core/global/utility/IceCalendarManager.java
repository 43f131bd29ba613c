/*
 * Formats and builds dates in one time zone and one of two locales. currentTimeZone supplies the
 * zone: HotelInformation's timeZoneId when set, otherwise the device default. The zone-aware
 * methods read it afresh on each call, so a changed id applies to the next call. Locale-aware
 * methods use the GlobalSettings locale, and the Us variants use Locale.US. java.text formatters
 * are built per call, while the returned Joda formatters are immutable and can be kept.
 */
package com.tornelia.icedroidplus.core.global.utility;

import com.tornelia.icedroidplus.core.domain.HotelInformation;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class IceCalendarManager {


	/**
	 * Parses an AM/PM marker with Joda's default locale, then prints that marker in the app
	 * locale.
	 */
	public static String amPmOf(String dateString) {
		final DateTimeFormatter sourceFormat = DateTimeFormat.forPattern("a");
		final DateTime dateTime = sourceFormat.parseDateTime(dateString);

		return sourceFormat.withLocale(GlobalSettings.getInstance().getLocale()).print(dateTime);
	}

	/**
	 * Builds the same formatter as formatDateLocalized, formatDateTime and createFormatter, so
	 * these give equal output for the same pattern.
	 */
	public static String formatDateInLocale(DateTime dateTime, String representation) {
		final SimpleDateFormat formatter = new SimpleDateFormat(representation, GlobalSettings.getInstance().getLocale());
		formatter.setTimeZone(currentTimeZone());

		return formatter.format(dateTime.toDate());
	}

	public static String formatUsLong(DateTime dateTime){
		SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy h:mm:ss:S a z", Locale.US);
		formatter.setTimeZone(currentTimeZone());
		return formatter.format(dateTime.toDate());
	}

	public static String formatDateLocalized(DateTime dateTime, String representation) {
		final SimpleDateFormat formatter = new SimpleDateFormat(representation, GlobalSettings.getInstance().getLocale());
		formatter.setTimeZone(currentTimeZone());

		return formatter.format(dateTime.toDate());
	}

	public static String formatDateTime(DateTime dateTime, String pattern){
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, GlobalSettings.getInstance().getLocale());
		formatter.setTimeZone(currentTimeZone());
		return formatter.format(dateTime.toDate());
	}

	public static String formatDateUs(DateTime dateTime, String pattern){
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
		formatter.setTimeZone(currentTimeZone());
		return formatter.format(dateTime.toDate());
	}

	/**
	 * Uses the zone and locale already set on format. Pass one from createFormatter to get the
	 * hotel zone.
	 */
	public static String formatWith(DateTime dateToFormat, SimpleDateFormat format){
		return format.format(dateToFormat.toDate());
	}

	public static SimpleDateFormat createFormatter(String representation) {
		SimpleDateFormat formatter = new SimpleDateFormat(representation, GlobalSettings.getInstance().getLocale());
		formatter.setTimeZone(currentTimeZone());
		return formatter;
	}

	public static DateTime currentTime() {
		// Truncates to the minute in the hotel zone: 14:07:39.250 becomes 14:07:00.000.
		return new DateTime(DateTimeZone.forTimeZone(IceCalendarManager.currentTimeZone())).withSecondOfMinute(0).withMillisOfSecond(0);
	}

	public static DateTime currentTimeIn(TimeZone zone) {
		// A null zone falls back to currentTime, which uses the hotel zone.
		if(zone!=null)
			return new DateTime(DateTimeZone.forTimeZone(zone)).withSecondOfMinute(0).withMillisOfSecond(0);
		else
			return currentTime();
	}

	public static DateTimeZone currentZone() {
		return DateTimeZone.forTimeZone(IceCalendarManager.currentTimeZone());
	}

	public static TimeZone currentTimeZone() {
		TimeZone tz;
		// TimeZone.getTimeZone returns GMT for an id it does not recognise. setID then gives the
		// returned zone the stored id, while its offsets stay those of the returned zone.
		if(HotelInformation.getInstance().timeZoneId!=null) {
			tz = TimeZone.getTimeZone(HotelInformation.getInstance().timeZoneId);
			tz.setID(HotelInformation.getInstance().timeZoneId);
		} else {
			tz = TimeZone.getDefault();
		}
		return tz;
	}

	public static DateTimeFormatter formatterInLocale(String representation) {
		return DateTimeFormat.forPattern(representation).withZone(DateTimeZone.forTimeZone(IceCalendarManager.currentTimeZone())).withLocale(GlobalSettings.getInstance().getLocale());
	}

	public static DateTimeFormatter formatterUs(String representation) {
		return DateTimeFormat.forPattern(representation).withZone(DateTimeZone.forTimeZone(IceCalendarManager.currentTimeZone())).withLocale(Locale.US);
	}

	public static DateTimeFormatter forPatternInZone(String representation) {
		return DateTimeFormat.forPattern(representation).withZone(DateTimeZone.forTimeZone(IceCalendarManager.currentTimeZone()));
	}

	public static String reformatDate(String from, String toFormat) {
		final DateTimeFormatter sourceFormat = IceCalendarManager.forPatternInZone(toFormat);
		final DateTime dateTime = sourceFormat.parseDateTime(from);

		SimpleDateFormat formatter = new SimpleDateFormat(toFormat, GlobalSettings.getInstance().getLocale());
		formatter.setTimeZone(IceCalendarManager.currentTimeZone());

		return formatter.format(dateTime.toDate());
	}

	/**
	 * Same minute truncation as currentTime, but in UTC and independent of the hotel zone.
	 */
	public static DateTime utcNow() {
		return new DateTime(DateTimeZone.UTC).withSecondOfMinute(0).withMillisOfSecond(0);
	}
}
