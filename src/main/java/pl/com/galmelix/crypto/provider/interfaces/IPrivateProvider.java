package pl.com.galmelix.crypto.provider.interfaces;

import java.io.IOException;
import java.util.List;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.CryptoException;
import pl.com.galmelix.crypto.provider.GeneratedKey;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.toolkit.TokenExporter;

/*
 * IPrivateProvider
 * 
 * Interface to be implemented by all private key providers. 
 */
public interface IPrivateProvider {
	/**
	 * Opens private key.
	 * Depending on implementation, this method may prompt e.g.
	 * for the password.
   *
   * @throws ProviderException Cryptographic error.
   * @throws IOException I/O error.
   */
  void open() throws ProviderException, IOException;

  /**
	 * Disconnects provider from actual private key.
   *
   * @throws ProviderException Cryptographic error.
   */
	void close() throws ProviderException;
	
	/**
	 * Signs data using private key related to specified certificate. 
	 *
   * @param data Data to be signed.
   * @param digestAlgorithm Digest algorithm used for signing.
   * @param keyCertInfo Identifier of key used for signing.
   * @param password Password of key.
   * @return Signature.
   * @throws CryptoException Cryptographic error.
   * @throws ProviderException Cryptographic error.
   * @throws PasswordException Password error.
   */
  byte[] signData(
      byte[] data,
      SupportedDigestAlgorithm digestAlgorithm,
      KeyCertInfo keyCertInfo,
      PasswordContainer password)
			throws ProviderException, PasswordException, CryptoException;
	
	/**
	 * Gets a list of private keys and corresponding certificates available with this provider.
	 *
   * @return List of keys and certificates.
   * @throws ProviderException Cryptographic error.
   */
	List<KeyCertInfo> getKeyCertList() throws ProviderException;

  /**
	 * Generates new signing key represented by certificate signing request.
	 *
   * @param keyCertInfo Identifier of key to generate.
   * @param password Password of key to generate.
   * @return Key container.
   * @throws ProviderException Cryptographic error.
   * @throws PasswordException Password error.
   */
  GeneratedKey generateKey(KeyCertInfo keyCertInfo, PasswordContainer password)
      throws ProviderException, PasswordException;

  GeneratedKey createCertRequest(KeyCertInfo keyCertInfo, PasswordContainer password)
      throws ProviderException, PasswordException, CryptoException;

	/**
	 * Checks if provider requires accessing external cryptographic device (e.g. a smart card).
   *
   * @return True if hardware provider.
   */
	boolean isHardware();
	
	/**
	 * Checks if provider is able to sign data using key related to specified certificate.
	 *
   * @param keyCertInfo Certificate to be tested.
   * @return True on success.
   */
	boolean hasPrivateKey(KeyCertInfo keyCertInfo);

	/**
	 * Checks if cryptographic device is ready to use.
	 *
   * @return True if card in reader.
   * @throws ProviderException Cryptographic error.
   * @throws IOException I/O error.
   */
	boolean isCardInReader() throws ProviderException, IOException;

  /**
	 * Returns private key checker of this provider.
	 *
   * @return Key checker.
   */
	TokenExporter checkDevice();
	
	/**
	 * Decrypts encrypted symmetric key.
	 *
   * @param symmetricKey Encrypted symmetric key.
   * @param keyCertInfo Identifier of private key used for decryption.
   * @param password Password of key.
   * @return Decrypted symmetric key.
   * @throws ProviderException Cryptographic error.
   * @throws PasswordException Password error.
   */
  byte[] decryptKey(byte[] symmetricKey, KeyCertInfo keyCertInfo, PasswordContainer password)
			throws ProviderException, PasswordException;

	/**
	 * Returns name of library used for accessing cryptographic device.
	 *
   * @return Library name.
   */
	String getLibraryName();

	/**
	 * Returns `closeSessionMode` flag indicating whether to close connection to card after each operation.
	 *
   * @return Close session mode
   */
	boolean isCloseSessionMode();

	/**
	 * Sets `closeSessionMode` flag indicating whether to close connection to card after each operation.
	 *
   * @param closeSessionMode Close session mode.
   */
	void setCloseSessionMode(boolean closeSessionMode);
}
