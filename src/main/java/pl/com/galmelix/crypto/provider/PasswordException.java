package pl.com.galmelix.crypto.provider;

import pl.com.galmelix.crypto.common.utils.CodedException;

/**
 * Error getting the password (PIN) for a key or token, with an error code.
 */
public class PasswordException extends CodedException {

	private static final long serialVersionUID = 1L;

	public PasswordException(String message, int code) {
		// The code is kept by CodedException for callers to check.
		super(message, code);
	}
}
