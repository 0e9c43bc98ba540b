package pl.com.galmelix.crypto.provider.interfaces;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/*
 * ILockedPrivateProvider
 *
 * Extension of interface IPrivateProvider to be implemented by cryptographic providers
 * protecting keys by password or PIN.
 */
public interface ILockedPrivateProvider extends IPrivateProvider {

  /**
	 * Unlocks key with provided password.
	 *
   * @param password Key password.
   * @param keyCertInfo Identifier of key.
	 * @return True if the key was unlocked successfully.
	 */
	boolean unlockWithPassword(char[] password, KeyCertInfo keyCertInfo);
}
