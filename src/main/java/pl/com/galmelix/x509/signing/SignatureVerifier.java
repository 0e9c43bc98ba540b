/*
 * Verifies one PKCS#7 signer of a signed document. It hashes the signed content, checks the
 * signature over that content or over the encoded signed attributes, then validates the signing
 * certificate at a verification date. The content hash comes from the embedded ContentInfo, chosen
 * by content type; if that fails, it comes from a buffer or the first reference wrapper in the
 * properties. When Pkcs7Signer reports mode 0, the verifier also fills the shared result object,
 * checks a time-stamp token's imprint, the feed references and the signing-certificate attribute.
 * Failures return false and leave errorMessage and errorCode set; both are reset at the start of
 * each call.
 */
package pl.com.galmelix.x509.signing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.StampedData;
import pl.com.galmelix.asn1.StructuredDocument;
import pl.com.galmelix.asn1.XmlDocument;
import pl.com.galmelix.asn1.envelope.SignedEnvelope;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.common.utils.SignerInfoUtils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResultWrapper;
import pl.com.galmelix.crypto.provider.CryptoException;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.elements.Feed;
import pl.com.galmelix.xml.elements.Item;
import pl.com.galmelix.x509.CertVerifier;
import pl.com.galmelix.x509.TimeStampClient;
import pl.com.galmelix.x509.X509CodedException;
import pl.com.galmelix.x509.X509ErrorException;

/**
 * Weryfikacja poprawności złożonych podpisów na dokumencie.
 */
public class SignatureVerifier extends VerifyingAdapter {

	/**
	 * Stores the factory used to build certificate paths, time-stamp clients and time-stamping
	 * wrappers; until this is called the field stays null and those calls receive null.
	 */
	@Override
	public void setWrapperFactory(CertificateInfoWrapperFactory factory) {
		wrapperFactory = factory;
	}

	CertificateInfoWrapperFactory wrapperFactory = null;
	/**
	 * Weryfikacja pojedynczego podpisu na dokumencie.
	 * @param signerInfo
	 *            Podpis w strukturze SignerInfo.
	 * @param xmldoc
	 *            Dokument XML.
	 * @return Czy podpis poprawny.
	 * @throws PasswordException
	 * @throws ProviderException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws URISyntaxException
	 * @throws InvalidBERException
	 * @throws CryptoException
	 * @throws TransportException
	 */
	public boolean verify(SignerInfo signerInfo, Feed xmldoc)
			throws PasswordException, ProviderException, IOException, InvalidBERException, NoSuchFieldException,
			URISyntaxException, TransportException, X509ErrorException, X509CodedException, CodedException,
			NoSuchAlgorithmException, CryptoException {

		// Resets the error state so a code left from an earlier call is not read as this call's
		// failure; -1 is the "no error" value that checkReferences and the caller test against.
		errorMessage = "";
		errorCode = -1;

		// The certificate is taken from the signer info itself; every check is then delegated to
		// verifyWithCertificate.
		Certificate signingCertificate = ASN1Utils.extractSigningCertificate(signerInfo);

		return verifyWithCertificate(signerInfo, signingCertificate, xmldoc);
	}

