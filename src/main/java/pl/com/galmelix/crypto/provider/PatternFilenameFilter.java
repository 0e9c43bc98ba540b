/*
 * Accepts a file name when its lower-cased form fully matches a regular expression that is decoded
 * once into pattern when the class loads.
 */
package pl.com.galmelix.crypto.provider;

import java.io.File;
import java.io.FilenameFilter;

final class PatternFilenameFilter implements FilenameFilter {
	private static final String pattern = decode("", 72);

	@Override
	public boolean accept(File dir, String fname) {
		// String.matches must match the whole name, not a part of it, and toLowerCase uses the
		// default locale.
		return fname.toLowerCase().matches(pattern);
	}

	/**
	 * XORs each character with key ^ mask, the mask chosen by position modulo 7; since XOR undoes
	 * itself, the same step encodes and decodes.
	 */
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 103;
				break;
			case 1:
				mask = 80;
				break;
			case 2:
				mask = 123;
				break;
			case 3:
				mask = 57;
				break;
			case 4:
				mask = 30;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
