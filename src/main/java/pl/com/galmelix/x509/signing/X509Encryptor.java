/*
 * Encrypts a file or stream into a DER-encoded CMS ContentInfo holding enveloped data, and
 * decrypts such data back, reporting each outcome through the inherited result object. Both
 * directions run between startStep and finishStep, and any exception is caught and recorded by
 * fail rather than thrown. The ZIP choice and the recipient keys come from the shared properties.
 * The ZIP choice is not written into the envelope, so decryption must run with the same setting
 * that encryption used. Output goes through write, which can also copy it to server storage.
 */
package pl.com.galmelix.x509.signing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.EncryptedContentInfo;
import org.mozilla.jss.pkcs7.EnvelopedData;
import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;
import org.mozilla.jss.pkcs7.RecipientInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.library.EncryptionType;
import pl.com.galmelix.crypto.library.adapters.EncryptionDelegate;
import pl.com.galmelix.crypto.library.interfaces.IAdapterActionListener;
import pl.com.galmelix.crypto.library.properties.EncryptingProperties;
import pl.com.galmelix.crypto.library.wrappers.EncryptingResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.IssuerAndSerialNumberWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;

/**
 * CMS EnvelopedData (RFC 5652): the content is encrypted with a new AES-256 or triple-DES key in CBC mode and the
 * key is encrypted with RSA for each recipient certificate; the recipient decrypts the key with its private key.
 * Optionally the content is packed into a ZIP archive before it is encrypted.
 */
public class X509Encryptor extends EncryptionDelegate {

	/**
	 * Key-transport algorithm written for every recipient's encrypted key, with a NULL parameter.
	 */
	private static final OBJECT_IDENTIFIER RSA_ENCRYPTION = new OBJECT_IDENTIFIER("1.2.840.113549.1.1.1");
	private static final OBJECT_IDENTIFIER AES256_CBC = new OBJECT_IDENTIFIER("2.16.840.1.101.3.4.1.42");
	/**
	 * Only this OID is tested on decryption; any other content algorithm is treated as AES.
	 */
	private static final OBJECT_IDENTIFIER DES_EDE3_CBC = new OBJECT_IDENTIFIER("1.2.840.113549.3.7");

	public X509Encryptor(EncryptingProperties properties, PasswordContainer passwordContainer) {
		super(properties, passwordContainer);
	}

	@Override
	public EncryptingResultWrapper encrypt(URI inputFile, URI outputFile) {
		return encrypt(new InputData(inputFile), new OutputData(outputFile));
	}

	@Override
	public EncryptingResultWrapper decrypt(URI inputFile, URI outputFile) {
		return decrypt(new InputData(inputFile), new OutputData(outputFile));
	}

	@Override
	public EncryptingResultWrapper encrypt(InputData inputData, OutputData outputData) {
		startStep(IAdapterActionListener.ENCRYPTING);
		try {
			byte[] content = DataReader.readInput(inputData);
			if (properties.isZipCompression()) {
				content = zip(content, inputData.getFileName());
			}
			// Every encryption type other than DES3EDE selects AES, so the key is 32 bytes for
			// AES-256 and 24 bytes for triple DES.
			boolean aes = properties.getEncryptionType() != EncryptionType.DES3EDE;
			byte[] key = new byte[aes ? 32 : 24];
			new SecureRandom().nextBytes(key);
			// No IV is passed here; the IV the cipher reports afterwards is stored with the
			// algorithm OID below, and decrypt reads it back from there.
			Cipher cipher = getPublicProvider().initCipher(aes ? "AES/CBC/PKCS5Padding" : "DESede/CBC/PKCS5Padding",
					new SecretKeySpec(key, aes ? "AES" : "DESede"), null, Cipher.ENCRYPT_MODE);
			byte[] encryptedContent = cipher.doFinal(content);

			SET recipientInfos = new SET();
			// Each recipient gets a version 0 RecipientInfo that names its certificate by issuer
			// and serial number and holds the same content key, encrypted by the provider for that
			// certificate; the result lists the recipients in the same order.
			for (KeyCertInfo recipient : properties.getRecipientKeyCertInfos()) {
				Certificate certificate = recipient.getCertDecoded();
				recipientInfos.addElement(new RecipientInfo(new INTEGER(0),
						new IssuerAndSerialNumber(certificate.getInfo().getIssuer(),
								certificate.getInfo().getSerialNumber()),
						new AlgorithmIdentifier(RSA_ENCRYPTION, new NULL()),
						new OCTET_STRING(getPublicProvider().encryptKey(key, certificate))));
				result.addRecipientInfo(describe(certificate.getInfo().getIssuer(),
						certificate.getInfo().getSerialNumber()));
			}
			EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo(ContentInfo.DATA,
					new AlgorithmIdentifier(aes ? AES256_CBC : DES_EDE3_CBC, new OCTET_STRING(cipher.getIV())),
					new OCTET_STRING(encryptedContent));
			ContentInfo envelope = new ContentInfo(new EnvelopedData(new INTEGER(0), recipientInfos,
					encryptedContentInfo));
			// Nothing is written if any step above throws; the catch then records the failure
			// instead.
			write(outputData, ASN1Util.encode(envelope));
			result.setResult(EncryptingResultWrapper.RESULT_OK);
		} catch (Exception e) {
			fail(e);
		}
		// Runs after both a success and a recorded failure.
		finishStep(IAdapterActionListener.ENCRYPTING);
		return result;
	}

