package pl.com.galmelix.crypto.provider.interfaces;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

/**
 * Źródło haseł: gdy {@link PasswordContainer} nie ma ważnego hasła, prosi obsługę o jego
 * ustawienie (przez <code>setPasswordValidity</code>).
 */
public interface IPasswordHandler {

	/**
	 * @param retry <code>true</code>, gdy poprzednio podane hasło było złe
	 */
	void getPassword(KeyCertInfo keyCertInfo, PasswordContainer passwordContainer, boolean retry)
			throws PasswordException;

	/**
	 * @param retry <code>true</code>, gdy poprzednio podane hasło było złe
	 */
	void getPassword(TokenDescription tokenDescription, PasswordContainer passwordContainer, boolean retry)
			throws PasswordException;

	void setMaxPasswordCount(int count);
}
