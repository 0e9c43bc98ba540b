package pl.com.galmelix.crypto.provider.interfaces;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

/**
 * Password source: when {@link PasswordContainer} has no valid password, asks the handler to
 * set it (via <code>setPasswordValidity</code>).
 */
public interface IPasswordHandler {

	/**
	 * @param retry <code>true</code> if the previously given password was wrong
	 */
	void getPassword(KeyCertInfo keyCertInfo, PasswordContainer passwordContainer, boolean retry)
			throws PasswordException;

	/**
	 * @param retry <code>true</code> if the previously given password was wrong
	 */
	void getPassword(TokenDescription tokenDescription, PasswordContainer passwordContainer, boolean retry)
			throws PasswordException;

	/**
	 * Sets a count limit that the handler keeps between calls. How it limits repeated getPassword
	 * calls with retry set is up to the implementation.
	 */
	void setMaxPasswordCount(int count);
}
