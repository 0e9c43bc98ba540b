/*
 * Builds a detached-free CMS SignedData structure that carries an XML document and a single
 * signer's signature over a set of signed attributes. Input bytes are read, decoded to XML, and
 * wrapped in an XmlDocument by signInputWithProperties, which hands them to signDocument;
 * signDocument stores the properties in the signingProperties field, which signData2 and
 * buildSignedAttributes then read, so it must be set before signData2 runs. Object identifiers, a
 * charset name and log message keys all come from the static strings table, which is filled once
 * when the class loads. The mode returned by Pkcs7Signer.getMode() changes which certificate
 * attributes are emitted and whether the XML root path is reset.
 */
package pl.com.galmelix.x509.signing;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.GregorianCalendar;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.CertificateDigest;
import pl.com.galmelix.asn1.CommitmentTypeAttribute;
import pl.com.galmelix.asn1.DigestAttribute;
import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.asn1.IssuerSerial;
import pl.com.galmelix.asn1.SigningCertificateAttribute;
import pl.com.galmelix.asn1.XmlDocument;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XMLDecoder;

/**
 * Signer which builds CMS signatures over XML documents.
 */
public class CmsSigner2 extends Pkcs7Signer {

	/**
	 * Returns the signed attributes in a fixed order: content type, message digest, issuer and
	 * serial, signing time, one or two signing-certificate attributes, then commitment type. The
	 * signing time is read from the clock at the moment of the call.
	 */
	private SET buildSignedAttributes(byte[] messageDigest, Certificate certificate, Date date,
			SupportedDigestAlgorithm digestAlgorithm) throws Exception {
		Log.log(MessageManager.getMessage(strings[0]));

		int mainFlag = Pkcs7Signer.getMode();

		SET signedAttributes = new SET();

		SET mimeTypeParams = new SET();
		// The single value of the first attribute is itself an object identifier taken from the
		// strings table.
		mimeTypeParams.addElement(new OBJECT_IDENTIFIER(strings[13]));

		OBJECT_IDENTIFIER mimeType = new OBJECT_IDENTIFIER(strings[9]);
		SET mimeTypeParameters = mimeTypeParams;
		signedAttributes.addElement(new org.mozilla.jss.pkcs7.Attribute(mimeType, mimeTypeParameters));

		SET messageDigestParams = new SET();
		// The messageDigest argument is placed as-is; signData2 supplies the digest of the
		// DER-encoded XML.
		messageDigestParams.addElement(new OCTET_STRING(messageDigest));

		OBJECT_IDENTIFIER messageDigestAttribute = new OBJECT_IDENTIFIER(strings[16]);
		SET messageDigestParameters = messageDigestParams;
		signedAttributes.addElement(new org.mozilla.jss.pkcs7.Attribute(messageDigestAttribute, messageDigestParameters));

		SET signingCertificateParams = new SET();
		signingCertificateParams.addElement(new IssuerAndSerialNumber(certificate
				.getInfo().getIssuer(), certificate.getInfo()
				.getSerialNumber()));

		OBJECT_IDENTIFIER signingCertificateAttribute = new OBJECT_IDENTIFIER(strings[4]);
		SET signingCertificateParameters = signingCertificateParams;
		signedAttributes.addElement(new org.mozilla.jss.pkcs7.Attribute(signingCertificateAttribute, 
			signingCertificateParameters));

		SET signingTimeParams = new SET();
		// UTCTime holds only two-digit years, so this value must fall within the range UTCTime can
		// express.
		signingTimeParams.addElement(new UTCTime(new GregorianCalendar().getTime()));

		OBJECT_IDENTIFIER signingTimeAttribute = new OBJECT_IDENTIFIER(strings[12]);
		SET signingTimeParameters = signingTimeParams;
		signedAttributes.addElement(new org.mozilla.jss.pkcs7.Attribute(signingTimeAttribute, 
				signingTimeParameters));

		SET essCertificateParams = new SET();

		// The labelled block lets the SHA-1 branch jump past the v2 attribute. For SHA-1 with mode
		// 0 only the first attribute is added; for SHA-1 with any other mode both are added; for
		// any other algorithm only the v2 attribute is added.
		essCertificate:
		{
			if (digestAlgorithm == SupportedDigestAlgorithm.SHA1) {
				// 4 is the directoryName choice of GeneralName
				GeneralName generalName = new GeneralName(4, certificate.getInfo().getIssuer());
				SEQUENCE issuerName = new SEQUENCE();
				issuerName.addElement(generalName);
				IssuerSerial serial = new IssuerSerial(issuerName, certificate.getInfo().getSerialNumber());
				PublicProvider provider = new PublicProvider();
				// The certificate hash here is always SHA-1 of its DER encoding, whatever provider
				// the signing properties name.
				byte[] hash = provider.hashMessage(ASN1Util.encode(certificate), SupportedDigestAlgorithm.SHA1);
				SEQUENCE essCerts = new SEQUENCE();
				CertificateDigest digest = new CertificateDigest(new OCTET_STRING(hash), serial);
				essCerts.addElement(digest);
				DigestAttribute attr = new DigestAttribute(essCerts);

				essCertificateParams.addElement(attr);

				OBJECT_IDENTIFIER essCertificateAttribute = new OBJECT_IDENTIFIER(strings[15]);
				SET essCertificateParameters = essCertificateParams;
				signedAttributes.addElement(new org.mozilla.jss.pkcs7.Attribute(essCertificateAttribute, essCertificateParameters));

				if (mainFlag == 0) {
					break essCertificate;
				}
			}

			SEQUENCE certificateAttribute = new SEQUENCE();
			// The v2 certificate identifier is built with the configured digest algorithm, unlike
			// the SHA-1 branch above.
			certificateAttribute.addElement(CertificateUtils.createCertIdV2(certificate, digestAlgorithm));
			SigningCertificateAttribute certificateAttr = new SigningCertificateAttribute(certificateAttribute);

			essCertificateParams.addElement(certificateAttr);

			OBJECT_IDENTIFIER essCertificateAttribute2 = new OBJECT_IDENTIFIER(strings[6]);
			SET essCertificateParameters2 = essCertificateParams;
			signedAttributes.addElement(new org.mozilla.jss.pkcs7.Attribute(essCertificateAttribute2, essCertificateParameters2));
		}

		SET commitmentTypeParams = new SET();
		// The commitment type is a fixed identifier from the strings table, not taken from the
		// signing properties.
		CommitmentTypeAttribute commitmentType = new CommitmentTypeAttribute(new OBJECT_IDENTIFIER(strings[8]));
		commitmentTypeParams.addElement(commitmentType);

		OBJECT_IDENTIFIER cmsOid = new OBJECT_IDENTIFIER(strings[7]);
		SET commitmentTypeIndicationParams = commitmentTypeParams;

		signedAttributes.addElement(new org.mozilla.jss.pkcs7.Attribute(cmsOid, 
				commitmentTypeIndicationParams));

		Log.log(MessageManager.getMessage(strings[5]));
		return signedAttributes;
	}
	
