package pl.com.galmelix.crypto.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.SubjectPublicKeyInfo;
import org.mozilla.jss.util.Base64InputStream;
import org.mozilla.jss.util.Base64OutputStream;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.util.base64.Base64Helper;

public class PublicProvider implements IPublicProvider {

	private static final String[] STRINGS;

	// String table decoded at class load from two length-prefixed encoded blocks
	static {
		String[] strings = new String[26];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0003';
		int position = -1;
		int key = 90;
		boolean secondPart = false;
		while (true) {
			position++;
			strings[count++] = decodeString(encoded.substring(position, position + chunkLength), key);
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
			} else if (!secondPart) {
				secondPart = true;
				encoded = "";
				encodedLength = encoded.length();
				chunkLength = '\u0003';
				position = -1;
				key = 84;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}

	private static String decodeString(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 21;
				break;
			case 1:
				mask = 41;
				break;
			case 2:
				mask = 117;
				break;
			case 3:
				mask = 17;
				break;
			case 4:
				mask = 83;
				break;
			case 5:
				mask = 22;
				break;
			default:
				mask = 120;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	@Override
	public byte[] b64ToBin(String s) throws ProviderException {
		return this.b64ToBin(s.getBytes());
	}

	public byte[] b64ToBin(File file) throws ProviderException {
		byte[] array = null;
		try (FileInputStream inputStream = new FileInputStream(file)) {
			try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
				Base64Helper.decode(inputStream, outputStream);
				array = outputStream.toByteArray();
			}
		} catch (Exception e) {
			throw new ProviderException(e.getMessage());
		}
		return array;
	}

	public void b64ToBin(File file, File file2) throws ProviderException {
		try (InputStream inputStream = new FileInputStream(file)) {
			try (OutputStream outputStream = new FileOutputStream(file2)) {
				Base64Helper.decode(inputStream, outputStream);
			}
		} catch (Exception e) {
			throw new ProviderException(e.getMessage());
		}
	}

	public byte[] b64ToBin(byte[] data) throws ProviderException {
		ByteArrayOutputStream toByteArrayOutputStream = new ByteArrayOutputStream();
		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			Base64InputStream base64InputStream = new Base64InputStream(byteArrayInputStream);
			byte[] disposableData = new byte[data.length];
			int bytesRead = base64InputStream.read(disposableData);

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (bytesRead > 0) {
				outputStream.write(disposableData, 0, bytesRead);
			}
			toByteArrayOutputStream = outputStream;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ProviderException(e.getMessage());
		}

		return toByteArrayOutputStream.toByteArray();
	}

	public byte[] binToB64(InputStream inputToEncrypt, int charPerLine) throws ProviderException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		PrintStream output = new PrintStream(byteArrayOutputStream);

		Base64OutputStream base64OutputStream = charPerLine > 0 ? new Base64OutputStream(output, charPerLine)
				: new Base64OutputStream(output);

		try {
			int read;
			byte[] buf = new byte[32768];

			while ((read = inputToEncrypt.read(buf)) != -1) {
				base64OutputStream.write(buf, 0, read);
			}

			base64OutputStream.flush();
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new ProviderException(e1.getMessage());
		} finally {
			try {
				base64OutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return byteArrayOutputStream.toByteArray();
	}

	@Override
	public String binToB64(byte[] dataToEncrypt) throws ProviderException {
		byte[] result;
		int charPerLine = 16;
		charPerLine = SdkSettings.isXmlOutputOneLine() == true ? 0 : charPerLine;

		ByteArrayInputStream inputToEncrypt = new ByteArrayInputStream(dataToEncrypt);
		result = this.binToB64(inputToEncrypt, charPerLine);
		try {
			return new String(result, STRINGS[7]).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new ProviderException(e.getMessage());
		}
	}

	@Override
	public byte[] binToB64Bytes(InputStream inputToEncrypt) throws ProviderException {
		int charPerLine = 16;
		charPerLine = SdkSettings.isXmlOutputOneLine() == true ? 0 : charPerLine;
		return this.binToB64(inputToEncrypt, charPerLine);
	}

	public void binToB64Bytes(InputStream input, OutputStream output) throws ProviderException {
		try {
			Base64Helper.encode(input, output);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ProviderException(e.getMessage());
		}
	}

	@Override
	public byte[] hashMessage(byte[] dataToDigest, SupportedDigestAlgorithm digestAlgorithm) throws ProviderException {
		byte[] result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(digestAlgorithm.toString());
			result = digest.digest(dataToDigest);
		} catch (Exception e) {
			throw new ProviderException(e.getMessage());
		}
		return result;
	}

