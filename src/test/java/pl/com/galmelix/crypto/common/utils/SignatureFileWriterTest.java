/*
 * Writes a PKCS7 signature of a small file into an .asics target, then reads the ZIP back entry by
 * entry and checks the order, the names, the stored method and the contents.
 */
package pl.com.galmelix.crypto.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galmelix.crypto.library.SignatureType;

class SignatureFileWriterTest {

	@TempDir
	File dir;

	@Test
	void writesAnAsicSContainerWithTheStoredMimeTypeFirst() throws Exception {
		File data = new File(dir, "umowa.pdf");
		Files.write(data.toPath(), "%PDF-1.4 content".getBytes(StandardCharsets.US_ASCII));
		// A short DER SEQUENCE holding INTEGER 1; the container must carry these bytes unchanged.
		byte[] signature = { 0x30, 0x03, 0x02, 0x01, 0x01 };
		File container = new File(dir, "umowa.asics");

		SignatureFileWriter.write(signature, SignatureType.PKCS7, data.toURI(), container.toURI());

		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(container))) {
			// ASiC requires the mimetype entry first and stored uncompressed, so its value can be
			// read at a fixed place at the start of the file.
			ZipEntry entry = zip.getNextEntry();
			assertEquals("mimetype", entry.getName());
			assertEquals(ZipEntry.STORED, entry.getMethod());
			assertEquals("application/vnd.etsi.asic-s+zip", new String(zip.readAllBytes(), StandardCharsets.US_ASCII));
			// The data file follows at the top level under its own name, then the signature under
			// META-INF.
			assertEquals("umowa.pdf", zip.getNextEntry().getName());
			assertArrayEquals(Files.readAllBytes(data.toPath()), zip.readAllBytes());
			assertEquals("META-INF/signature.p7s", zip.getNextEntry().getName());
			assertArrayEquals(signature, zip.readAllBytes());
			// After the three entries the archive ends.
			assertNull(zip.getNextEntry());
		}
	}
}