	/**
	 * Produces the DER encoding of a ContentInfo wrapping SignedData. The signature is computed
	 * over a hash of the encoded signed attributes rather than over the XML, which is only covered
	 * through the message-digest attribute.
	 */
	public byte[] signData2(XmlDocument xml) throws PasswordException, Exception {

		Certificate certificate = signingProperties.getKeyCertInfo().getCertDecoded();
		SupportedDigestAlgorithm digestAlgorithm = signingProperties.getDigestAlgorithm();
		int mainFlag2 = Pkcs7Signer.getMode();

		String[] msgStrings = strings;

		// Step 1 - Wrap eContent in ContentInfo
		ContentInfo contentInfo = new ContentInfo(new OBJECT_IDENTIFIER(strings[14]), xml);

		// Step 2 - Create DigestAlgorithms field
		AlgorithmIdentifier digestAlgorithmsElement = 
				new AlgorithmIdentifier(digestAlgorithm.getOid(), new NULL());

		SET digestAlgorithms = new SET();
		digestAlgorithms.addElement(digestAlgorithmsElement);

		// Step 3 - Calculate signature
		// Step 3.1 - Build signerInfos
		AlgorithmIdentifier signerDigestAlgorithm = getDigestAlgorithmIdentifier(signingProperties);
		// The XML is DER-encoded and hashed with the configured algorithm, so the content embedded
		// below and the digest in the attributes come from the same encoding.
		SET signedAttributes = buildSignedAttributes(signingProperties.getPublicProvider().hashMessage(
				ASN1Util.encode(xml), digestAlgorithm), certificate,
				(xml.getSignatureInfo()).getSigningTime(), digestAlgorithm);

		ByteArrayOutputStream signedAttributesContent = new ByteArrayOutputStream();
		signedAttributes.encode(signedAttributesContent);
		// This hash of the encoded attribute SET is what the private key signs; changing any
		// attribute after this point would break verification.
		byte[] signedAttributesHash = signingProperties.getPublicProvider().hashMessage(
				signedAttributesContent.toByteArray(), digestAlgorithm);

		// Elements are appended in SignerInfo field order: version 1, issuer and serial, digest
		// algorithm, implicit [0] signed attributes, the identifier from
		// getDigestAlgorithmIdentifier, and finally the signature, which is added only after
		// signing.
		SEQUENCE signerInfos = new SEQUENCE();
		signerInfos.addElement(new INTEGER(1L));
		signerInfos.addElement(new IssuerAndSerialNumber(certificate
				.getInfo().getIssuer(), certificate.getInfo()
				.getSerialNumber()));
		signerInfos.addElement(digestAlgorithmsElement);
		signerInfos.addElement(new Tag(0L), signedAttributes);
		signerInfos.addElement(signerDigestAlgorithm);
		
		startStep(1);
		
		Log.log(MessageManager.getMessage(msgStrings[1]));
		// The private provider receives the attribute hash, the algorithm, the key and certificate
		// info, and the held password container, and may throw PasswordException.
		byte[] signature = signingProperties.getKeyCertInfo().getPrivateProvider().signData(signedAttributesHash, digestAlgorithm, 
				signingProperties.getKeyCertInfo(), this.passwordContainer);

		Log.log(MessageManager.getMessage(msgStrings[11]));
		
		finishStep(1);
		
		signerInfos.addElement(new OCTET_STRING(signature));

		// Step 3.2 - Create SignerInfos field
		SET infos = new SET();
		infos.addElement(signerInfos);

		// Step 4 - Create SignedData
		SignedData signedData = new SignedData(digestAlgorithms, contentInfo, 
				null, null, infos);

		// Step 5 - Create ContentInfo
		ContentInfo cmsContent = new ContentInfo(signedData);

		// Step 6 - Save signature to byte array and return it
		ByteArrayOutputStream newSignature = new ByteArrayOutputStream();
		cmsContent.encode(newSignature);

		byte[] data = newSignature.toByteArray();

		// For any non-zero mode the shared XML root path is cleared after encoding, so later XML
		// work starts without a root.
		if (mainFlag2 != 0) {
			NodeHolder.setRootPath("");
		}
		
		return data;
	}

