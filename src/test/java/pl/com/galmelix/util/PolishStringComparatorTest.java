/*
 * Checks the Polish collation comparator on words, and the file comparator that lists folders
 * before files, ordered either by whole name or by extension first. The files are made in a JUnit
 * temporary folder and read back with listFiles, whose order is not defined, so only the sorted
 * order is asserted.
 */
package pl.com.galmelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PolishStringComparatorTest {

	@Test
	void wordsSortInPolishAlphabeticalOrder() {
		// Arrays.asList gives a fixed-size list that can still be sorted in place.
		List<String> words = Arrays.asList("żaba", "zebra", "łąka", "ćma", "lato", "bąk", "ąb", "źle", "cel", "ala");
		words.sort(new PolishStringComparator());

		// Each Polish letter follows its base letter: ą after a, ć after c, ł after l, and ź then
		// ż after z.
		assertEquals(Arrays.asList("ala", "ąb", "bąk", "cel", "ćma", "lato", "łąka", "zebra", "źle", "żaba"), words);
	}

	@Test
	void fileComparatorPutsFoldersFirstAndCanOrderByExtension(@TempDir Path dir) throws Exception {
		// ASCII names, so that the test does not depend on the file system's name encoding; the
		// collation ignores case where String.compareTo puts capitals first
		Files.createDirectory(dir.resolve("docs"));
		Files.createDirectory(dir.resolve("Archive"));
		for (String name : new String[] {"beta.txt", "Gamma.pdf", "alfa.txt", "Alfa.pdf"}) {
			Files.createFile(dir.resolve(name));
		}
		File[] files = dir.toFile().listFiles();

		Arrays.sort(files, new FileComparator(FileComparator.MODE_NAME));
		// Folders come first; "Alfa.pdf" precedes "alfa.txt" because the names match up to the dot
		// and "p" precedes "t".
		assertEquals(Arrays.asList("Archive", "docs", "Alfa.pdf", "alfa.txt", "beta.txt", "Gamma.pdf"), names(files));

		Arrays.sort(files, new FileComparator(FileComparator.MODE_EXT));
		// In extension mode the pdf files precede the txt files, and names order each group.
		assertEquals(Arrays.asList("Archive", "docs", "Alfa.pdf", "Gamma.pdf", "alfa.txt", "beta.txt"), names(files));
	}

	/**
	 * Collects the last name part of each file, in array order.
	 */
	private static List<String> names(File[] files) {
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return Arrays.asList(names);
	}
}
