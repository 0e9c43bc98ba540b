package pl.com.galmelix.util.validator;

import pl.com.galmelix.util.ChecksumNumbersHelper;
import pl.com.galmelix.util.StringUtil;

/**
 * Weryfikacja NIP.
 * <p>
 * NIP (<b>NIP</b> - <i>Numer Identyfikacji Podatkowej</i>), zbudowany
 * jest z 10 cyfr, oddzielonych lub nie kreskami.
 * Walidacja w postaci klasa + metoda <b>statyczna</b>.
 * </p>
 * 
 * @see PESELValidator
 * @see REGONValidator
 */
public class NIPValidator {
	private static final String[] REGEXP_MAP = {
		"PL\\d{10}",
		"\\d{10}",
		"\\d{3}-\\d{3}-\\d{2}-\\d{2}",
		"\\d{3}-\\d{2}-\\d{2}-\\d{3}"
	};
	
	/**
	 * Wektor wag do celów weryfikacji prawidłowości składni NIP.
	 */
	public static final String W_NIP = "657234567";
	
	private NIPValidator() {
	}

	/**
	 * Weryfikacja czy podany tekst reprezentuje NIP.
	 * 
	 * @param nip
	 *            tekst do weryfikacji.
	 * @return <code>{@code true}</code> w przypadku reprezentowania NIP.
	 */
	public static boolean isCorrect(String nip) {
		boolean result = false;
		
		// Lengths 13, 10 and 12 cover the dashed forms, plain digits and the "PL" prefixed form;
		// the regexps below do the exact check.
		if (!StringUtil.isEmpty(nip) && ((nip.length() == 13) || (nip.length() == 10) || (nip.length() == 12))) {
			for (int i = 0; !result && i < REGEXP_MAP.length; i++) {
				String regexp = REGEXP_MAP[i];

				if (nip.matches(regexp)) {
					result = true;
				}
			}

			if (result) {
				// Dashes and the prefix are stripped so exactly ten digits remain for the checksum
				// and the digit at index 9.
				nip = nip.replace("-", "");

				if (nip.startsWith("PL")) {
					nip = nip.substring(2);
				}
				try {
					Long.parseLong(nip);
					int q = checksum(nip);
					// The tenth digit must equal the weighted sum of the first nine modulo 11,
					// with 10 becoming 0.
					int crc = Integer.parseInt(nip.substring(9, 10));
					return (crc == q);
				} catch (Exception ignored) {
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * Obliczenie 1 cyfry kontrolnej podanego NIP.
	 * <p>
	 * W przypadku uzyskania wartości 10 cyfra kontrolna przyjmuje wartość 0!
	 * </p>
	 * 
	 * @param nip
	 *            NIP do sprawdzenia.
	 * @return cyfra kontrolna obliczona dla nip
	 */
	public static int checksum(String nip) {
		int result = ChecksumNumbersHelper.checksum(nip, W_NIP) % 11;

		// A remainder of 10 is mapped to 0, as the class comment states.
		if (result >= 10) {
			result -= 10;
		}

		return result;
	}
}
