package pl.com.galmelix.szafir.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Locale;

import javax.swing.Icon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galmelix.crypto.library.CertificateUsage;
import pl.com.galmelix.crypto.library.SupportedCertificateType;

/**
 * The certificate, signature and time-stamp summaries stop at the hidden string tables of
 * CertificateInfoWrapper and SignatureWrapper; the icons, hints and file digest are checked here.
 */
class CryptoHelperTest {

	@TempDir
	File dir;

	@Test
	void everyKindOfCertificateHasAnIconOfEachSizeAndAHint() {
		Locale saved = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		try {
			checkIconsAndHints();
		} finally {
			Locale.setDefault(saved);
		}
	}

	private void checkIconsAndHints() {
		for (SupportedCertificateType type : SupportedCertificateType.values()) {
			for (CertificateUsage usage : CertificateUsage.values()) {
				Icon small = CryptoHelper.getIconForCertificate(type, usage, CryptoHelper.CertIconSize.Small);
				Icon normal = CryptoHelper.getIconForCertificate(type, usage, CryptoHelper.CertIconSize.Normal);
				assertEquals(16, small.getIconWidth());
				assertEquals(32, normal.getIconHeight());
			}
			assertNotNull(CryptoHelper.getHintForCertificate(type));
		}
		assertEquals("Qualified certificate", CryptoHelper.getHintForCertificate(SupportedCertificateType.QUALIFIED));
		assertNotEquals(CryptoHelper.getHintForCertificate(SupportedCertificateType.QUALIFIED),
				CryptoHelper.getHintForCertificate(SupportedCertificateType.QUALIFIED_NON_CONFIRMED));
	}

	@Test
	void hashOfAFileIsTheSha256OfItsContent() throws Exception {
		File file = new File(dir, "a.txt");
		byte[] content = "content of the file".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), content);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(content), CryptoHelper.getHash(file));
	}
}
