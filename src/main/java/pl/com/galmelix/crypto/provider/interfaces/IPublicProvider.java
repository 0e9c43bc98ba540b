package pl.com.galmelix.crypto.provider.interfaces;

import java.io.InputStream;
import java.security.Key;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.provider.ProviderException;

/*
 * IPublicProvider
 *
 * Interface to be implemented by cryptographic providers used for verifying the signature and decrypting data.
 */
public interface IPublicProvider {

  /**
	 * Decodes a string of Base64(RFC3548) characters into byte array.
	 *
   * @param input Input data.
   * @return Output data decoded from Base64(RFC3548) form.
   * @throws ProviderException Cryptographic error.
   */
	byte[] b64ToBin(String input) throws ProviderException;

  /**
	 * Encodes byte array into a string of Base64(RFC3548) characters.
	 *
   * @param input Input data
   * @return Output data encoded in Base64(RFC3548) form without whitespaces and line breaks.
   * @throws ProviderException Cryptographic error.
   */
	String binToB64(byte[] input) throws ProviderException;

  /**
	 * Creates message digest for specified data. 
	 *
   * @param data Input data.
   * @param digestAlgorithm Digest algorithm.
   * @return Hash value.
   * @throws ProviderException Cryptographic error.
   */
	byte[] hashMessage(byte[] data, SupportedDigestAlgorithm digestAlgorithm) throws ProviderException;
		
  /**
	 * Creates message digest for data read from stream.
	 *
   * @param dataIs Input stream.
   * @param digestAlgorithm Digest algorithm.
   * @return Hash value.
   * @throws ProviderException Cryptographic error.
   */
	byte[] hashMessage(InputStream dataIs, SupportedDigestAlgorithm digestAlgorithm) throws ProviderException;


  /**
	 * Verifies whether signature matches specified data and certificate. 
	 *
   * @param data Signed data.
   * @param signature Signature.
   * @param signatureAlgorithm Signature algorithm.
   * @param certificate Certificate corresponding to private key used for signing.
   * @param digestAlgorithm Digest algorithm used for signing
   * @return Verification status.
   * @throws ProviderException Cryptographic error.
   */
	boolean verifySignature(
      byte[] data,
			byte[] signature,
			SupportedSignatureAlgorithm signatureAlgorithm,
			Certificate certificate,
			SupportedDigestAlgorithm digestAlgorithm
  ) throws ProviderException;

  /**
	 * Performs initialization of verifier.
	 *
   * @param certificate Certificate corresponding to private key used for signing.
   * @param signatureAlgorithm Signature algorithm used for verification.
   * @return Signature verifier object.
   * @throws ProviderException Cryptographic error.
   */
	Signature initVerifySignature(
			Certificate certificate,
			SupportedSignatureAlgorithm signatureAlgorithm) 
			throws ProviderException;

  /**
	 * Encodes binary bytes read from stream using Base 64 
	 *
   * @param binout Input data.
   * @return Encoded data.
   * @throws ProviderException Cryptographic error.
   */
	byte[] binToB64Bytes(InputStream binout) throws ProviderException;

  /**
	 * Initializes symmetric algorithm.
	 *
   * @param algorithm Algorithm name, e.g. "AES".
   * @param keyValue Symmetric key data.
   * @param iv Initialization vector or null.
   * @param opMode Operation mode, i.e. Cipher.DECRYPT_MODE, Cipher.ENCRYPT_MODE etc.
   * @return Cipher or null.
   * @throws ProviderException Cryptographic error.
   */
	Cipher initCipher(
      String algorithm,
      Key keyValue,
      IvParameterSpec iv,
      int opMode
  ) throws ProviderException;

  /**
	 * Encrypts symmetric key e.g. for specified recipient. 
	 *
   * @param symmetricKey Symmetric key data.
   * @param certificate Certificate containing information about recipient.
   * @return Encrypted key.
   * @throws ProviderException Cryptographic error.
   */
  byte[] encryptKey(
      byte[] symmetricKey,
      Certificate certificate
  ) throws ProviderException;
}
