/*
 * Checks the check digits of the Polish NIP, PESEL and REGON numbers, each with valid and altered
 * forms.
 */
package pl.com.galmelix.util.validator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IdentifierValidatorsTest {

	@Test
	void nipAcceptsEachWrittenFormAndRejectsABadCheckDigit() {
		// With the NIP weights 6,5,7,2,3,4,5,6,7 the first nine digits sum to 118, and 118 mod 11
		// = 8, the last digit.
		assertTrue(NIPValidator.isCorrect("1234563218"));
		assertTrue(NIPValidator.isCorrect("123-456-32-18"));
		assertTrue(NIPValidator.isCorrect("PL1234563218"));
		assertFalse(NIPValidator.isCorrect("1234563217"));
		assertFalse(NIPValidator.isCorrect("12345632a8"));
	}

	@Test
	void peselChecksTheEleventhDigit() {
		// The PESEL weights 1,3,7,9, repeated, give a sum of 101; 10 − 1 = 9 matches the last
		// digit.
		assertTrue(PESELValidator.isCorrect("44051401359"));
		assertFalse(PESELValidator.isCorrect("44051401358"));
		assertFalse(PESELValidator.isCorrect("4405140135"));
	}

	@Test
	void regonChecksNineAndFourteenDigitNumbers() {
		// The weights 8,9,2,3,4,5,6,7 give 192, and 192 mod 11 = 5.
		assertTrue(REGONValidator.isCorrect("123456785"));
		assertFalse(REGONValidator.isCorrect("123456784"));
		assertTrue(REGONValidator.isCorrect("12345678512347"));
		assertFalse(REGONValidator.isCorrect("12345678512346"));
	}
}
