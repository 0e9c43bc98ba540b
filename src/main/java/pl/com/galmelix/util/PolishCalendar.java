/*
 * Turns dates into Polish display text from fixed name tables. getDate builds "[weekday, ]day
 * month year r." from a GregorianCalendar in the default time zone, and the other methods are
 * shortcuts that supply the current date, build a Date from parts, or look up one weekday or month
 * name.
 */
package pl.com.galmelix.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PolishCalendar {

	public static final String[] MONTHS = {"stycze\u0144", "luty", "marzec",
			"kwiecie\u0144", "maj", "czerwiec", "lipiec", "sierpie\u0144",
			"wrzesie\u0144", "pa\u017adziernik", "listopad", "grudzie\u0144"};

	public static final String[] SHORT_MONTHS = {"sty", "lut", "mar", "kwi",
			"maj", "cze", "lip", "sie", "wrz", "pa\u017a", "lis", "gru"};

	/**
	 * Index 0 matches Calendar.SUNDAY, since lookups subtract one from DAY_OF_WEEK, which runs
	 * from 1 for Sunday to 7 for Saturday.
	 */
	public static final String[] WEEKDAYS = {"Niedziela", "Poniedzia\u0142ek",
			"Wtorek", "\u015aroda", "Czwartek", "Pi\u0105tek", "Sobota"};

	public static final String[] SHORT_WEEKDAYSDAYS = {"ND", "PN", "WT",
			"\u015aR", "CZ", "PT", "SO"};

	/**
	 * The month forms getDate prints, indexed by the zero-based Calendar.MONTH; getMonthName reads
	 * MONTHS instead.
	 */
	private static final String[] MONTHS_2 = {"stycznia", "lutego", "marca",
			"kwietnia", "maja", "czerwca", "lipca", "sierpnia", "wrze\u015bnia",
			"pa\u017adziernika", "listopada", "grudnia"};

	private PolishCalendar() {
		super();
	}

	public static String getCurrentDate(boolean dayOfWeekVisible) {
		return getDate(new Date(), dayOfWeekVisible);
	}

	public static String getDate(Date date, boolean dayOfWeekVisible) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		StringBuffer buffer = new StringBuffer();
		if (dayOfWeekVisible) {
			// Calendar.SUNDAY is 1, so DAY_OF_WEEK 1 picks WEEKDAYS[0].
			buffer.append(WEEKDAYS[dayOfWeek - 1]);
			buffer.append(", ");
		}
		buffer.append(day);
		buffer.append(" ");
		// Calendar.MONTH is zero-based, so no subtraction is needed here, unlike in getMonthName.
		buffer.append(MONTHS_2[month]);
		buffer.append(" ");
		buffer.append(year);
		buffer.append(" r.");
		return buffer.toString();
	}

	public static String getDate(int year, int month, int day,
			boolean dayOfWeekVisible) {
		return getDate(DateTimeHelper.toDate(year, month, day), dayOfWeekVisible);
	}

	public static String getCurrentDayOfWeek() {
		return getDayOfWeek(new Date());
	}

	public static String getDayOfWeek(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		return WEEKDAYS[dayOfWeek - 1];
	}

	public static String getDayOfWeekShort(Date date) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		return SHORT_WEEKDAYSDAYS[dayOfWeek - 1];
	}

	public static String getMonthName(int month) {
		// Takes a month from 1 to 12: 1 gives MONTHS[0], and 0 or 13 throws
		// ArrayIndexOutOfBoundsException.
		return MONTHS[month - 1];
	}
}
