/*
 * Checks the DateUtils parsers against exact instants: PDF dates with their offsets, ASN.1 signing
 * times in the short and the long year form, and the ISO form.
 */
package pl.com.galmelix.crypto.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.time.Instant;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

	@Test
	void pdfDatesWithAndWithoutOffset() throws Exception {
		// 12:30 at +02'00 is 10:30 UTC, while Z keeps the time as written.
		assertEquals(Instant.parse("2024-05-10T10:30:00Z"),
				DateUtils.parsePdfDate("D:20240510123000+02'00'").toInstant());
		assertEquals(Instant.parse("2024-05-10T12:30:05Z"), DateUtils.parsePdfDate("D:20240510123005Z").toInstant());
		// Seconds may be left out and the closing quote of the offset is optional: 13:00 at -02 is
		// 15:00 UTC.
		assertEquals(Instant.parse("2024-05-10T15:00:00Z"), DateUtils.parsePdfDate("D:202405101300-02'00").toInstant());
		// A date too short to parse raises ParseException.
		assertThrows(ParseException.class, () -> DateUtils.parsePdfDate("D:24"));
	}

	@Test
	void signingTimesAsUtcAndGeneralizedTime() throws Exception {
		// Two-digit years follow the UTCTime rule that 00-49 mean 20xx and 50-99 mean 19xx, so 49
		// is 2049 and 50 is 1950.
		assertEquals(Instant.parse("2049-12-31T23:59:59Z"), DateUtils.parseSigningTime("491231235959Z").toInstant());
		assertEquals(Instant.parse("1950-01-01T00:00:00Z"), DateUtils.parseSigningTime("500101000000Z").toInstant());
		// The fourteen-digit form is a GeneralizedTime, and its fraction .25 becomes 250 ms.
		assertEquals(Instant.parse("2024-05-10T12:00:00.250Z"),
				DateUtils.parseSigningTime("20240510120000.25Z").toInstant());
	}

	@Test
	void trustedListDates() throws Exception {
		assertEquals(Instant.parse("2024-05-10T00:00:00Z"), DateUtils.parseDate("2024-05-10T00:00:00Z").toInstant());
		assertThrows(ParseException.class, () -> DateUtils.parseDate("10.05.2024"));
	}
}
