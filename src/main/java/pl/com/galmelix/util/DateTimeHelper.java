package pl.com.galmelix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Formatowanie dat i czasu według wzorców {@link SimpleDateFormat}.
 */
public class DateTimeHelper {

	/**
	 * Wzorzec domyślny: data i czas z dokładnością do sekundy.
	 */
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateTimeHelper() {
		super();
	}

	public static String getCurrentDateTime() {
		return getCurrentDateTime(DEFAULT_FORMAT);
	}

	public static String getCurrentDateTime(String format) {
		return toString(new Date(), format);
	}

	public static String toString(Date date, String format) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * @param month miesiąc od 1 do 12 (jak w {@link PolishCalendar#getMonthName(int)})
	 * @return północ podanego dnia
	 */
	public static Date toDate(int year, int month, int day) {
		// Calendar months are 0-based, hence month - 1. The calendar is lenient, so month 13 rolls
		// into January of the next year. The default time zone is used.
		GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
