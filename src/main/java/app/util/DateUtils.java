/*
 * Static helpers for getting the current time, rounding it to a second, measuring the span between
 * two dates and checking whether dates fall on the same, today's or yesterday's calendar day, all
 * in the JVM's default time zone.
 */
package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Utility functions for date and time
 */
public class DateUtils {
	public static Calendar toCalendar(final Date date) {
		final Calendar cal = Calendar.getInstance();

		cal.setTime(date);

		return cal;
	}

	/**
	 * Current date and time
	 */
	public static Date now() {
		return new Date();
	}

	/**
	 * Current date and time, rounded to the nearest second
	 */
	public static Date nowTruncatedToSecond() {
		final Date now = now();

		// Adding half a second before integer division rounds to the nearest second: 1234 ms gives
		// 1734 / 1000 = 1, so 1000, while 1600 gives 2100 / 1000 = 2, so 2000.
		now.setTime((now.getTime() + 500L) / 1000L * 1000L);

		return now;
	}

	/**
	 * Number of time units between the given dates
	 */
	public static long elapsed(final Date start, final Date end, final TimeUnit timeUnit) {
		// TimeUnit.convert truncates, so 90,000 ms in MINUTES gives 1; the result is negative when
		// end precedes start.
		return timeUnit.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
	}

	public static boolean isSameDay(final Date date1, final Date date2) {
		// Both dates are reduced to year-month-day text, so any two times on the same local day
		// compare equal.
		final DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		return simpleDateFormat.format(date1).equals(simpleDateFormat.format(date2));
	}

	public static boolean isToday(final Date date) {
		return isSameDay(new Date(), date);
	}

	public static boolean isYesterday(final Date date) {
		final Calendar cal1 = Calendar.getInstance();

		// Calendar.add carries across year boundaries, so on January 1 this lands on December 31
		// of the prior year before YEAR and DAY_OF_YEAR are compared.
		cal1.add(Calendar.DAY_OF_YEAR, -1);

		final Calendar cal2 = Calendar.getInstance();

		cal2.setTime(date);

		return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}
}
