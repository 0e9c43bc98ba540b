package pl.com.galmelix.util.validator;

import pl.com.galmelix.util.ChecksumNumbersHelper;
import pl.com.galmelix.util.StringUtil;

/**
 * Weryfikacja <b>PESEL</b> (<i>Powszechny Elektroniczny System Ewidencji Ludności</i>).
 * <p>
 * Numery PESEL zbudowane są z jedenastu cyfr, z których ostatnia jest
 * cyfrą kontrolną.
 * </p>
 * <p>
 * Walidacja w postaci klasa + metoda <b>statyczna</b>. 
 * </p>
 * 
 * @see NIPValidator
 * @see REGONValidator
 */
public class PESELValidator {
	private static final String[] REGEXP_MAP = {
		"\\d{11}"
	};
	
	/**
	 * Wektor wag do celów weryfikacji prawidłowości składni PESEL.
	 */
	public static final String W_PESEL = "1379137913";
	
	private PESELValidator() {
	}

	/**
	 * Weryfikacja czy podany tekst reprezentuje PESEL.
	 * 
	 * @param pesel
	 *            tekst do weryfikacji.
	 * @return <code>{@code true}</code> w przypadku reprezentowania PESEL.
	 */
	public static boolean isCorrect(String pesel) {
		boolean result = false;

		// Exactly eleven digits; the eleventh is the check digit.
		if (!StringUtil.isEmpty(pesel) && (pesel.length() == 11)) {
			for (int i = 0; !result && i < REGEXP_MAP.length; i++) {
				String regexp = REGEXP_MAP[i];

				if (pesel.matches(regexp)) {
					result = true;
				}
			}

			if (result) {
				try {
					Long.parseLong(pesel);
					// The check digit is 10 minus the weighted sum modulo 10, so a sum ending in 0
					// gives 10, which is turned into 0 below. Example: sum 101 gives 1, so the
					// check digit must be 9.
					int q = 10 - checksum(pesel);

					if (q == 10) {
						q = 0;
					}

					int crc = Integer.parseInt(pesel.substring(10, 11));
					return (crc == q);
				} catch (Exception ignored) {
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * Obliczenie sumy kontrolnej (modulo 10) podanego PESEL.
	 * 
	 * @param pesel
	 *            PESEL do sprawdzenia.
	 * @return suma kontrolna obliczona dla pesel
	 */
	public static int checksum(String pesel) {
		// Only the last digit of the weighted sum is returned, range 0 to 9.
		return ChecksumNumbersHelper.checksum(pesel, W_PESEL) % 10;
	}
}