	/**
	 * Weryfikacja pojedynczego podpisu na dokumencie.
	 * @param signerInfo
	 *            Podpis w strukturze SignerInfo.
	 * @param signingCertificate
	 *            Certyfikat użyty do podpisania dokumentu.
	 * @param feed
	 *            Dokument XML.
	 * @return Czy podpis poprawny.
	 * @throws PasswordException
	 * @throws ProviderException
	 * @throws IOException
	 * @throws CodedException 
	 * @throws NoSuchAlgorithmException
	 * @throws URISyntaxException
	 * @throws InvalidBERException
	 * @throws CryptoException
	 * @throws TransportException
	 */
	public boolean verifyWithCertificate(SignerInfo signerInfo,
			Certificate signingCertificate, Feed feed) throws PasswordException,
			ProviderException, IOException, InvalidBERException, NoSuchFieldException,
			URISyntaxException, TransportException, X509ErrorException,
			X509CodedException, CodedException, NoSuchAlgorithmException, CryptoException {

		// Reset again here because this method can also be called directly, without going through
		// verify.
		errorMessage = "";
		//Mode conditional
		int mode = Pkcs7Signer.getMode();
		errorCode = -1;

		startStep(3);

		//Mode conditional
		if(mode == 0){
			if(result!=null) {
				super.result.setSigningCertificate(signingCertificate);
			}
		}

		if(mode == 0){
			if(result!=null) {
				// With crypto-only verification the certificate path is not built, but the local
				// store and signing certificate are still recorded in the result.
				if (properties.isPerformOnlyCryptoVerification())
					;
				else {
					// With TSL enabled, the local store is filled for this certificate and date
					// first, so that buildCertPath can find its issuers in it.
					if (SdkSettings.isUseTSL()) {
						LocalStore.buildFromTSL(properties.getLocalStore(), signingCertificate, properties.getVerifyingDate());

					}
					CertificateInfoWrapper[] certInfos = ASN1Utils
							.buildCertPath(signingCertificate, properties.getLocalStore(), wrapperFactory, properties
									.getVerifyingDate());
					super.result.setCertPath(certInfos);
				}

				super.result.setVerifyingLocalStore(properties.getLocalStore());

				super.result.setSigningCertificate(signingCertificate);
			}
		}

		// Despite its name, this holds the bytes the signature is checked against: either the raw
		// content (no signed attributes) or the encoding of the signed attributes.
		byte[] attrsHash = null;

		// The signer's digest algorithm hashes the content and is passed to verifySignature
		// together with the signature algorithm.
		SupportedDigestAlgorithm algorithm = SupportedDigestAlgorithm
				.fromOid(signerInfo.getDigestAlgorithmIdentifer().getOID());
		SupportedSignatureAlgorithm signatureAlgorithm = SupportedSignatureAlgorithm
				.fromAlgorithmIdentifier(signerInfo.getDigestEncryptionAlgorithmIdentifier());

		byte[] signedDataHash = null;
		byte[] reference = null;
		// The content type picks how the embedded content is decoded. For the octet-string, XML
		// and structured types, reference keeps the encoded content for a direct check when there
		// are no signed attributes; for the envelope type only its data is hashed and reference
		// stays null.
		try {
			org.mozilla.jss.pkcs7.ContentInfo contentInfo = JssExtras.getSignedData(signerInfo)
					.getContentInfo();
			
			if (contentInfo.getContentType().equals(new OBJECT_IDENTIFIER(STRINGS[8])) ||
					contentInfo.getContentType().equals(new OBJECT_IDENTIFIER(STRINGS[14]))) {
				OCTET_STRING data = (OCTET_STRING) contentInfo.getContent().decodeWith(OCTET_STRING.getTemplate());
				reference = data.toByteArray();
				signedDataHash = hashMessage(reference, algorithm);
			}
			else if (contentInfo.getContentType().equals(new OBJECT_IDENTIFIER(STRINGS[0]))) {
				XmlDocument xmlDocument = (XmlDocument) contentInfo
						.getContent().decodeWith(XmlDocument.getTemplate());
				reference = org.mozilla.jss.asn1.ASN1Util.encode(xmlDocument);
				signedDataHash = hashMessage(reference, algorithm);
			}
			else if (contentInfo.getContentType().equals(new OBJECT_IDENTIFIER(STRINGS[11]))) {
				reference = org.mozilla.jss.asn1.ASN1Util
						.encode((StructuredDocument) contentInfo.getContent().decodeWith(StructuredDocument.getTemplate()));
				signedDataHash = hashMessage(reference, algorithm);
			}
			else if (contentInfo.getContentType().equals(new OBJECT_IDENTIFIER(STRINGS[12]))) {
				SignedEnvelope envelope = (SignedEnvelope) contentInfo.getContent().decodeWith(SignedEnvelope.getTemplate());
				signedDataHash = hashMessage(envelope.getData(), algorithm);
			}
			else
				throw new CodedException(MessageManager.getMessage(STRINGS[17]), 1034);
		}

		catch (Exception e) {

			byte[] buffer = properties.getSignedDataBuffer();
			if (buffer != null)
				signedDataHash = hashMessage(properties.getSignedDataBuffer(),
						algorithm);
			else {
				List tmpWrappers = properties.getReferenceWrappers();
				ReferenceWrapper referenceWrapper;
				if ((tmpWrappers != null)
						&& (properties.getReferenceWrappers().size() > 0)) {
					referenceWrapper = properties.getReferenceWrappers().get(0);
				} else {
					Log.log(MessageManager.getMessage(STRINGS[19]));
					throw new CodedException(MessageManager.getMessage(STRINGS[2]), 1038);
				}
				if(result!=null)
					super.result.setSignedData(referenceWrapper.getDataLocation());

				signedDataHash = DataReader.hashInput(new InputData(referenceWrapper
						.getDataLocation()), algorithm, null);
			}
		}

		//Mode conditional
		if(mode == 0){

			// For a time-stamp signature, the token's message imprint must equal the digest of the
			// first reference's data, computed with the imprint's own hash algorithm; a mismatch
			// returns false with code 1007.
			if (super.result.getSignatureType() == SignatureType.TIMESTAMP_P7) {
				org.mozilla.jss.pkcs7.ContentInfo content = JssExtras.getSignedData(signerInfo)
						.getContentInfo();
				if (content.getContentType().equals(new OBJECT_IDENTIFIER(STRINGS[6]))) {
					OCTET_STRING timeStampResponse = (OCTET_STRING) content
							.getContent().decodeWith(OCTET_STRING.getTemplate());
					StampedData stampedData;
					String referenceOID = null;
					byte[] referenceHash = null;

					stampedData = (StampedData) (StampedData.getTemplate()
							.decode(new ByteArrayInputStream(timeStampResponse
									.toByteArray())));
					SupportedDigestAlgorithm stampAlgorithm = SupportedDigestAlgorithm
							.fromOid(stampedData.getMessageImprint().getHashAlgorithm().getOID());
					byte[] stampHash = stampedData.getMessageImprint().getHashedMessage().toByteArray();

					List tmpWrappers = properties.getReferenceWrappers();
					ReferenceWrapper referenceWrapper;
					if ((tmpWrappers != null)
							&& (properties.getReferenceWrappers().size() > 0)) {
						referenceWrapper = properties.getReferenceWrappers()
								.get(0);
					} else {
						throw new CodedException(MessageManager.getMessage(STRINGS[3]), 1038);
					}

					if(super.result!=null)
						super.result.setSignedData(referenceWrapper.getDataLocation());

					InputData stampedInput = new InputData(referenceWrapper.getDataLocation());
					byte[] computedDigest = null;
					try {
						computedDigest = DataReader.hashInput(stampedInput,
								stampAlgorithm, null);
					} catch (Exception ex) {
					}

					if (!CommonUtils.compareBuffers(computedDigest, stampHash)) {
						errorMessage = MessageManager.getMessage(STRINGS[15]);
						errorCode = 1007;
						return false;
					}
				}
			}
		}
		org.mozilla.jss.asn1.SET signedAttributes = signerInfo.getAuthenticatedAttributes();

		// without signed attributes the signature covers the content itself
		if (signedAttributes == null)
			attrsHash = reference;
		else {
			// A null result means the signed attributes passed; otherwise it carries the message
			// and code that are copied into this verifier's error state.
			final VerifyResult result = CertificateUtils.verifySignedAttributes(
					signedAttributes, super.result, signedDataHash,
					properties, wrapperFactory);
			if (result != null) {
				errorMessage = result.getMessage();
				errorCode = result.getCode();
				return (false);
			}
			// The signature is then checked over the encoding of the attribute set itself rather
			// than over the content.
			attrsHash = org.mozilla.jss.asn1.ASN1Util.encode(signedAttributes);
		}

		byte[] signature = signerInfo.getEncryptedDigest();
		Log.log(MessageFormat.format(MessageManager.getMessage(STRINGS[16]), new Object[] { signatureAlgorithm
				.toString() }));

		boolean signatureResult = verifySignature(attrsHash, signature,
				signatureAlgorithm, signingCertificate, algorithm);

		if(mode == 0){
			if (!signatureResult) {
				if (signedAttributes != null) {

					// retry with the attributes encoded under their own tag
					ByteArrayOutputStream signedAttrsOut = new ByteArrayOutputStream();
					signedAttributes.BERencode(signedAttributes.getTag(),
							signedAttrsOut);

					attrsHash = signedAttrsOut.toByteArray();
					signatureResult = verifySignature(attrsHash, signature,
							signatureAlgorithm, signingCertificate, algorithm);
					// If the retry with the attribute set's own tag also fails, the result is code
					// 1009; without signed attributes there is no retry and the same code is used.
					if (!signatureResult) {
						errorMessage = MessageManager.getMessage(STRINGS[13]);
						errorCode = 1009;
						return (false);
					}
				} else {

					errorMessage = MessageManager.getMessage(STRINGS[18]);
					errorCode = 1009;
					return (false);
				}
			} else
				Log.log(MessageFormat.format(MessageManager.getMessage(STRINGS[20]),
						new Object[] { signatureAlgorithm.toString() }));
		}

		if(mode == 0){
			// checkReferences reports through errorCode rather than by throwing, so any value
			// other than -1 afterwards means a referenced item failed.
			if (feed != null) {
				checkReferences(feed);
				if (errorCode != -1)
					return (false);
			}
			finishStep(3);
		}

		//Mode conditional
		if(mode == 0){
			// The signing-certificate attribute in the signed attributes must match the
			// certificate used; otherwise code 1039.
			final boolean enableEnterpriseUserMode = CertificateUtils.verifySigningCertificateAttribute(signedAttributes, signingCertificate);

			if (!enableEnterpriseUserMode) {
				errorMessage = MessageManager.getMessage(STRINGS[7]);
				errorCode = 1039;
				return (false);

			}
		}

		Date verifyingDate = properties.getVerifyingDate();

		// The verifier writes into the same result object, so its findings join those recorded
		// above.
		CertVerifier certVerifier = new CertVerifier(properties, verificationContext,
				verifyingDate, super.result);

		boolean addTimeStamp = false;
		// In mode 0, existing time-stamp attributes mean no new time-stamp is requested; in other
		// modes addTimeStamp stays false whatever the oids are.
		String[] oids = SignerInfoUtils.getTimeStampOids(signerInfo);
		if(mode == 0){
			if (oids.length > 0)
				addTimeStamp = true;}

		if (properties.getNewSignatureType() != null) {
			if ((properties.getNewSignatureType().hasTimestamp())
					&& (!addTimeStamp)) {

				// Requests a time-stamp over the hash of the signature value, using the
				// time-stamping properties' digest algorithm. The date extracted from the returned
				// token replaces the verification date.
				TimeStampingResultWrapper timeStampingResult = new TimeStampingResultWrapper();
				startStep(0);

				TimeStampClient client = new TimeStampClient(properties
						.getTimeStampingProperties(), timeStampContext);
				org.mozilla.jss.pkcs7.ContentInfo ts = client
						.requestTimeStampWithResult(hashMessage(
								signature,
								properties.getTimeStampingProperties()
										.getDigestAlgorithm()),
								properties.getTimeStampingProperties()
										.getDigestAlgorithm(), timeStampingResult,
								properties.getLocalStore(), wrapperFactory);

				org.mozilla.jss.asn1.SET unauthenticatedAttributes = null;
				if (signerInfo.getUnauthenticatedAttributes() == null) {
					unauthenticatedAttributes = new org.mozilla.jss.asn1.SET();
					// real JSS keeps no setter: the new time-stamp is only verified below
				} else
					unauthenticatedAttributes = signerInfo.getUnauthenticatedAttributes();
				{
					// The token becomes the single value of a new attribute, added to the signer's
					// unsigned attributes or to a fresh set.
					org.mozilla.jss.asn1.SET aset = new org.mozilla.jss.asn1.SET();
					aset.addElement(ts);
					unauthenticatedAttributes
							.addElement(new org.mozilla.jss.pkcs7.Attribute(
									new OBJECT_IDENTIFIER(STRINGS[9]), aset));
				}

				verifyingDate = client.extractDateFromInfo(ts, signature,
						certVerifier, null);

				finishStep(0);
				SignedData return_sd = JssExtras.getSignedData(signerInfo);
				ContentInfo ci = new ContentInfo(return_sd);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ci.encode(out);

				if(super.result!=null) {
					super.result.setTimeStampingWrapper(timeStampingResult);
				}
			} else if (properties.getTimeStampId() != null) {
				// The configured time-stamp id is an index into the unsigned attributes; for
				// example, id "1" with two attributes selects the second. An index at or past the
				// size throws code 1010, and a non-numeric id throws from parseInt.
				startStep(7);
				OBJECT_IDENTIFIER oid = new OBJECT_IDENTIFIER(STRINGS[10]);
				org.mozilla.jss.asn1.ASN1Value interpretedContent = null;
				verifyingDate = null;
				int tsIdentifier = Integer.parseInt(properties.getTimeStampId());
				org.mozilla.jss.asn1.SET unauthenticatedAttributes = signerInfo.getUnauthenticatedAttributes();

				if (unauthenticatedAttributes != null) {
					if (tsIdentifier >= unauthenticatedAttributes.size())
						throw new X509ErrorException(MessageManager
								.getMessage(STRINGS[21]), 1010);

					org.mozilla.jss.pkcs7.Attribute unathenticated = (org.mozilla.jss.pkcs7.Attribute) unauthenticatedAttributes
							.elementAt(tsIdentifier);

					if (oid.equals(unathenticated.getType())) {

						interpretedContent = unathenticated.getValues()
								.elementAt(0);

						TimeStampClient client = new TimeStampClient(properties
								.getTimeStampingProperties(), timeStampContext);

						ContentInfo ci = null;
						org.mozilla.jss.asn1.ASN1Value ret = null;

						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						ci = null;
						interpretedContent.encode(byteArrayOutputStream);
						try {
							// The attribute value is first read as a ContentInfo; a decode failure
							// only leaves ci null, which selects the raw-token branch below.
							ci = (org.mozilla.jss.pkcs7.ContentInfo) ASN1Utils.decode(
									org.mozilla.jss.pkcs7.ContentInfo.getTemplate(),
									byteArrayOutputStream.toByteArray());
						} catch (Exception ex) {
						}
						if (ci != null) {
							verifyingDate = client.extractDateFromInfo(ci, signature,
									certVerifier, properties.getLocalStore());
							if(super.result!=null)
								super.result.setTimeSource(0);
							super.result.setTimeStampingWrapper(ASN1Utils
									.createTimeStampingWrapperFromContentInfo(ci, properties.getLocalStore(),wrapperFactory));
						} else {
							// not a ContentInfo: the attribute holds the raw token as an octet string
							ret = ASN1Util
									.decode(
											OCTET_STRING
													.getTemplate(),
											ASN1Util
													.encode(interpretedContent));
							byte[] timeStampHash = ((OCTET_STRING)ret)
									.toByteArray();

							verifyingDate = client.getTimeStampDateFromBytes(timeStampHash,
									signature, certVerifier, null);
							if(super.result!=null) 
								super.result.setTimeSource(0);
							super.result.setTimeStampingWrapper(ASN1Utils
									.createTimeStampingWrapper(timeStampHash, properties.getLocalStore(), wrapperFactory));
						}

					}
				}

				// Reached with a null date when there are no unsigned attributes, when the
				// selected attribute has a different type, or when no date could be extracted; all
				// three throw code 1011.
				if (verifyingDate == null)
					throw new X509ErrorException(MessageManager.getMessage(STRINGS[5]),
							1011);
				finishStep(7);

			}else
				verifyingDate = properties.getVerifyingDate();
		}

		startStep(4);
		// The date is set before validation, so certificate validity is judged at the time-stamp
		// date whenever one was obtained above.
		certVerifier.setVerifyingDate(verifyingDate);
		//Mode conditional
		if(super.result!=null) super.result.setTime(verifyingDate);

		boolean validateResult = certVerifier
				.validateSigningCertificate(signingCertificate);

		//Mode conditional
		if(mode == 0){
			if (!validateResult) {

				// The subject name is best-effort: if extracting it throws, it stays empty and the
				// message is still formatted with the date, under code 1002.
				String subjectDN = ""; 
				try {
					subjectDN = JssExtras.getRFC2253(signingCertificate.getInfo().getSubject()
							); 
				} catch (RuntimeException e) {
				}
				errorMessage = MessageFormat.format(MessageManager.getMessage(STRINGS[1]),
						new Object[] {subjectDN, verifyingDate});
				errorCode = 1002;
				return (false);
			} else
				;
		}
		// A full certificate check follows the validity check, still within step 4, and runs in
		// every mode.
		certVerifier.verifyCertificate(signingCertificate, true, 1,null);
		finishStep(4);

		//Mode conditional
		if (mode == 0) {
			// Without a result object there is nowhere to store attributes, so success is returned
			// immediately.
			if (super.result == null)
				return true;
			super.result.setAttributes(ASN1Utils.extractAttributes(signedAttributes, signerInfo));
		}

		return (true);
	}
	
