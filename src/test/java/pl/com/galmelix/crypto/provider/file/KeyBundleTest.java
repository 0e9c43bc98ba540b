package pl.com.galmelix.crypto.provider.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class KeyBundleTest {

	@Test
	void keyFileWrittenAsTheProviderWritesItReadsBack() throws Exception {
		KeyBundle written = new KeyBundle();
		written.setData(new byte[] { 1, 2 });
		written.setSignature(new byte[] { 3 });
		written.setKeyStore(new byte[] { 4, 5, 6 });
		written.setFileName("keys.p12");
		written.setLocked(true);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		try (ObjectOutputStream outputStream = new ObjectOutputStream(file)) {
			outputStream.writeObject(written);
		}

		KeyBundle read = KeyBundle.read(new ByteArrayInputStream(file.toByteArray()));
		assertArrayEquals(new byte[] { 1, 2 }, read.getData());
		assertArrayEquals(new byte[] { 3 }, read.getSignature());
		assertArrayEquals(new byte[] { 4, 5, 6 }, read.getKeyStore());
		assertEquals("keys.p12", read.getFileName());
		assertTrue(read.isLocked());
	}
}
