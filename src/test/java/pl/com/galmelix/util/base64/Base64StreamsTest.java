package pl.com.galmelix.util.base64;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * Base64 encoding and decoding of streams and strings, checked against java.util.Base64.
 */
class Base64StreamsTest {

	@Test
	void streamsRoundTripDataLongerThanTheirBuffers() throws Exception {
		// 100 000 bytes: more than the 64 KiB read buffers, and not a multiple of 3
		byte[] data = new byte[100000];
		// A fixed seed makes a failure repeat with the same data.
		new Random(7).nextBytes(data);

		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		Base64Helper.encode(new ByteArrayInputStream(data), encoded);
		// The basic encoder writes no line breaks. 100 000 mod 3 = 1, so the output is 133 336
		// characters ending in "==".
		assertEquals(Base64.getEncoder().encodeToString(data), encoded.toString("US-ASCII"));

		// line breaks and other characters outside the alphabet are skipped on decoding
		byte[] mime = Base64.getMimeEncoder().encode(data);
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		// The MIME encoder breaks lines every 76 characters with CRLF, and the decoder must skip
		// these.
		Base64Helper.decode(new ByteArrayInputStream(mime), decoded);
		assertArrayEquals(data, decoded.toByteArray());
	}

	@Test
	void encodingAStreamThatReadsInShortPieces() throws Exception {
		byte[] data = new byte[10000];
		new Random(7).nextBytes(data);
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		// The encoder must not assume that one read fills its buffer.
		Base64Helper.encode(new ShortReads(data), encoded);
		assertEquals(Base64.getEncoder().encodeToString(data), encoded.toString("US-ASCII"));
	}

	/** Hands out at most 1001 bytes a read, as a pipe or a socket may. */
	private static class ShortReads extends FilterInputStream {
		ShortReads(byte[] data) {
			super(new ByteArrayInputStream(data));
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			// 1001 = 3 × 333 + 2, so 3-byte groups straddle reads.
			return super.read(b, off, Math.min(len, 1001));
		}
	}

	@Test
	void stringDecodingSkipsWhiteCharactersOnlyWhenAsked() throws Exception {
		// With true, the leading space and the trailing CRLF are skipped.
		assertArrayEquals("Zażółć".getBytes("UTF-8"), Base64Helper.decode(" WmHFvMOzxYLEhw==\r\n", true));
		assertArrayEquals(new byte[] {1, 2}, Base64Helper.decode("AQI="));
		try {
			// With false, the space is kept as input.
			Base64Helper.decode("AQI =", false);
			throw new AssertionError("a space must be rejected");
		} catch (IllegalArgumentException expected) {
			// the length is not a multiple of 4
		}
	}
}
