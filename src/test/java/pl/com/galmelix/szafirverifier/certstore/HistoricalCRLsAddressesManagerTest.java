/*
 * Adds two records to a HistoricalCRLsAddressesManager and commits them, then checks that a new
 * manager reads back only the record with addresses, with its short info and its addresses in
 * order.
 */
package pl.com.galmelix.szafirverifier.certstore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import pl.com.galmelix.szafirverifier.config.ApplicationFolderManager;

class HistoricalCRLsAddressesManagerTest {

	@Test
	void commitSavesAddressesThatANewManagerReadsBack() throws Exception {
		// Points user.home at a fresh folder before the config path is asked for.
		System.setProperty("user.home", Files.createTempDirectory("store-home").toString());
		File file = new File(ApplicationFolderManager.getInstance().getConfigPath() + "additional-settings.xml");
		// ApplicationFolderManager may already hold a path from earlier use, so the file's old
		// content is kept here; the finally block writes it back, or deletes the file if it did
		// not exist.
		byte[] previous = file.exists() ? Files.readAllBytes(file.toPath()) : null;
		try {
			HistoricalCRLsAddressesManager manager = new HistoricalCRLsAddressesManager();
			HistoricalCRLsAddressesManagerRecord record = new HistoricalCRLsAddressesManagerRecord("A1B2", "CN=Test CA");
			record.getHistoricalCRLsAddresses().add("http://crl.example.test/ca.crl");
			record.getHistoricalCRLsAddresses().add("http://crl.example.test/certificate/ca-certificate.crl");
			manager.addRecord(record);
			// a record without addresses is not saved
			manager.addRecord(new HistoricalCRLsAddressesManagerRecord("C3D4", "CN=Other CA"));
			manager.commit();

			HistoricalCRLsAddressesManager reread = new HistoricalCRLsAddressesManager();
			// Only the record with addresses was written.
			assertEquals(1, reread.size());
			assertEquals("CN=Test CA", reread.getRecord("A1B2").getShortInfo());
			// The addresses come back in the order they were added.
			assertEquals(Arrays.asList("http://crl.example.test/ca.crl",
					"http://crl.example.test/certificate/ca-certificate.crl"),
					reread.getRecord("A1B2").getHistoricalCRLsAddresses());
		} finally {
			if (previous != null) {
				Files.write(file.toPath(), previous);
			} else {
				file.delete();
			}
		}
	}
}
