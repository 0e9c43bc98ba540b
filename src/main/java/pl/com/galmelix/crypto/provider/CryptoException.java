package pl.com.galmelix.crypto.provider;

import pl.com.galmelix.crypto.common.utils.CodedException;

/**
 * Błąd operacji kryptograficznej dostawcy kluczy, z kodem błędu.
 */
public class CryptoException extends CodedException {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message, int code) {
		super(message, code);
	}
}
