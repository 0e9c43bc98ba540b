/*
 * Encrypts a byte array into a file and decrypts a file back into bytes with a javax.crypto
 * Cipher, using one transformation, key and IV for both directions. The static load and save
 * validate their arguments, initialise a fresh Cipher and stream the data through FileUtil.copy;
 * the instance methods pass the values checked and stored by the constructor. createRandomKey
 * fills byte arrays from SecureRandom, and main runs a save-then-load round trip with a random
 * 16-byte key and IV.
 */
package pl.com.galmelix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCryptoHelper {
	/**
	 * With CTR and no padding the ciphertext is as long as the plaintext, and decryption needs the
	 * same key and IV that encrypted the file.
	 */
	public static final String TR_AES_CTR_NoPadding = "AES/CTR/NoPadding";
	
	private String transformation = null;
	private SecretKey key = null;
	private IvParameterSpec iv = null;
	
	public SimpleCryptoHelper(final String transformation, 
						final SecretKey key,
						final IvParameterSpec iv) {
		super();
		
		// Checking here lets the instance load and save take only the file and content.
		ParameterValidator.assertNotEmpty("transformation", transformation);
		ParameterValidator.assertNotNull("key", key);
		ParameterValidator.assertNotNull("iv", iv);
		
		this.transformation = transformation;
		this.key = key;
		this.iv = iv;
	}
	
	public byte[] load(final File file)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IOException {
		return load(file, transformation, key, iv);
	}
	
	public void save(final File file, byte[] content)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IOException {
		save(file, transformation, key, iv, content);
	}

	
	public static byte[] load(final File file,
					   			final String transformation, 
					   			final SecretKey key,
					   			final IvParameterSpec iv)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IOException {
		
		ParameterValidator.assertNotNull("file", file);
		ParameterValidator.assertNotEmpty("transformation", transformation);
		ParameterValidator.assertNotNull("key", key);
		ParameterValidator.assertNotNull("iv", iv);

		ByteArrayOutputStream result = new ByteArrayOutputStream();
		
		// A new Cipher is made on each call, so calls share no cipher state; getInstance throws
		// NoSuchAlgorithmException or NoSuchPaddingException for an unknown transformation.
		Cipher cipher = Cipher.getInstance(transformation);		
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(file);
			// Decryption happens on write: the file's ciphertext is pushed through the
			// CipherOutputStream into the in-memory buffer.
			out = new CipherOutputStream(result, cipher); // deszyfrowanie
			
			FileUtil.copy(in, out);
		} finally {
			if (in != null) in.close();
			// Closing the CipherOutputStream finishes the cipher and writes any last bytes into
			// result, so it has to happen before toByteArray below.
			if (out != null) out.close();
		}
		 
		return result.toByteArray();
	}

	public static void save(final File file,
						 	final String transformation, 
						 	final SecretKey key,
						 	final IvParameterSpec iv,
						 	byte[] content)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IOException {
		
		ParameterValidator.assertNotNull("file", file);
		ParameterValidator.assertNotEmpty("transformation", transformation);
		ParameterValidator.assertNotNull("key", key);
		ParameterValidator.assertNotNull("iv", iv);
		ParameterValidator.assertNotNull("content", content);

		Cipher cipher = Cipher.getInstance(transformation);		
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
				
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new CipherInputStream(new ByteArrayInputStream(content), cipher); // szyfrowanie 
			// FileOutputStream creates the file or truncates an existing one before anything is
			// copied.
			out = new FileOutputStream(file);
			
			FileUtil.copy(in, out);
		} finally {
			if (in != null) in.close();
			if (out != null) out.close();
		}
	}
	
	public static byte[] createRandomKey(int size) {
		final byte[] result = new byte[size];
		final SecureRandom rnd = new SecureRandom();
		for (int i = 0; i < result.length; i++) {
			// nextInt(0x100) gives 0 to 255, and the cast maps 128 to 255 onto -128 to -1, so
			// every byte value is equally likely.
			result[i] = (byte) rnd.nextInt(0x100);
		} 
		
		return result;
	}
	
	public static void main(String[] args) {
		// 16 bytes is an AES-128 key and also the AES block size that the CTR IV has to match.
		final byte[] keyBytes = createRandomKey(16);
		final byte[] ivBytes = createRandomKey(16);
		
		try {
			SecretKey key = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			
			String text = "Test.";
			// Nine doublings of the 5-character string give 5 × 2^9 = 2560 characters.
			for (int i = 0; i < 9; i++) {
				text = (text + text);
			}
			
			System.out.println(text);
			
			// getBytes here and new String below both use the platform default charset, so the
			// text matches only when both run under the same default.
			byte[] content = text.getBytes();
			save(new File("C:\\safeFaile.dat"), TR_AES_CTR_NoPadding, key, iv, content);
			
			System.out.println("Key:");
			for (int i = 0; i < keyBytes.length; i++) {
				// Bytes print as signed decimals, so values from 128 up appear negative.
				System.out.print(keyBytes[i]);
				System.out.print(", ");
			}
			System.out.println();
			
			System.out.println("IV:");
			for (int i = 0; i < ivBytes.length; i++) {
				System.out.print(ivBytes[i]);
				System.out.print(", ");
			}
			System.out.println();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		System.out.println();
		
		try {
			// The second block rebuilds the key and IV from the same byte arrays, which is what
			// lets load recover the text.
			SecretKey key = new SecretKeySpec(keyBytes, "AES");
			IvParameterSpec iv = new IvParameterSpec(ivBytes);
			
			byte[] content = load(new File("C:\\safeFaile.dat"), TR_AES_CTR_NoPadding, key, iv);
			
			String text = new String(content);
			System.out.println(text);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
