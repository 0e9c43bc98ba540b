package pl.com.galmelix.util.validator;

import pl.com.galmelix.util.ChecksumNumbersHelper;
import pl.com.galmelix.util.StringUtil;

/**
 * Weryfikacja REGON.
 * <p>
 * REGON (<b>REGON</b> - <i>Rejestr Gospodarki Narodowej</i>) zbudowany jest z 9
 * lub 14 cyfr.
 * Walidacja w postaci klasa + metoda <b>statyczna</b>.
 * </p>
 * 
 * @see NIPValidator
 * @see PESELValidator
 */
public class REGONValidator {
	private static final String[] REGEXP_MAP = {
		"\\d{9}",
		"\\d{14}"
	};
	
	/**
	 * Wektor wag do celów weryfikacji prawidłowości składni 9-elementowego REGON.
	 */
	public static final String W_REGON_9 = "89234567";
	
	/**
	 * Wektor wag do celów weryfikacji prawidłowości składni 14-elementowego REGON.
	 */
	public static final String W_REGON_14 = "2485097361248";
	
	private REGONValidator() {
	}

	/**
	 * Weryfikacja czy podany tekst reprezentuje REGON.
	 * 
	 * @param regon
	 *            tekst do weryfikacji.
	 * @return <code>{@code true}</code> w przypadku reprezentowania REGON.
	 */
	public static boolean isCorrect(String regon) {
		boolean result = false;
		
		// Nine or fourteen characters, matching the two weight vectors below.
		if (!StringUtil.isEmpty(regon) && ((regon.length() == 9) || (regon.length() == 14))) {
			for (int i = 0; !result && i < REGEXP_MAP.length; i++) {
				String regexp = REGEXP_MAP[i];
	
				if (regon.matches(regexp)) {
					result = true;
				}
			}
	
			if (result) {
				try {
					Long.parseLong(regon);
					// The nine-digit vector has eight weights and the fourteen-digit vector
					// thirteen, one fewer than the length, so the last digit is left out of the
					// sum.
					String wagi = regon.length() == 9 ? W_REGON_9 : W_REGON_14;
					int q = checksum(regon, wagi);
					// The check digit is always the last character, whichever length is used.
					int crc = Integer.parseInt(regon.substring(regon.length() - 1, regon.length()));
					return (crc == q);
				} catch (Exception ignored) {
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * Obliczenie 1 cyfry kontrolnej podanego REGON dla
	 * podanego wektora wag.
	 * <p>
	 * W przypadku uzyskania wartości 10 cyfra kontrolna przyjmuje wartość 0!
	 * </p>
	 * 
	 * @param regon
	 *            REGON do sprawdzenia.
	 * @param w
	 *            wektor wag wykorzystywany do weryfikacji.
	 * @return cyfra kontrolna obliczona dla regon
	 */
	public static int checksum(String regon, String w) {
		int result = ChecksumNumbersHelper.checksum(regon, w) % 11;

		// A remainder of 10 is mapped to 0, as documented above.
		if (result >= 10) {
			result -= 10;
		}

		return result;
	}
}