	@Override
	public byte[] hashMessage(InputStream dataToDigest, SupportedDigestAlgorithm digestAlgorithm)
			throws ProviderException {
		byte[] result = null;
		try {
			byte[] buffer = new byte[102400];
			int length;
			MessageDigest digest = MessageDigest.getInstance(digestAlgorithm.toString());
			while ((length = dataToDigest.read(buffer)) >= 0) {
				digest.update(buffer, 0, length);
			}
			result = digest.digest();
		} catch (Exception ex) {
			throw new ProviderException(ex.getMessage());
		}
		return result;
	}

	public byte[] hashFile(File fileToDigest, SupportedDigestAlgorithm digestAlgorithm)
			throws ProviderException, FileNotFoundException {
		FileInputStream fileInputStream = new FileInputStream(fileToDigest);
		return this.hashMessage(fileInputStream, digestAlgorithm);
	}

	PublicKey parsePublicKey(SubjectPublicKeyInfo subjectPublicKeyInfo) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(subjectPublicKeyInfo.getEncoded());
		KeyFactory keyFactory = null;
		try {
			if (subjectPublicKeyInfo.getAlgorithm() != null
					&& subjectPublicKeyInfo.getAlgorithm().equalsIgnoreCase(STRINGS[1])) {
				keyFactory = KeyFactory.getInstance(STRINGS[21]);
			} else if (subjectPublicKeyInfo.getAlgorithm() != null
					&& subjectPublicKeyInfo.getAlgorithm().equalsIgnoreCase(STRINGS[19])) {
				keyFactory = KeyFactory.getInstance(STRINGS[15]);
			} else if (subjectPublicKeyInfo.getAlgorithmIdentifier().getOID()
					.equals(new OBJECT_IDENTIFIER(STRINGS[14]))) {
				try {
					keyFactory = KeyFactory.getInstance(STRINGS[11]);
				} catch (Exception e1) {
					keyFactory = KeyFactory.getInstance(STRINGS[9]);
				}
			} else {
				keyFactory = KeyFactory.getInstance(STRINGS[12]);
			}
			return keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			System.out.println(subjectPublicKeyInfo.getAlgorithm());
			System.out.println(subjectPublicKeyInfo.getFormat());
			e.printStackTrace();
			return null;
		}

	}

	@Override
	public boolean verifySignature(byte[] signedData, byte[] signature,
			SupportedSignatureAlgorithm signatureAlgorithmIn, Certificate cert, SupportedDigestAlgorithm digestAlgorithm)
			throws ProviderException {
		boolean result = false;
		SubjectPublicKeyInfo spki = cert.getInfo().getSubjectPublicKeyInfo();
		PublicKey key = null;
		SupportedSignatureAlgorithm signatureAlgorithm = signatureAlgorithmIn;

		if (!signatureAlgorithm.toString().contains(STRINGS[16])
				&& !signatureAlgorithm.toString().contains(STRINGS[18])) {
			try {
				key = parsePublicKey(cert.getInfo().getSubjectPublicKeyInfo());
				Exception firstAttemptException;
				if (signatureAlgorithm == null) {
					throw new ProviderException(STRINGS[25]);
				} else {
					try {
						Signature signatureObject = Signature.getInstance(signatureAlgorithm.toString());
						signatureObject.initVerify(key);
						signatureObject.update(signedData);
						return signatureObject.verify(signature);
					} catch (Exception e) {
						firstAttemptException = e;
					}
				}
				// second attempt with an explicitly named provider
				System.out.println(STRINGS[13]);
				Signature signatureObject = Signature.getInstance(signatureAlgorithm.toString(), STRINGS[23]);
				signatureObject.initVerify(key);
				signatureObject.update(signedData);
				result = signatureObject.verify(signature);

				if (!result)
					throw firstAttemptException;
			} catch (SignatureException e) {
				if (digestAlgorithm != null && signatureAlgorithm.toString().toLowerCase()
						.contains(STRINGS[20]) == true) {
					try {
						Signature signature1 = null;
						if (digestAlgorithm == SupportedDigestAlgorithm.SHA1) {
							signature1 = Signature.getInstance(SupportedSignatureAlgorithm.SHA1withRSA.toString());
						} else if (digestAlgorithm == SupportedDigestAlgorithm.SHA256) {
							signature1 = Signature.getInstance(SupportedSignatureAlgorithm.SHA2_256withRSA.toString());
						} else if (digestAlgorithm == SupportedDigestAlgorithm.SHA384) {
							signature1 = Signature.getInstance(SupportedSignatureAlgorithm.SHA2_384withRSA.toString());
						} else if (digestAlgorithm == SupportedDigestAlgorithm.SHA512) {
							signature1 = Signature.getInstance(SupportedSignatureAlgorithm.SHA2_512withRSA.toString());
						} else {
							System.err.println(e.getMessage());
							return false;
						}
						signature1.initVerify(key);
						signature1.update(signedData);
						result = signature1.verify(signature);
					} catch (Exception e1) {
						return false;
					}
				} else {
					System.err.println(e.getMessage());
					return false;
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
				return false;
			}
		} else {
			try {

				key = parsePublicKey(cert.getInfo().getSubjectPublicKeyInfo());
				PSSParameterSpec pssSpec = null;
				if (signatureAlgorithm.toString().contains(STRINGS[24])
						|| signatureAlgorithm.toString().equalsIgnoreCase(STRINGS[17])) {
					pssSpec = new PSSParameterSpec(STRINGS[6], STRINGS[10], MGF1ParameterSpec.SHA256,
							32, PSSParameterSpec.TRAILER_FIELD_BC);
				} else {
					pssSpec = new PSSParameterSpec(STRINGS[22], STRINGS[2], MGF1ParameterSpec.SHA512,
							64, PSSParameterSpec.TRAILER_FIELD_BC);
				}
				Signature pssSignatureObject = Signature.getInstance(STRINGS[3]);
				pssSignatureObject.setParameter(pssSpec);

				pssSignatureObject.initVerify(key);
				pssSignatureObject.update(signedData);
				result = pssSignatureObject.verify(signature);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public Signature initVerifySignature(Certificate certificate, SupportedSignatureAlgorithm signatureAlgorithm)
			throws ProviderException {
		Signature signatureObject = null;
		try {
			SubjectPublicKeyInfo spki = certificate.getInfo().getSubjectPublicKeyInfo();

			PublicKey key = parsePublicKey(spki);
			signatureObject = Signature.getInstance(signatureAlgorithm.toString());
			signatureObject.initVerify(key);
		} catch (Exception e) {
			throw new ProviderException(e.getMessage());
		}
		return signatureObject;
	}

	@Override
	public byte[] encryptKey(byte[] keyEnc, Certificate cert) throws ProviderException {
		byte[] encryptionResult;
		try {
			SubjectPublicKeyInfo spki = cert.getInfo().getSubjectPublicKeyInfo();

			PublicKey key = parsePublicKey(spki);
			Cipher cipher = Cipher.getInstance(STRINGS[4]);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryptionResult = cipher.doFinal(keyEnc);
		} catch (Exception e) {
			throw new ProviderException(e.getMessage());
		}
		return encryptionResult;
	}

	@Override
	public Cipher initCipher(String cipherName, Key secretKey, IvParameterSpec ivParameter, int operationMode)
			throws ProviderException {

		try {
			Cipher cipher = Cipher.getInstance(cipherName);
			if (ivParameter == null) {
				byte[] iv = new byte[cipher.getBlockSize()];
				SecureRandom.getInstance(STRINGS[8]).nextBytes(iv);
				ivParameter = new IvParameterSpec(iv);
			}
			cipher.init(operationMode, secretKey, ivParameter);
			return cipher;
		} catch (Exception e) {
			throw new ProviderException(e.getMessage());
		}

	}

	public Cipher initCipher(String cipherName, int operationMode, String password) throws ProviderException {

		try {
			cipherName = cipherName.toUpperCase();
			String algo = cipherName.split("")[0];
			Cipher cipher = Cipher.getInstance(cipherName);
			byte[] sha256Digest = this.hashMessage(password.getBytes(), SupportedDigestAlgorithm.SHA256);
			int keyLen;
			if (algo.equals(STRINGS[5])) {
				keyLen = Math.min(Cipher.getMaxAllowedKeyLength(STRINGS[0]), 64) * 3;
			} else {
				keyLen = Cipher.getMaxAllowedKeyLength(algo);
			}
			byte[] shortKey = Arrays.copyOf(sha256Digest, Math.min(keyLen >> 3, sha256Digest.length));
			IvParameterSpec ivs = new IvParameterSpec(new byte[cipher.getBlockSize()]);
			cipher.init(operationMode, new SecretKeySpec(shortKey, algo), ivs);
			return cipher;
		} catch (Exception e) {
			throw new ProviderException(e.getMessage());
		}

	}
}
