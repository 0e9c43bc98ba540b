/*
 * isParentThan holds only for a higher level of the same family: PKCS7_T over PKCS7, never over
 * itself, across families or over null.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SignatureTypeTest {

	@Test
	void levelsOfTheCmsSigningRiseWithinTheFamilyOnly() {
		assertTrue(SignatureType.PKCS7_T.isParentThan(SignatureType.PKCS7));
		assertFalse(SignatureType.PKCS7_T.isParentThan(SignatureType.PKCS7_T));
		assertFalse(SignatureType.PAdES_T.isParentThan(SignatureType.PKCS7));
		assertFalse(SignatureType.PKCS7.isParentThan(null));
	}
}