	/**
	 * Stores the given properties for signData2 to read, then signs. Step 2 is opened and closed
	 * with nothing in between, after the signature already exists.
	 */
	public byte[] signDocument(XmlDocument xml, 
			SigningProperties properties2) throws PasswordException,
			Exception {

		this.signingProperties = properties2;

		Log.log(MessageManager.getMessage(strings[2]));
		byte[] data = signData2(xml);

		startStep(2);
		finishStep(2);

		Log.log(MessageManager.getMessage(strings[3]));

		return data;
	}
	
	@Override
	public void signInputWithProperties(InputData input, OutputData output,
			SigningProperties properties) throws PasswordException,
			Exception {
		// Reads the entire input into memory, turns it into text using the charset named by
		// strings[10], parses it into XML, and writes the resulting DER bytes to the output
		// stream.
		XMLDecoder decoder = new XMLDecoder();
		
		byte[] document = DataReader.readInput(input);
		
		XmlDocument xmlDocument = XmlDocument
				.of(decoder.decode(new String(document, strings[10])));

		byte[] signature = signDocument(xmlDocument, properties);

		output.toStream().write(signature);
	}
	
	/**
	 * Indexes into this table serve as object identifiers, a charset name and message keys, so
	 * reordering entries changes every attribute built above.
	 */
	private static final String[] strings;

	static {
		// The capacity of 17 matches the highest index used, strings[16].
		String[] strings2 = new String[17];
		int strCount = 0;

		int key = 93;
		String encodedStr = "";
		int encodedStrLength = encodedStr.length();
		// The first chunk's length is given here; each following chunk's length is read from the
		// character just before it.
		int bufSize = 31;
		int offset = -1;
		boolean secondPart = false;

		// each chunk is prefixed by its length; the text is stored in two parts with their own keys
		while (true) {
			// Advancing offset by one skips the length character, and the initial value of -1
			// makes the first chunk start at index 0.
			offset++;
			char[] strBuffer = encodedStr.substring(offset, offset + bufSize).toCharArray();

			int cryptoLoop = 0;
			do {
				char byteValue = strBuffer[cryptoLoop];
				char result;

				// The per-position mask repeats every seven characters and is combined with the
				// current part's key.
				switch (cryptoLoop % 7) {
					case 0:
						result = '\u0069';
						break ;

					case 1:
						result = '.';
						break ;

					case 2:
						result = '\u007f';
						break ;
						
					case 3:
						result = 'p';
						break ;
						
					case 4:
						result = 'X';
						break ;
						
					case 5:
						result = '+';
						break ;

					default:
						result = 4;
						break;
				}

				strBuffer[cryptoLoop] = (char) (byteValue ^ (key ^ result));

				cryptoLoop += 1;
			} while (cryptoLoop < strBuffer.length);

			// Each decoded chunk becomes the next table entry in order and is interned, so equal
			// entries share one String instance.
			strings2[strCount++] = new String(strBuffer).intern();

			// After a chunk is consumed, any remaining text means another length-prefixed chunk
			// follows.
			offset += bufSize;
			if (offset < encodedStrLength) {
				bufSize = encodedStr.charAt(offset);
				continue;
			}

			if (secondPart) {
				break;
			}

			// When the first part is exhausted, the loop switches once to the second part with its
			// own key and initial chunk length; the next exhaustion ends the loop.
			secondPart = true;
			encodedStr = "";
			encodedStrLength = encodedStr.length();
			bufSize = 26;
			offset = -1;
			key = 71;
		}

		strings = strings2;
	}
}
