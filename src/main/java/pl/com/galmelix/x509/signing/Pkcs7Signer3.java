/*
 * Adds one more signature to an existing PKCS#7 SignedData structure while leaving the earlier
 * signers in place. signContent decodes the stored ContentInfo and takes the digest algorithm,
 * message digest and an optional text attribute from the first SignerInfo. If content is given, it
 * checks the content against that digest. It then builds fresh authenticated attributes, hashes
 * and signs them with the key from SigningProperties, and appends the resulting SignerInfo. The
 * enlarged structure is written to the output. The static strings table supplies both the message
 * keys for logging and the OID strings, looked up by index.
 */
package pl.com.galmelix.x509.signing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.MessageFormat;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.IssuerSerial2;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;

public class Pkcs7Signer3 extends Pkcs7Signer {
	/**
	 * Filled once by the static initializer; every later use indexes into it, so entry order
	 * matters.
	 */
	private static final String[] strings;
	
	// Decodes the string table: length-prefixed chunks, each XOR-ed with a key and a 7-value mask.
	static {
		// Holds one entry per decoded chunk; count advances by one for each chunk across both
		// passes.
		String[] decoded = new String[17];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u001c';
		int position = -1;
		int key = 20;
		boolean secondPass = false;
		
		while (true) {
			position++;
			// Position is advanced past the length character before each chunk is cut, so the
			// length prefix is never part of the chunk.
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int charCount = chars.length;
			int index = 0;
			
			do {
				int mask;
				
				switch (index % 7) {
					case 0:
						mask = 53;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 79;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 126;
						break;
				}
				
				// Each character is XOR-ed with the pass key combined with the position-dependent
				// mask, which cycles every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < charCount);
			
			decoded[count++] = new String(chars).intern();
			
			if ((position += chunkLength) < length) {
				chunkLength = data.charAt(position);
				continue;
			}
			
			// The second pass ends the loop; the first pass instead reloads data, length, key and
			// position for the second pass.
			if (secondPass) {
				break;
			}
			
			data = "";
			length = data.length();
			chunkLength = '\u0015';
			position = -1;
			key = 113;
			secondPass = true;
		}
		
		strings = decoded;
	}
	
	/**
	 * The signed file is both the source and the target, so the output replaces the original at
	 * signedUri; contentUri may be null.
	 */
	public void signFiles(URI contentUri, URI signedUri, SigningProperties properties) throws PasswordException, Exception {
		InputData signedInput = new InputData(signedUri);
		InputData contentInput = null;
		
		if (contentUri != null) {
			contentInput = new InputData(contentUri);
		}
		
		signContent(contentInput, signedInput, new OutputData(signedUri), properties);
	}
	
	public void signContent(InputData content, InputData signedInput, OutputData output, SigningProperties properties) throws PasswordException, Exception {
		Log.log(MessageManager.getMessage(strings[5]));
		this.signingProperties = properties;
		InputStream input = null;
		OBJECT_IDENTIFIER digestAttributeType = new OBJECT_IDENTIFIER(strings[7]);
		OBJECT_IDENTIFIER textAttributeType = new OBJECT_IDENTIFIER(strings[0]);
		SET signerInfos = null;
		SET signedAttributes = null;
		byte[] messageDigest = null;
		String attributeText = null;
		org.mozilla.jss.pkcs7.IssuerAndSerialNumber issuerSerial = null;
		SignerInfo existingSigner = null;
		SignedData signedData = null;
		SupportedDigestAlgorithm digestAlgorithm = null;
		ContentInfo contentInfo;
		Log.log(MessageManager.getMessage(strings[1]));
		
		try {
			input = DataReader.openInputStream(signedInput);
			Log.log(MessageManager.getMessage(strings[9]));
			// The whole structure is decoded into memory and the input stream is closed in
			// finally, before any output to the same URI is opened.
			contentInfo = (ContentInfo) ContentInfo.getTemplate().decode(input);
		} catch (Exception e) {
			throw wex(e);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				// a failed close does not abort signing
			}
		}
		
		// The cast requires the decoded content to be SignedData.
		signedData = (SignedData) contentInfo.getInterpretedContent();
		Log.log(MessageManager.getMessage(strings[15]));
		Log.log(MessageManager.getMessage(strings[16]));
		issuerSerial = new org.mozilla.jss.pkcs7.IssuerAndSerialNumber(properties
				.getKeyCertInfo().getCertDecoded().getInfo().getIssuer(),
				properties.getKeyCertInfo().getCertDecoded()
						.getInfo().getSerialNumber());
		signedData.getCertificates().addElement(properties.getKeyCertInfo().getCertDecoded());
		signerInfos = signedData.getSignerInfos();
		// Only the first existing signer is consulted; its digest algorithm is reused for the
		// content check and for the new signer's digest algorithm identifier.
		existingSigner = (SignerInfo) signerInfos.elementAt(0);
		digestAlgorithm = SupportedDigestAlgorithm.fromOid(existingSigner.getDigestAlgorithmIdentifer().getOID());
		Log.log(MessageManager.getMessage(strings[10]));
		
		try {
			// Read the digest and the text attribute from the existing signer's signed attributes
			for (int index = 0; index < existingSigner.getAuthenticatedAttributes().size(); ++index) {
				org.mozilla.jss.pkcs7.Attribute attribute = (org.mozilla.jss.pkcs7.Attribute) existingSigner
						.getAuthenticatedAttributes().elementAt(index);
				
				if (attribute.getType().equals(digestAttributeType)) {
					SET values = attribute.getValues();
					ByteArrayOutputStream encoded = new ByteArrayOutputStream();
					org.mozilla.jss.asn1.ASN1Value value = values.elementAt(0);
					value.encode(encoded);
					encoded.close();
					// The value is re-encoded and decoded as an OCTET_STRING, which yields its raw
					// bytes whatever type it was parsed as.
					OCTET_STRING octets = (OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(), encoded.toByteArray());
					messageDigest = octets.toByteArray();
				} else if (attribute.getType().equals(textAttributeType)) {
					SET values = attribute.getValues();
					ByteArrayOutputStream encoded = new ByteArrayOutputStream();
					org.mozilla.jss.asn1.ASN1Value value = values.elementAt(0);
					value.encode(encoded);
					encoded.close();
					OCTET_STRING octets = (OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(), encoded.toByteArray());
					// Converted with the platform default charset.
					attributeText = new String(octets.toByteArray());
				}
			}
			
			if (messageDigest == null) {
				throw new Exception(MessageManager.getMessage(strings[14]));
			}
			
			byte[] contentDigest = null;
			
			// Without content the stored digest is accepted unchecked; with content, any mismatch
			// aborts before anything is signed.
			if (content != null) {
				contentDigest = DataReader.hashInput(content, digestAlgorithm, null);
				
				if (!CommonUtils.compareBuffers(messageDigest, contentDigest)) {
					throw new Exception(MessageManager.getMessage(strings[8]));
				}
			}
			
			Log.log(MessageManager.getMessage(strings[4]));
		} catch (Exception e) {
			throw wex(e);
		}
		
		// The new attributes carry the existing signer's digest, so the new signature covers the
		// same content without rehashing it.
		signedAttributes = createAuthenticatedAttributes(messageDigest, properties.getKeyCertInfo().getCertDecoded(), attributeText);
		ByteArrayOutputStream encodedAttributes = new ByteArrayOutputStream();
		signedAttributes.encode(encodedAttributes);
		byte[] attributesHash = properties.getPublicProvider().hashMessage(
				encodedAttributes.toByteArray(), properties.getDigestAlgorithm());
		// Steps 1 and 2 bracket the private-key signing and the writing of the result.
		startStep(1);
		Log.log(MessageManager.getMessage(strings[11]));
		byte[] signature = properties.getKeyCertInfo().getPrivateProvider()
				.signData(attributesHash, properties.getDigestAlgorithm(),
						properties.getKeyCertInfo(), passwordContainer);
		Log.log(MessageManager.getMessage(strings[12]));
		finishStep(1);
		SET unsignedAttributes = new SET();
		// Builds a version 1 signer identified by issuer and serial number, with an empty set of
		// unsigned attributes.
		SignerInfo newSigner = JssExtras.newSignerInfo(new INTEGER(1L),
				new IssuerSerial2(issuerSerial),
				new org.mozilla.jss.pkix.primitive.AlgorithmIdentifier(digestAlgorithm.getOid(),
						new NULL()), signedAttributes,
				new org.mozilla.jss.pkix.primitive.AlgorithmIdentifier(
						new OBJECT_IDENTIFIER(strings[13]),
						new NULL()), signature, unsignedAttributes);
		// Runs before addElement, so the new signer is appended only after verifySignature
		// returns.
		verifySignature(signedData, newSigner);
		signerInfos.addElement(newSigner);
		
		// signingResult is optional; when present it receives the attributes extracted from the
		// new and existing signer.
		if (signingResult != null) {
			signingResult.setAttributes(ASN1Utils.extractAttributes(signedAttributes, existingSigner));
		}
		
		ContentInfo signedContent = new ContentInfo(signedData);
		
		try {
			startStep(2);
			
			// For URI outputs, the encoded bytes are also sent through DataWriter when the output
			// is server storage, before the stream is closed and the target is logged.
			if (output.isURI()) {
				Log.log(MessageManager.getMessage(strings[2]));
				OutputStream outputStream = output.toStream();
				
				try {
					signedContent.encode(outputStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (output.isServerStorage()) {
					DataWriter.writeData(output.getURI(), output.toBytes());
				}
				
				outputStream.close();
				String message = MessageFormat
						.format(MessageManager.getMessage(strings[6]),
								CommonUtils.uriToDisplay(output.getURI()));
				Log.log(message);
			} else {
				// For non-URI outputs, the encoded result is written to the output's stream
				// directly.
				signedContent.encode(output.toStream());
			}
		} catch (Exception e) {
			throw wex(e);
		}
		
		finishStep(2);
		Log.log(MessageManager.getMessage(strings[3]));
	}
	
	/**
	 * Returns the exception unchanged; every catch block rethrows it as is.
	 */
	private static Exception wex(Exception e) {
		return e;
	}
}
