/*
 * Temperature conversions and number formatting, in the GlobalSettings locale or in the US locale.
 */
package com.tornelia.icedroidplus.core.global.utility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class IceNumberManager {
	/**
	 * Integer arithmetic truncates before the cast: 21 gives 189 / 5 = 37, plus 32 makes 69.
	 */
	public static int toFahrenheit(int celsius) {
		return (int) ((double) (celsius * 9 / 5 + 32));
	}

	public static int toCelsius(int fahrenheit) {
		// Truncates toward zero: 70 gives 38 * 5 / 9 = 21, and 0 gives -160 / 9 = -17.
		return (int) ((double) ((fahrenheit - 32) * 5 / 9));
	}

	public static String formatDouble(double number) {
		final NumberFormat formatter = NumberFormat.getInstance(GlobalSettings.getInstance().getLocale());
		return formatter.format(number);
	}

	public static String formatLong(long number) {
		final NumberFormat formatter = NumberFormat.getInstance(GlobalSettings.getInstance().getLocale());
		return formatter.format(number);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a plain int, such as
	 * "1.5" or "1,000".
	 */
	public static String formatIntString(String number) {
		final int intValue = Integer.parseInt(number);

		final NumberFormat formatter = NumberFormat.getInstance(GlobalSettings.getInstance().getLocale());
		return formatter.format(intValue);
	}

	public static String formatIntStringUs(String number) {
		final int intValue = Integer.parseInt(number);

		final NumberFormat formatter = NumberFormat.getInstance(Locale.US);
		return formatter.format(intValue);
	}

	public static String formatLongWithPattern(long number, String pattern) {
		// The pattern keeps the locale's symbols: "#,##0" formats 1234 as "1,234" in US and
		// "1.234" in German.
		final DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(GlobalSettings.getInstance().getLocale());
		formatter.applyPattern(pattern);
		return formatter.format(number);
	}
}
