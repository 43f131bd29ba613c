/*
 * Checks locale-dependent formatting of dates, numbers and money, first in US English and then
 * after switching GlobalSettings to German with euros. @After restores the locale and US dollars
 * because both live in singletons that outlive the test.
 */
package com.tornelia.icedroidplus.core.global.utility;

import static org.junit.Assert.assertEquals;

import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.global.domain.Money;
import com.tornelia.icedroidplus.testsupport.Screens;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dates, numbers and money follow the language the guest picked (GlobalSettings.setLocale). */
@RunWith(RobolectricTestRunner.class)
public class LocaleFormattingTest {

	@After
	public void usEnglish() {
		Screens.reset();
		GlobalSettings.getInstance().currency = "USD";
	}

	@Test
	public void formatsInTheChosenLanguageAndTheHotelZone() {
		GlobalSettings settings = GlobalSettings.getInstance();
		HotelInformation.getInstance().timeZoneId = "Europe/Berlin";
		// 08:30 UTC in January is 9:30 in Berlin, which is one hour ahead in winter.
		DateTime utcMorning = new DateTime(2024, 1, 1, 8, 30, DateTimeZone.UTC);

		assertEquals("Monday, 9:30 AM", IceCalendarManager.formatDateLocalized(utcMorning, "EEEE, h:mm a"));
		assertEquals("$12.50 / $12", new Money("12.5").formatAmount() + " / " + new Money(12).formatAmount());

		settings.setLocale("de_DE");
		settings.currency = "EUR";
		assertEquals("Montag, 09:30", IceCalendarManager.formatDateLocalized(utcMorning, "EEEE, HH:mm"));
		assertEquals("Januar", IceCalendarManager.formatterInLocale("MMMM").print(utcMorning));
		assertEquals("1.234.567", IceNumberManager.formatLong(1234567));
		// 12.499 rounds to two places as 12,50. The no-break space that German formatting puts
		// before the euro sign is replaced, so the expected string can use a plain space.
		assertEquals("12,50 € / 1.000 €", (new Money("12.499").formatAmount() + " / " + new Money(1000).formatAmount()).replace('\u00a0', ' '));
	}
}
