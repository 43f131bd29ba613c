/*
 * Maps a 1-based weekday number to a constant; the constants' declared order is what makes the
 * index lookup work.
 */
package com.tornelia.icedroidplus.core.enums;

/**
 * Days in Joda order (1 = Monday ... 7 = Sunday). periodName is the menu-time "Period" value the
 * server sends for that day; "DAILY" periods apply to every day.
 */
public enum DayOfWeek {
	MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

	public final String periodName = name();

	public static DayOfWeek fromDayOfWeek(int jodaDayOfWeek) {
		// For example, 3 reads values()[2], which is WEDNESDAY; 0 or 8 throws
		// ArrayIndexOutOfBoundsException.
		return values()[jodaDayOfWeek - 1];
	}
}