	@Override
	public EncryptingResultWrapper decrypt(InputData inputData, OutputData outputData) {
		startStep(IAdapterActionListener.DECRYPTING);
		try {
			EnvelopedData envelope = readEnvelope(inputData);
			KeyCertInfo recipient = null;
			byte[] encryptedKey = null;
			SET recipientInfos = envelope.getRecipientInfos();
			// The loop stops at the first RecipientInfo whose issuer and serial match a key in
			// properties, so encryptedKey holds that entry's key; for example, with three entries
			// of which the second matches, only the first two are added to the result and the key
			// comes from the second.
			for (int i = 0; i < recipientInfos.size() && recipient == null; i++) {
				RecipientInfo recipientInfo = (RecipientInfo) recipientInfos.elementAt(i);
				IssuerAndSerialNumber issuerAndSerial = recipientInfo.getissuerAndSerialNumber();
				result.addRecipientInfo(describe(issuerAndSerial.getIssuer(), issuerAndSerial.getSerialNumber()));
				recipient = properties.findRecipientKeyCertInfo(issuerAndSerial.getIssuer(),
						issuerAndSerial.getSerialNumber());
				encryptedKey = recipientInfo.getEncryptedKey().toByteArray();
			}
			// No match is a reported outcome, not an exception, so fail is not called and no
			// output is written.
			if (recipient == null) {
				result.setResult(EncryptingResultWrapper.RESULT_CERT_NOT_MATCHED);
				result.setFailMessage("None of the recipient certificates can decrypt the data");
			} else {
				byte[] key = recipient.getPrivateProvider().decryptKey(encryptedKey, recipient, passwordContainer);
				EncryptedContentInfo encryptedContentInfo = envelope.getEncryptedContentInfo();
				AlgorithmIdentifier algorithm = encryptedContentInfo.getContentEncryptionAlgorithm();
				// The OID picks the cipher, and the decrypted key must fit it: 32 bytes for AES or
				// 24 for triple DES, as encrypt creates them.
				boolean aes = !DES_EDE3_CBC.equals(algorithm.getOID());
				// The algorithm parameters are re-encoded and then decoded as an OCTET STRING to
				// get the raw IV that encrypt stored.
				byte[] iv = ((OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(),
						ASN1Util.encode(algorithm.getParameters()))).toByteArray();
				Cipher cipher = getPublicProvider().initCipher(
						aes ? "AES/CBC/PKCS5Padding" : "DESede/CBC/PKCS5Padding",
						new SecretKeySpec(key, aes ? "AES" : "DESede"), new IvParameterSpec(iv), Cipher.DECRYPT_MODE);
				byte[] content = cipher.doFinal(encryptedContentInfo.getEncryptedContent().toByteArray());
				// Unzipped only when the current properties ask for it, because the envelope does
				// not record whether encrypt zipped the content.
				if (properties.isZipCompression()) {
					content = unzip(content);
				}
				write(outputData, content);
				result.setDecryptingKeyCertInfo(recipient);
				result.setResult(EncryptingResultWrapper.RESULT_OK);
			}
		} catch (Exception e) {
			fail(e);
		}
		finishStep(IAdapterActionListener.DECRYPTING);
		return result;
	}

