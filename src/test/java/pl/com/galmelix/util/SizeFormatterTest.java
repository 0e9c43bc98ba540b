/*
 * Checks the text SizeFormatter gives under a Polish and an English default locale: which unit a
 * byte count gets, the digits after the decimal sign, and padding to a width. The default locale
 * is JVM-wide, so it is saved before each test and restored after it.
 */
package pl.com.galmelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SizeFormatterTest {

	private Locale saved;

	@BeforeEach
	void polishFormatting() {
		saved = Locale.getDefault();
		Locale.setDefault(new Locale("pl", "PL"));
	}

	@AfterEach
	void restore() {
		Locale.setDefault(saved);
	}

	@Test
	void sizesPickTheirUnitAboveEachStrictLimit() {
		assertEquals("512 B", SizeFormatter.getSize(512));
		// 1536 / 1024 = 1.5, written with the Polish decimal comma.
		assertEquals("1,5 KB", SizeFormatter.getSize(1536, 1));
		// exactly 1 MB is still shown in kilobytes
		assertEquals("1\u00a0024,00 KB", SizeFormatter.getSize(1024 * 1024, 2));
		// 2621440 / 1048576 = 2.5.
		assertEquals("2,5 MB", SizeFormatter.getSize(2621440, 1));
		// "3 MB" has four characters, so four spaces pad it to width 8.
		assertEquals("    3 MB", SizeFormatter.getMegabytes(3 * 1024 * 1024, 0, 8));
	}

	@Test
	void fractionsFollowADotDecimalLocale() {
		Locale.setDefault(Locale.ENGLISH);
		assertEquals("1.5 KB", SizeFormatter.getSize(1536, 1));
		assertEquals("2.50 MB", SizeFormatter.getSize(2621440, 2));
	}
}
