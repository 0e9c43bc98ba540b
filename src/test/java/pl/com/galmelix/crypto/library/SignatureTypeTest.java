package pl.com.galmelix.crypto.library;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SignatureTypeTest {

	@Test
	void levelsOfTheCmsSigningRiseWithinTheFamilyOnly() {
		assertTrue(SignatureType.PKCS7_T.isParentThan(SignatureType.PKCS7));
		assertFalse(SignatureType.PKCS7_T.isParentThan(SignatureType.PKCS7_T));
		assertTrue(SignatureType.PKCS7_C.isParentThan(SignatureType.PKCS7_T));
		assertFalse(SignatureType.PKCS7_C.isParentThan(SignatureType.PKCS7_C));
		assertTrue(SignatureType.PKCS7_X.isParentThan(SignatureType.PKCS7_C));
		assertFalse(SignatureType.PKCS7.isParentThan(SignatureType.PKCS7_T));
		assertFalse(SignatureType.PAdES_T.isParentThan(SignatureType.PKCS7));
		assertTrue(SignatureType.PAdES_LTV.isParentThan(SignatureType.PAdES_T));
		assertFalse(SignatureType.PAdES_LTV_REFRESH.isParentThan(SignatureType.PAdES));
		assertFalse(SignatureType.PKCS7.isParentThan(null));
	}

	@Test
	void timeStampsAndFamilies() {
		assertFalse(SignatureType.PKCS7.hasTimestamp());
		assertTrue(SignatureType.PKCS7_T.hasTimestamp());
		assertTrue(SignatureType.XAdES_T.hasTimestamp());
		assertFalse(SignatureType.XAdES_BES.hasTimestamp());
		assertFalse(SignatureType.PAdES_LTV_REFRESH.hasTimestamp());

		assertTrue(SignatureType.PKCS7_C.isPKCS7());
		assertFalse(SignatureType.TIMESTAMP_P7.isPKCS7());
		assertFalse(SignatureType.SMIME.isPKCS7());
		assertTrue(SignatureType.SMIME.isSMIME());
		assertTrue(SignatureType.PAdES_LTV_REFRESH.isPADES());
		assertTrue(SignatureType.XAdES_BES.isXAdES());
		assertFalse(SignatureType.XAdES_BES.isXMLDSIG());
		assertTrue(SignatureType.XMLDSIG.isXMLDSIG());
		assertTrue(SignatureType.ASiC.isASIC());
		assertFalse(SignatureType.PKCS7.isASIC());
		assertTrue(SignatureType.ELS.isELS() && SignatureType.ELD.isELD() && SignatureType.ELN.isELN());
		assertFalse(SignatureType.ELS.isELD());
	}
}
