/*
 * Checks CommonUtils' hex conversion and its URI file-name helpers against fixed inputs.
 */
package pl.com.galmelix.crypto.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;

import org.junit.jupiter.api.Test;

class CommonUtilsTest {

	@Test
	void hexRoundTrip() {
		// Covers a zero byte, bytes with the top bit set (0xab, 0x80) and the largest positive
		// byte (0x7f); binToHex writes upper case.
		byte[] data = { 0, (byte) 0xab, 0x7f, (byte) 0x80 };
		assertEquals("00AB7F80", CommonUtils.binToHex(data));
		assertArrayEquals(data, CommonUtils.hexToBin("00ab7f80"));
		// Colons and spaces between byte pairs are skipped, while a non-hex digit raises
		// IllegalArgumentException.
		assertArrayEquals(data, CommonUtils.hexToBin("00:AB 7F:80"));
		assertThrows(IllegalArgumentException.class, () -> CommonUtils.hexToBin("0g"));
	}

	@Test
	void fileNamesOfUris() throws Exception {
		// Polish letters exercise the Unicode paths: the plain name keeps them, the ASCII name
		// maps each one to a base letter (ż to z, ł to l), and the URI name comes back encoded, so
		// only parsing it as a URI restores the text.
		URI uri = new File("/tmp/Zażółć gęślą.pdf").toURI();
		assertEquals("Zażółć gęślą.pdf", CommonUtils.getFileNameFromURI(uri));
		assertEquals("Zazolc gesla.pdf", CommonUtils.getASCIIFileNameFromURI(uri));
		String raw = CommonUtils.getURIFileNameFromURI(uri);
		assertEquals("Zażółć gęślą.pdf", new URI(raw).getPath());
		// For a file URI, uriToDisplay gives the platform file path.
		assertEquals(new File("/tmp/Zażółć gęślą.pdf").getPath(), CommonUtils.uriToDisplay(uri));
		assertTrue(CommonUtils.isURIFile(uri));
		assertFalse(CommonUtils.isURIFile(new URI("https://example.com/a.pdf")));
		assertTrue(CommonUtils.isURIHttp(new URI("https://example.com/a.pdf")));
		assertTrue(CommonUtils.isURIDataBuffer(new URI("data:,abc")));
	}
}
