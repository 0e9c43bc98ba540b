package pl.com.galmelix.crypto.provider;

import pl.com.galmelix.crypto.common.utils.CodedException;

/**
 * Błąd uzyskania hasła (PIN-u) do klucza lub tokenu, z kodem błędu.
 */
public class PasswordException extends CodedException {

	private static final long serialVersionUID = 1L;

	public PasswordException(String message, int code) {
		super(message, code);
	}
}
