package pl.com.galmelix.util;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Porównywanie napisów według polskiego porządku alfabetycznego (ą po a, ć po c itd.).
 */
public class PolishStringComparator implements Comparator<String> {

	private final Collator collator;

	public PolishStringComparator() {
		// An empty alphabet selects the locale collator for Polish.
		this(new char[0]);
	}

	/**
	 * @param alphabet znaki w kolejności porządkowania (pozostałe idą za nimi); pusta tablica
	 *            oznacza alfabet polski.
	 */
	public PolishStringComparator(char[] alphabet) {
		if (alphabet.length == 0) {
			collator = Collator.getInstance(new Locale("pl", "PL"));
		} else {
			StringBuilder rules = new StringBuilder();
			for (char c : alphabet) {
				// Each character is quoted and a quote is doubled inside quotes. Example: alphabet
				// {'b', 'a'} gives the rules "< 'b' < 'a' ", so b sorts before a.
				rules.append("< '").append(c == '\'' ? "''" : Character.toString(c)).append("' ");
			}
			try {
				collator = new RuleBasedCollator(rules.toString());
			} catch (ParseException ex) {
				// Invalid collation rules are reported as an invalid argument.
				throw new IllegalArgumentException(ex.getMessage());
			}
		}
	}

	@Override
	public int compare(String s1, String s2) {
		return collator.compare(s1, s2);
	}
}
