package pl.com.galmelix.szafir.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The certificate, signature and time-stamp summaries stop at the hidden string tables of
 * CertificateInfoWrapper and SignatureWrapper; the file digest is checked here.
 */
class CryptoHelperTest {

	/**
	 * JUnit creates a fresh folder for each test and removes it afterwards.
	 */
	@TempDir
	File dir;

	@Test
	void hashOfAFileIsTheSha256OfItsContent() throws Exception {
		File file = new File(dir, "a.txt");
		byte[] content = "content of the file".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), content);
		// The hash covers the raw bytes. A different algorithm, or reading the file as text, would
		// break this.
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), CryptoHelper.getHash(file));
	}
}