	@Override
	public List<IssuerAndSerialNumberWrapper> getRecipientInfos(URI inputFile) throws Exception {
		return getRecipientInfos(new InputData(inputFile));
	}

	@Override
	public List<IssuerAndSerialNumberWrapper> getRecipientInfos(InputData inputData) throws Exception {
		// Lists every recipient of the envelope in order without decrypting; unlike encrypt and
		// decrypt, a read or format error is thrown to the caller.
		List<IssuerAndSerialNumberWrapper> recipients = new ArrayList<IssuerAndSerialNumberWrapper>();
		SET recipientInfos = readEnvelope(inputData).getRecipientInfos();
		for (int i = 0; i < recipientInfos.size(); i++) {
			IssuerAndSerialNumber issuerAndSerial = ((RecipientInfo) recipientInfos.elementAt(i))
					.getissuerAndSerialNumber();
			recipients.add(describe(issuerAndSerial.getIssuer(), issuerAndSerial.getSerialNumber()));
		}
		return recipients;
	}

	// - - - - - - - - - - - - - - - - - - - - P R I V A T E - - - - - - - - - - - - - - - - - - - - - - - -

	private IPublicProvider getPublicProvider() {
		// Created lazily and stored back into properties, so later calls reuse the same provider.
		if (properties.getPublicProvider() == null) {
			properties.setPublicProvider(new PublicProvider());
		}
		return properties.getPublicProvider();
	}

	private static EnvelopedData readEnvelope(InputData inputData) throws Exception {
		ContentInfo contentInfo = (ContentInfo) ASN1Util.decode(ContentInfo.getTemplate(),
				DataReader.readInput(inputData));
		// Rejecting other content types here lets the cast to EnvelopedData below hold; in decrypt
		// this exception becomes a failure result.
		if (!ContentInfo.ENVELOPED_DATA.equals(contentInfo.getContentType())) {
			throw new IOException("The data is not CMS enveloped data");
		}
		return (EnvelopedData) contentInfo.getInterpretedContent();
	}

	private static IssuerAndSerialNumberWrapper describe(org.mozilla.jss.pkix.primitive.Name issuer, INTEGER serial) {
		IssuerAndSerialNumberWrapper wrapper = new IssuerAndSerialNumberWrapper();
		// Issuer as RFC 2253 text, and serial as decimal text from INTEGER.toString.
		wrapper.setIssuer(JssExtras.getRFC2253(issuer));
		wrapper.setSerialNumber(serial.toString());
		return wrapper;
	}

	private static void write(OutputData outputData, byte[] data) throws Exception {
		OutputStream out = outputData.toStream();
		out.write(data);
		// The stream is closed before toBytes is read for the server copy.
		out.close();
		if (outputData.isServerStorage()) {
			DataWriter.writeData(outputData.getURI(), outputData.toBytes());
		}
	}

	private static byte[] zip(byte[] content, String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			// A null input file name falls back to the entry name data.
			zip.putNextEntry(new ZipEntry(name != null ? name : "data"));
			zip.write(content);
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	private static byte[] unzip(byte[] content) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
			// Only the first entry is read; its name is ignored and any later entries are dropped.
			if (zip.getNextEntry() == null) {
				throw new IOException("The decrypted archive is empty");
			}
			return zip.readAllBytes();
		}
	}

	private void fail(Exception e) {
		// The full stack trace is kept as text in the result, together with the exception message.
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		result.setResult(EncryptingResultWrapper.RESULT_FAILURE);
		result.setFailMessage(e.getMessage());
		result.setStackTrace(trace.toString());
	}
}
