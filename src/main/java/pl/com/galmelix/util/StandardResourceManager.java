package pl.com.galmelix.util;

import java.util.ResourceBundle;

/**
 * Resource manager which hold standard information (like days, month name
 * etc).
 *
 */
public class StandardResourceManager {
	
	//Resource bundle
	private static final ResourceBundle resourceBundle = 
		ResourceBundle.getBundle("pl.com.galmelix.util.resources." + 
		                         StandardResourceManager.class.getSimpleName());
	
	/**
	 * Default constructor.
	 */
	private StandardResourceManager() {
		//NOOP
	}

	/**
	 * Get month name.
	 * @param month - month index (1-12).
	 */
	public static String getMonth(int month) {
		ParameterValidator.assertRange("month", month, 1, 12);
		
		String key = "month.";
		
		// Month keys use two digits, so 3 becomes "month.03" while 11 stays "month.11"; day keys
		// below are not padded.
		if (month < 10) {
			key += "0" + Integer.toString(month);
		} else {
			key += Integer.toString(month);
		}
		
		// A key missing from the bundle makes getString throw MissingResourceException.
		return resourceBundle.getString(key);
		
	}
	
	/**
	 * Get month names.
	 */
	public static String[] getMonths() {
		String[] result = new String[12];
		
		for (int i = 0; i < result.length; i++) {
			// The array is zero-based but months are one-based, so result[0] holds month 1.
			result[i] = getMonth(i + 1);
		}
		
		return result;
		
	}
	
	/**
	 * Get day of week.
	 * @param day - day of week (1-7).
	 */
	public static String getDayOfWeek(int day) {
		ParameterValidator.assertRange("day", day, 1, 7);
		
		return resourceBundle.getString("day." + Integer.toString(day));
		
	}
	
	/**
	 * Get days of week.
	 */
	public static String[] getDaysOfWeek() {
		String[] result = new String[7];
		
		for (int i = 0; i < result.length; i++) {
			// Index i maps to day i + 1, so result[0] holds "day.1".
			result[i] = getDayOfWeek(i + 1);
		}
		
		return result;
		
	}
	
}
