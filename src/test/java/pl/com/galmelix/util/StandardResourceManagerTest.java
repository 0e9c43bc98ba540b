/*
 * Checks the month and day names StandardResourceManager takes from its Polish bundle, and that a
 * month number past 12 is refused.
 */
package pl.com.galmelix.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class StandardResourceManagerTest {

	@Test
	void monthAndDayNamesComeFromThePolishBundle() {
		Locale saved = Locale.getDefault();
		// the bundle is chosen by the default locale when the class is first used
		Locale.setDefault(new Locale("pl", "PL"));
		try {
			assertArrayEquals(PolishCalendar.MONTHS, StandardResourceManager.getMonths());
			// Day 1 is Sunday, while the array from getDaysOfWeek is zero-based, so index 6 is
			// Saturday.
			assertEquals("niedziela", StandardResourceManager.getDayOfWeek(1));
			assertEquals("sobota", StandardResourceManager.getDaysOfWeek()[6]);
			// 13 is past the last month.
			assertThrows(IllegalArgumentException.class, () -> StandardResourceManager.getMonth(13));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
