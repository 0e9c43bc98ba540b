package pl.com.galmelix.util;

/**
 * Sumy kontrolne numerów identyfikacyjnych (NIP, PESEL, REGON).
 */
public class ChecksumNumbersHelper {

	private ChecksumNumbersHelper() {
	}

	/**
	 * Ważona suma cyfr numeru.
	 * 
	 * @param digits
	 *            cyfry numeru (co najmniej tyle, ile wag).
	 * @param weights
	 *            wektor wag, po jednej cyfrze na pozycję.
	 * @return suma iloczynów kolejnych cyfr numeru i wag.
	 */
	public static int checksum(String digits, String weights) {
		int sum = 0;

		// The loop runs over the weights. Digits beyond the weight count are ignored, and a
		// shorter digits string throws. Example: digits "123", weights "654" give 1*6 + 2*5 + 3*4
		// = 28.
		for (int i = 0; i < weights.length(); i++) {
			// A non-digit character gives -1 from Character.digit and lowers the sum.
			sum += Character.digit(digits.charAt(i), 10) * Character.digit(weights.charAt(i), 10);
		}

		return sum;
	}
}
