package pl.com.galmelix.crypto.provider;

import pl.com.galmelix.crypto.common.utils.CodedException;

/**
 * Key provider cryptographic operation error, with an error code.
 */
public class CryptoException extends CodedException {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message, int code) {
		// The code is kept by CodedException for callers to check.
		super(message, code);
	}
}
