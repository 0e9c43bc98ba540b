package pl.com.galmelix.szafirverifier.modify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galmelix.szafirverifier.config.TemporaryHomeTest;

/**
 * File categories of the file dialogs, read from FileCategoryList.xml (checked against its schema):
 * 0 is all files, 4 the signature files the verification dialog starts with.
 */
class FileFilterManagerTest extends TemporaryHomeTest {

	private Locale savedLocale;

	@BeforeEach
	void setUp() throws Exception {
		savedLocale = Locale.getDefault();
		// The category list is read anew in each test instead of taken from an instance another
		// test built.
		forget(FileFilterManager.class);
	}

	@AfterEach
	void tearDown() throws Exception {
		// The default locale is JVM-wide and the test changes it.
		Locale.setDefault(savedLocale);
		forget(FileFilterManager.class);
	}

	@Test
	void categoriesFromTheList() {
		FileFilterManager manager = FileFilterManager.getInstance();
		// Five categories, indices 0 to 4.
		assertEquals(5, manager.getCategoryCount());

		assertTrue(manager.isAccept(0, "anything.bin"));
		// The match ignores both case and the folder part of the name.
		assertTrue(manager.isAccept(4, "/tmp/doc.txt.P7S"));
		assertTrue(manager.isAccept(4, "doc.xades"));
		// Only the last extension counts: doc.txt is not a signature file.
		assertFalse(manager.isAccept(4, "doc.txt"));
		assertTrue(manager.isAccept(2, "image.png"));
		assertFalse(manager.isAccept(2, "doc.pdf"));
		// an index outside the list falls back to all files
		assertTrue(manager.isAccept(9, "doc.txt"));
	}

	@Test
	void namesFollowLanguage() {
		FileFilterManager manager = FileFilterManager.getInstance();
		// The locale changes after getInstance, so names are looked up on each call, not when the
		// list is loaded.
		Locale.setDefault(new Locale("en"));
		assertEquals("All files (*.*)", manager.getCategoryName(0));
		assertTrue(manager.getCategoryName(4).startsWith("Signature files"));
		Locale.setDefault(new Locale("pl"));
		assertTrue(manager.getCategoryName(4).startsWith("Pliki podpisu"));
		// a language without its own names gets the Polish ones
		Locale.setDefault(new Locale("de"));
		assertTrue(manager.getCategoryName(4).startsWith("Pliki podpisu"));
	}
}