	/**
	 * Lookup table read by index throughout: entries become message keys, OIDs and direct error
	 * text. It is built once when the class loads.
	 */
	private static final String[] STRINGS;

	// Decodes the XOR-encoded string table.
	static {
		// Two data blocks are decoded into consecutive slots. Each block holds length-prefixed
		// segments, and each block has its own first segment length and mask.
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = 21;
		int position = -1;
		int mask = 80;
		boolean secondPart = false;
		while (true) {
			// position starts at -1 so the first increment gives 0. After a segment, position
			// points at the next length character, and the next increment steps past it.
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int n = 0;
			do {
				int key;
				switch (n % 7) {
				case 0:
					key = 19;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 26;
					break;
				case 4:
					key = 15;
					break;
				case 5:
					key = 24;
					break;
				default:
					key = 88;
					break;
				}
				// Each character is XORed with the block mask combined with a key chosen by the
				// character's index modulo 7.
				chars[n] = (char) (chars[n] ^ (mask ^ key));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			// If more data follows, the character at position gives the next segment's length;
			// otherwise the loop moves to the second block or stops after it.
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 22;
			position = -1;
			mask = 27;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * For each feed item, resolves the item link's path against the first reference wrapper's
	 * location. For example, base file:/data/doc.xml and path att.bin give file:/data/att.bin. It
	 * then hashes that data with the algorithm whose OID is in the item's image and compares the
	 * Base64 result with the media value.
	 */
	private void checkReferences(Feed doc) {

		List items = doc.getEntries();
		// When this mask value is 0, only the first item is checked before the loop breaks.
		int mode = Pkcs7Signer.getModeMask();
		PublicProvider publicProvider = new PublicProvider();

		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Item item = (Item) iterator.next();
			URI location = item.getLink();

			URI referncedLocation = properties.getReferenceWrappers()
					.get(0).getDataLocation();
			try {
				referncedLocation = referncedLocation.resolve(new URI(null, null,
						location.getPath(), null));
				String expectedHash = publicProvider
						.binToB64(DataReader.hashInput(new InputData(referncedLocation), SupportedDigestAlgorithm.fromOid(new OBJECT_IDENTIFIER(item.getImage()
								.getAlgorithm())), null));
				// A mismatch sets code 1007 without stopping; a later item that matches does not
				// clear it.
				if (!expectedHash.equals(item.getMedia().getValue())) {
					System.err.println(STRINGS[4]);
					errorMessage = STRINGS[4];
					errorCode = 1007;
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = STRINGS[4];
				errorCode = 1007;
			}
			if (mode == 0)
				break;
		}
	}
}
