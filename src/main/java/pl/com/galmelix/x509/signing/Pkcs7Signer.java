package pl.com.galmelix.x509.signing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.ResponseBytes;
import pl.com.galmelix.asn1.RevocationEntry;
import pl.com.galmelix.asn1.DigestAttribute;
import pl.com.galmelix.asn1.SigningCertificateAttribute;
import pl.com.galmelix.asn1.CertificateRevocationList;
import pl.com.galmelix.asn1.TaggedCertificate;
import pl.com.galmelix.asn1.CommitmentTypeAttribute;
import pl.com.galmelix.asn1.types.TaggedValueWrapper;
import pl.com.galmelix.asn1.types.SingleWrapper;
import pl.com.galmelix.asn1.types.OptionalSequence;
import pl.com.galmelix.asn1.types.TwoItemSequence;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.common.utils.MemoryMonitor;
import pl.com.galmelix.crypto.common.utils.SignatureFileWriter;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.CommitmentType;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.adapters.SignerAdapter;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResultWrapper;
import pl.com.galmelix.crypto.provider.CryptoException;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.localstore.CRLRevocationInfo;
import pl.com.galmelix.localstore.OCSPRevocationInfo;
import pl.com.galmelix.localstore.RevocationInformation;
import pl.com.galmelix.localstore.RevocationType;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.DataWriter;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.x509.CertVerifier;
import pl.com.galmelix.x509.TimeStampClient;
import pl.com.galmelix.x509.X509CodedException;
import pl.com.galmelix.x509.X509ErrorException;

/**
 * Creates PKCS#7 signed data structures.
 */
public class Pkcs7Signer extends SignerAdapter {

	private static int mode;
	
	protected CertificateInfoWrapperFactory wrapperFactory;



	/**
	 * Sets the wrapper factory used while requesting time stamps.
	 * @param wrapperFactory
	 *            the wrapper factory.
	 */
	@Override
	public void setCertificateInfoWrapperFactory (CertificateInfoWrapperFactory wrapperFactory) {
		this.wrapperFactory = wrapperFactory;
	}

	/**
	 * Creates SignedData from given signer infos and data content info.
	 * @param signers
	 *            SignerInfos for SignedData structure.
	 * @param contentInfo
	 *            Data signed.
	 * @return SignedData structure.
	 */
	protected SignedData createSignedData (SET signers, ContentInfo contentInfo) {
		Certificate signerCert = signingProperties.getKeyCertInfo().getCertDecoded();

		SET x509Certs = new SET();
		TaggedCertificate taggedCert = new TaggedCertificate(0, signerCert);
		x509Certs.addElement(taggedCert);

		AlgorithmIdentifier digAlgId = new AlgorithmIdentifier(signingProperties.getDigestAlgorithm().getOid(), new NULL());
		SET digestAlgorithms = new SET();
		digestAlgorithms.addElement(digAlgId);

		SignedData signedData = new SignedData(digestAlgorithms, contentInfo, x509Certs, null, signers);
		return signedData;
	}

	/**
	 * Builds SignerInfo from data hash.
	 * @param hash
	 *            Hash of data.
	 * @param reason
	 *            Signature reason passed to the signed attributes.
	 * @return SignerInfo structure.
	 * @throws Exception
	 *            when the attributes cannot be built or the data cannot be signed.
	 */
	protected SignerInfo buildSignerInfo (byte[] hash, String reason)
		throws Exception {


		Certificate signerCert = signingProperties.getKeyCertInfo().getCertDecoded();

		IssuerAndSerialNumber issuerAndSerial = new IssuerAndSerialNumber (signerCert.getInfo().getIssuer(), signerCert
			.getInfo().getSerialNumber());

		AlgorithmIdentifier digestAlg = new AlgorithmIdentifier(signingProperties.getDigestAlgorithm().getOid(), new NULL());

		SET authenicatedAttributes = createAuthenticatedAttributes(hash, signerCert, reason);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		authenicatedAttributes.encode(out);
		byte[] digestedAttributes = signingProperties.getPublicProvider().hashMessage(out.toByteArray(), signingProperties.getDigestAlgorithm());

		startStep(1);
		Log.log(MessageManager.getMessage(decodedStrings[23]));
		byte[] signature = signingProperties.getKeyCertInfo().getPrivateProvider().signData(digestedAttributes, signingProperties.getDigestAlgorithm(), signingProperties.getKeyCertInfo(), passwordContainer);

		AlgorithmIdentifier digAlg = getDigestAlgorithmIdentifier(signingProperties);

		SET unauthenicatedAttributes = new SET();
		SignerInfo signerInfo = JssExtras.newSignerInfo(new INTEGER(1L), issuerAndSerial, digestAlg,
			authenicatedAttributes, digAlg, signature, unauthenicatedAttributes);

		Log.log(MessageManager.getMessage(decodedStrings[39]));
		finishStep(1);
		return signerInfo;
	}

	/**
	 * Prepares authenticated attributes (signed attributes) for signing
	 * SignerInfo.
	 * @param hash
	 *            Hash of signed data.
	 * @param signerCert
	 *            Certificate of signatory.
	 * @param reason
	 *            Signature reason, added as an attribute when given.
	 * @return Required authenticated attributes, preprepared for signing.
	 * @throws Exception
	 *            when an attribute cannot be created.
	 */
	public SET createAuthenticatedAttributes (byte[] hash, Certificate signerCert, String reason) throws Exception {
		Log.log(MessageManager.getMessage(decodedStrings[4]));
		final int SIGN_PARAM_ATTR =  getModeMask();
		SET authAttributes = new SET();

		if (!signingProperties.isCounterSignature()) {
    		SET contentTypes = new SET();
    		contentTypes.addElement(new OBJECT_IDENTIFIER(decodedStrings[3]));
    		org.mozilla.jss.pkcs7.Attribute contentTypeAttr = new org.mozilla.jss.pkcs7.Attribute(
    			new OBJECT_IDENTIFIER(decodedStrings[0]), contentTypes);
    		authAttributes.addElement(contentTypeAttr);
		}

		SET messageDigests = new SET();
		messageDigests.addElement(new OCTET_STRING(hash));
		org.mozilla.jss.pkcs7.Attribute messageDigestAttr = new org.mozilla.jss.pkcs7.Attribute(
			new OBJECT_IDENTIFIER(decodedStrings[26]),
			messageDigests);
		authAttributes.addElement(messageDigestAttr);

		SET contentHints = new SET();
		SEQUENCE certHashes = new SEQUENCE();

		if (signingProperties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA1) {
			certHashes.addElement(CertificateUtils.createCertId(signerCert));
			contentHints.addElement(new DigestAttribute(certHashes));

			org.mozilla.jss.pkcs7.Attribute a1 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[18]), contentHints);
			authAttributes.addElement(a1);
		}
		if (SIGN_PARAM_ATTR == 0 || signingProperties.getDigestAlgorithm() != SupportedDigestAlgorithm.SHA1) {
			certHashes.addElement(CertificateUtils.createCertIdV2(signerCert, signingProperties.getDigestAlgorithm()));
			contentHints.addElement(new SigningCertificateAttribute(certHashes));

			org.mozilla.jss.pkcs7.Attribute a2 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[27]), contentHints);
			authAttributes.addElement(a2);
		}

		Date signingTime = new GregorianCalendar().getTime();
		if (SIGN_PARAM_ATTR != 0 && signingResult != null) {
			signingResult.setTime(signingTime);
		}

		if (SIGN_PARAM_ATTR != 0 && !signingProperties.getSignatureType().isPADES()) {
    		SET signingTimes = new SET();
    		signingTimes.addElement(new org.mozilla.jss.asn1.UTCTime(signingTime));
    		org.mozilla.jss.pkcs7.Attribute a3 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[15]), signingTimes);
    		authAttributes.addElement(a3);

    		SET signatureReasons = new SET();
    		if (reason != null) {
        		signatureReasons.addElement(new OCTET_STRING(reason.getBytes()));
        		org.mozilla.jss.pkcs7.Attribute a4 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[30]), signatureReasons);
        		authAttributes.addElement(a4);
    		}
		}

		if (SIGN_PARAM_ATTR != 0 && signingProperties.getContentTimeStamp() != null) {
    		startStep(8);
    		SET timeStamps = new SET();
        	timeStamps.addElement(TimeStampClient.readResponse(hash, signingProperties.getContentTimeStamp()).getTimeStampToken());
        	org.mozilla.jss.pkcs7.Attribute a5 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[28]), timeStamps);
        	authAttributes.addElement(a5);
        	finishStep(8);
		}

		CommitmentType commitmentType = signingProperties.getCommitmentType();
		if (SIGN_PARAM_ATTR == 0 || commitmentType != null) {
			OBJECT_IDENTIFIER oid;
			oid = signingProperties.getCommitmentType().getOID();

			if (SIGN_PARAM_ATTR == 0) {
				return authAttributes;
			}

			if (oid != null) {
    			SET types = new SET();
    			types.addElement(new CommitmentTypeAttribute(oid));
    			org.mozilla.jss.pkcs7.Attribute a6 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[33]), types);
    			authAttributes.addElement(a6);
			}
		}

		Log.log(MessageManager.getMessage(decodedStrings[12]));
		return authAttributes;
	}

	/**
	 * Adds timestamp from timestamping server to signer info.
	 * <p>The time stamp token is added to the unsigned attributes.</p>
	 * @param signerInfo
	 *            SignerInfo structure, which is to receive timestamp.
	 * @param verifier
	 *            Verifier used to check the received time stamp.
	 * @throws PasswordException Throws when password Container cannot provide password
	 * @throws X509ErrorException
	 * @throws X509CodedException
	 * @throws CryptoException
	 */
	protected void addTimeStamp (SignerInfo signerInfo, CertVerifier verifier)
		throws PasswordException, X509ErrorException, X509CodedException, CryptoException {

		final int SIGN_PARAM_ATTR =  getModeMask();

		TimeStampingResultWrapper timeStampingWrapper = new TimeStampingResultWrapper();
		if (SIGN_PARAM_ATTR != 0 && signingResult != null) {
			signingResult.setTimeStampingWrapper(timeStampingWrapper);
		}

		startStep(0);

		try {
			TimeStampClient timeStampClient = new TimeStampClient(signingProperties.getTimeStampingProperties(), passwordContainer);

			byte[] signatureHash = signerInfo.getEncryptedDigest();
			byte[] signatureDigested = signingProperties.getPublicProvider().hashMessage(signatureHash, signingProperties.getTimeStampingProperties().getDigestAlgorithm());
			ContentInfo timeStamp = timeStampClient.requestTimeStampWithResult(signatureDigested, signingProperties.getTimeStampingProperties().getDigestAlgorithm(),
					timeStampingWrapper, signingProperties.getLocalStore(), wrapperFactory);

			try {
				timeStampClient.extractDateFromInfo(timeStamp, signatureHash, verifier, signingProperties.getLocalStore());
			} catch (InvalidBERException e1) {
				throw new X509ErrorException(decodedStrings[2], 1029);
			}

			finishStep(0);

			SET timeStampArray = new SET();
			timeStampArray.addElement(timeStamp);
			org.mozilla.jss.pkcs7.Attribute a7 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[7]), timeStampArray);
			signerInfo.getUnauthenticatedAttributes().addElement(a7);

		} catch (ProviderException e) {
			throw new X509ErrorException(e.getMessage(), 2999);
		}
	}

	/**
	 * Adds references to the certificates and CRLs collected by the verifier
	 * as unsigned attributes to given SignerInfo.
	 * @param signerInfo
	 *            Signer Info to contain validation info.
	 * @param verifier
	 *            Certificate verifier, which contains data necessary to receive
	 *            validation info.
	 */
	private void addValidationInfo (SignerInfo signerInfo, CertVerifier verifier) {
		final int SIGN_PARAM_ATTR = getModeMask();

		ArrayList<Certificate> certValues = verifier.getCertificateValues();
		SEQUENCE certTokens = new SEQUENCE();

		for (int i = 0; i < certValues.size(); i++) {
    		certTokens.addElement(CertificateUtils.createCertId(certValues.get(i)));
    		if (SIGN_PARAM_ATTR == 0) {
    			break;
    		}
		}

		TaggedValueWrapper x509CertsHolder = new TaggedValueWrapper(certTokens);
		SET certValuesArray = new SET();
		certValuesArray.addElement(x509CertsHolder);
		org.mozilla.jss.pkcs7.Attribute a8 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[1]), certValuesArray);
		signerInfo.getUnauthenticatedAttributes().addElement(a8);

		SEQUENCE crlValuesSet = new SEQUENCE();
		ArrayList<RevocationInformation> revInfos = verifier.getRevocationInfos();
		int i = 0;
		while (i < revInfos.size()) {
    		RevocationInformation info = revInfos.get(i);
    		if (SIGN_PARAM_ATTR != 0 && info.getRevocationType() == RevocationType.CRL) {
        		TwoItemSequence crlSequence = CertificateUtils.createCrlId(((CRLRevocationInfo) info).getCrlUsedToVerify());
        		SEQUENCE crlSequenceSet = new SEQUENCE();
        		crlSequenceSet.addElement(crlSequence);
        		SingleWrapper crlsWrapper = new SingleWrapper(crlSequenceSet);
        		OptionalSequence ocspsSequence = new OptionalSequence(crlsWrapper, null, null);
        		crlValuesSet.addElement(ocspsSequence);
    		}
    		i++;
    		if (SIGN_PARAM_ATTR == 0) {
    			break;
    		}
		}

		SET crlValuesHolder = new SET();
		crlValuesHolder.addElement(crlValuesSet);
		org.mozilla.jss.pkcs7.Attribute a9 = new org.mozilla.jss.pkcs7.Attribute(new OBJECT_IDENTIFIER(decodedStrings[31]), crlValuesHolder);
		signerInfo.getUnauthenticatedAttributes().addElement(a9);
	}

	/**
	 * Adds certificates and CRLs sent by CertVerifier to SignedData.
	 * <p>Every certificate of the verifier that is not yet in the certificate set of
	 * SignedData is added to it. Also adds every CRL and OCSP response of the verifier to SignedData.</p>
	 * @param data
	 *            SignedData structure, which is to be changed.
	 * @param signerInfo not used
	 * @param certVerifier Verifier from which data is taken.
	 * @return the SignedData with the certificates and CRLs added.
	 */
	private SignedData addCertificatesAndCrls (SignedData data, SignerInfo signerInfo, CertVerifier certVerifier) throws X509ErrorException {
		final int SIGN_PARAM_ATTR=  getModeMask();

		ArrayList<Certificate> certs = certVerifier.getCertificateValues();
		try {
			SET x509Certs = data.getCertificates();
			if (SIGN_PARAM_ATTR != 0 && x509Certs == null) {
				x509Certs = new SET();
			}
			for (Certificate cert : certs) {
				if (SIGN_PARAM_ATTR == 0) {
					return data;
				}
				boolean contains = false;
				for (int i = 0; i < x509Certs.size(); i++) {
					Object tCert = x509Certs.elementAt(i);
					if (tCert instanceof Certificate || tCert instanceof TaggedCertificate) {
						Certificate cert1 = tCert instanceof Certificate ? (Certificate) tCert : ((TaggedCertificate) tCert).getCertificate();
						if (ByteArrayUtil.equals(JssExtras.getSignature(cert), JssExtras.getSignature(cert1))) {
							contains = true;
						}
					}
				}

				if (!contains) {
					x509Certs.addElement(new TaggedCertificate(0, cert));
				}
			}

			SET crlsSet = data.getCrls();
			if (SIGN_PARAM_ATTR == 0 || crlsSet == null) {
				if (SIGN_PARAM_ATTR != 0) {
					crlsSet = new SET();
				}
				data = JssExtras.link(new SignedData(data.getDigestAlgorithmIdentifiers(), data.getContentInfo(), x509Certs, crlsSet, data.getSignerInfos()));
			}

			ArrayList<RevocationInformation> revocationInformations = certVerifier.getRevocationInfos();
			for (RevocationInformation info : revocationInformations) {
				if (SIGN_PARAM_ATTR == 0) {
					break;
				}
				RevocationEntry revocationEntry = null;

				if (info.getRevocationType() == RevocationType.CRL) {
					CertificateRevocationList crlUsedToVerify = ((CRLRevocationInfo) info).getCrlUsedToVerify();
					revocationEntry = new RevocationEntry(crlUsedToVerify);
				} else if (info.getRevocationType() == RevocationType.OCSP) {
					OCSPRevocationInfo ocspRevocationInfo = (OCSPRevocationInfo) info;
					ResponseBytes sequence = new ResponseBytes(new OBJECT_IDENTIFIER(decodedStrings[16]), new org.mozilla.jss.asn1.ANY(ocspRevocationInfo.getOcspResponse().toBytes()));
					revocationEntry = new RevocationEntry(sequence);
				}
				crlsSet.addElement(revocationEntry);
			}
		} catch (Exception e) {
			throw new X509ErrorException(e.getMessage(), 2999);
		}
		return data;
	}

	/**
	 * Finds SignerInfo structure among signerInfos representing signer of given certificate.
	 * @param data
	 *            SignedData structure which represents signed data.
	 * @param signString
	 *            String containing signer identification.
	 * @return SignerInfo which represents signer or null if none of its signers
	 *         match.
	 */
	protected SignerInfo findSignerInfo (SignedData data, String signString) {
		final int SIGN_PARAM_ATTR =  getModeMask();

		SET signatures = data.getSignerInfos();

		for (int i = 0; i < signatures.size(); i++) {

			SignerInfo signerInfo = (SignerInfo) signatures.elementAt(i);
			SignerInfo matched = matchSignerInfo(signerInfo, signString);

			if (SIGN_PARAM_ATTR != 0 && matched != null) {
				return matched;
			}
			if (SIGN_PARAM_ATTR == 0) {
				break;
			}
		}
		return null;
	}

	/**
	 * Returns given SignerInfo if it represents given signer. Otherwise the counter
	 * signatures in its unsigned attributes are checked against the given signer
	 * identification.
	 * @param toCheck
	 *            SignerInfo to check if it represents.
	 * @param signString
	 *            String containing signer identification.
	 * @return matching SignerInfo or null if none matches.
	 */
	protected SignerInfo matchSignerInfo (SignerInfo toCheck, String signString) {
		final int SIGN_PARAM_ATTR = getModeMask();

		String signerId = CertificateUtils.getSignerId(toCheck);
		if (signerId.equals(signString)) {
			return toCheck;
		}
		SET attributes = toCheck.getUnauthenticatedAttributes();
		if (SIGN_PARAM_ATTR != 0) {
			if (attributes == null) {
				return null;
			}
			attributes = toCheck.getUnauthenticatedAttributes();
		}

		for (int i = 0; i < attributes.size(); i++) {
			org.mozilla.jss.pkcs7.Attribute at = (org.mozilla.jss.pkcs7.Attribute) attributes.elementAt(i);
			if (SIGN_PARAM_ATTR == 0) {
				break;
			}
			if (at.getType().equals(new OBJECT_IDENTIFIER(decodedStrings[5]))) {
				SET signers = at.getValues();
				for (int k=0;k<signers.size();k++) {
					SignerInfo signer = (SignerInfo) signers.elementAt(k);
					SignerInfo theSigner = matchSignerInfo(signer, signString);
					if (theSigner != null) {
						return theSigner;
					}
				}
			}

		}
		return null;
	}

	/**
	 * Signs file with given pathname.
	 * @param in
	 *            Pathname of file to sign.
	 * @param out Pathname of destionation of the signature.
	 * @throws PasswordException
	 *             When the private key password cannot be obtained.
	 * @throws Exception
	 *             When reading, signing or writing fails.
	 */
	public void signFile (URI in, URI out)
		throws PasswordException, Exception {

		InputData inputData = new InputData(in);
		OutputData outputData = new OutputData(out);
		signInput(inputData, CommonUtils.getFileNameFromURI(in), outputData);
	}



	/**
	 * Signs input data and save with given pathname.
	 * @param inputData
	 *            input data to be signed
	 * @param signedDocumentName
	 *            filename of Document being signed
	 * @param outputData
	 *            destination of the signature
	 *
	 * @throws PasswordException
	 *             When the private key password cannot be obtained.
	 * @throws Exception
	 *             When reading, signing or writing fails.
	 */
	public void signInput(InputData inputData, String signedDocumentName, OutputData outputData)
		throws PasswordException, Exception {

		MemoryMonitor.setEnabled(false);
		ContentInfo contentInfo = null;

		final int SIGN_PARAM_ATTR = getModeMask();

		Log.log(MessageManager.getMessage(decodedStrings[13]));
		byte[] data = null;
		byte[] toHash = null;
		URI uri = null;
		boolean isDataAttach = signingProperties.isDataAttach();
		// the content stays outside the signature unless it is attached and not packed into ASiC
		boolean detached = SIGN_PARAM_ATTR == 0 ? isDataAttach : !isDataAttach || signingProperties.isAsic();
		if (detached) {
			toHash = DataReader.hashInput(inputData, signingProperties.getDigestAlgorithm(), null);
			contentInfo = new ContentInfo(new OBJECT_IDENTIFIER(decodedStrings[32]), null);
		} else {
			if (SIGN_PARAM_ATTR != 0 && inputData.isBigFile()) {
				uri = inputData.getInputURI();
			} else {
				data = DataReader.readInput(inputData);
			}
			if (uri != null) {
				FileInputStream fstream = new FileInputStream(new File(uri));
				toHash = signingProperties.getPublicProvider().hashMessage(fstream, signingProperties.getDigestAlgorithm());
				contentInfo = new ContentInfo(DataReader.readData(new File(uri)));
			} else {
				byte[] hash = signingProperties.getPublicProvider().hashMessage(data, signingProperties.getDigestAlgorithm());
				toHash = hash;
				contentInfo = new ContentInfo(data);
			}
		}

		Log.log(MessageManager.getMessage(decodedStrings[9]));

		SignerInfo signerInfo = buildSignerInfo(toHash, signedDocumentName);

		SET signerInfos = new SET();
		signerInfos.addElement(signerInfo);

		SignedData signedData = createSignedData(signerInfos, contentInfo);
		JssExtras.link(signedData);


		signedData = verifySignature(signedData, signerInfo);

		MemoryMonitor.printMemoryUsage();

		ContentInfo ckMSCCertificateChain = new ContentInfo(signedData);

		MemoryMonitor.printMemoryUsage();
		startStep(2);

		boolean isUri = outputData.isURI();
		if (SIGN_PARAM_ATTR == 0 || isUri) {

			boolean isAsic = isUri;
			if (SIGN_PARAM_ATTR != 0) {
				Log.log(MessageManager.getMessage(decodedStrings[25]));
				MemoryMonitor.printMemoryUsage();
				isAsic = signingProperties.isAsic();
			}
			if (isAsic) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ckMSCCertificateChain.encode(out);
				byte[] resultbytes = out.toByteArray();
				SignatureFileWriter.write(resultbytes, SignatureType.PKCS7, inputData.getInputURI(), outputData.getURI());
				if (SIGN_PARAM_ATTR == 0) {
					OutputStream stream = outputData.toStream();
					ckMSCCertificateChain.encode(stream);
					stream.close();
				}
			} else {
				OutputStream out = outputData.toStream();
				ckMSCCertificateChain.encode(out);
				out.close();
			}
			if (SIGN_PARAM_ATTR == 0 || outputData.isServerStorage()) {
				DataWriter.writeData(outputData.getURI(), outputData.toBytes());
			}
			MemoryMonitor.printMemoryUsage();
			String info = MessageFormat.format(MessageManager.getMessage(decodedStrings[35]), CommonUtils.uriToDisplay(outputData.getURI()));

			Log.log(info);
			if (SIGN_PARAM_ATTR == 0) {
				ckMSCCertificateChain.encode(outputData.toStream());
			}
		} else {
			ckMSCCertificateChain.encode(outputData.toStream());
		}

		MemoryMonitor.printMemoryUsage();
		finishStep(2);

		SigningResultWrapper signingResult_ = this.signingResult;
		if (SIGN_PARAM_ATTR != 0 && signingResult_ == null) {
			return;
		} else {
			signingResult_ = this.signingResult;
		}
		signingResult_.setAttributes(ASN1Utils.extractAttributes(signerInfo.getAuthenticatedAttributes(), signerInfo));
	}



	/**
	 * Signs file with given pathname using given properties.
	 * @param in
	 *            Pathname of file to sign.
	 * @param out Pathname of destionation of the signature.
	 * @param props
	 *            Properties storing signing info.
	 * @throws PasswordException
	 *             When the private key password cannot be obtained.
	 * @throws Exception
	 *             When reading, signing or writing fails.
	 */
	public void signFileWithProperties (URI in, URI out, SigningProperties props)
		throws PasswordException, Exception {


		this.signingProperties = props;

		Log.log(MessageManager.getMessage(decodedStrings[22]));
		signFile(in, out);
		Log.log(MessageManager.getMessage(decodedStrings[36]));
	}


	/**
	 * Signs input data and save with given name using given properties.
	 *
	 * @param inputData
	 * @param outputData
	 * @param props
	 *            Properties storing signing info.
	 *
	 * @throws PasswordException
	 *             When the private key password cannot be obtained.
	 * @throws Exception
	 *             When reading, signing or writing fails.
	 */
	public void signInputWithProperties (InputData inputData, OutputData outputData, SigningProperties props) throws PasswordException, Exception {
		this.signingProperties = props;
		final int SIGN_PARAM_ATTR = getModeMask();

		Log.log(MessageManager.getMessage(decodedStrings[6]));
		String signatureName = inputData.getFileName();
		String message = signatureName;
		if (SIGN_PARAM_ATTR != 0) {
			if (signatureName == null) {
				signatureName = decodedStrings[38];
			}

			signInput(inputData, signatureName, outputData);

			message = MessageManager.getMessage(decodedStrings[14]);
		}

		Log.log(message);
	}



	/**
	 * Returns the signature algorithm identifier matching the signer's key and
	 * the digest algorithm of given properties.
	 * @param properties Signing properties
	 * @return Signature algorithm identifier or null when none matches.
	 */
	AlgorithmIdentifier getDigestAlgorithmIdentifier (SigningProperties properties) {
		final int SIGN_PARAM_ATTR = getModeMask();

		boolean isEC = false;

		if (SIGN_PARAM_ATTR != 0) {
			String keyAlgorithm = properties.getKeyCertInfo().getCertDecoded().getInfo().getSubjectPublicKeyInfo().getAlgorithmIdentifier().getOID().toDottedString();
			if (keyAlgorithm.equalsIgnoreCase(decodedStrings[11])) {
				isEC = true;
			}
		}

		if (isEC) {
			if (properties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA1) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[10]), new NULL());
			}

			if (properties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA256) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[29]), new NULL());
			}

			if (properties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA384) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[34]), new NULL());
			}

			if (properties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA512) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[17]), new NULL());
			}

			return null;
		} else {
			if (SIGN_PARAM_ATTR != 0)
			if (properties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA1) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[24]), new NULL());
			}

			if (SIGN_PARAM_ATTR != 0)
			if (properties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA256) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[19]), new NULL());
			}

			if (SIGN_PARAM_ATTR != 0)
			if (properties.getDigestAlgorithm() == SupportedDigestAlgorithm.SHA384) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[37]), new NULL());
			}

			if (properties.getDigestAlgorithm() == (SIGN_PARAM_ATTR != 0 ? SupportedDigestAlgorithm.SHA512 : SupportedDigestAlgorithm.SHA1)) {
				return new AlgorithmIdentifier(new OBJECT_IDENTIFIER(decodedStrings[20]), new NULL());
			}

		}
		return null;
	}

	/**
	 * Adds the time stamp and the validation data required by the signature type
	 * to the signature.
	 * @param data
	 *            SignedData structure of the signature.
	 * @param signerInfo
	 *            SignerInfo of the signature.
	 * @return the SignedData of the signature, with the validation data added.
	 */
	public SignedData verifySignature (SignedData data, SignerInfo signerInfo)
		throws X509CodedException, X509ErrorException, PasswordException, InvalidBERException, CryptoException {

		final int SIGN_PARAM_ATTR = getModeMask();

		Log.log(MessageManager.getMessage(decodedStrings[8]));
			SignatureType signatureType = signingProperties.getSignatureType();
			if (SIGN_PARAM_ATTR == 0) {
				return data;
			}
			if (signatureType.isParentThan(SignatureType.PKCS7)) {
				VerifyingProperties verifyingProperties = new VerifyingProperties();
				verifyingProperties.setLocalStore(signingProperties.getLocalStore());
				verifyingProperties.setVerifyingDate(new GregorianCalendar().getTime());
				CertVerifier certVerifier = new CertVerifier(verifyingProperties, signingProperties.getPublicProvider(), verifyingProperties.getVerifyingDate(), null);
				addTimeStamp(signerInfo, certVerifier);
				if (signatureType.isParentThan(SignatureType.PKCS7_T) && !signatureType.isPADES()) {
					certVerifier.verifyCertificate(signingProperties.getKeyCertInfo().getCertDecoded(), true, 1, null);
					if (signatureType == SignatureType.PKCS7_C) {
						addValidationInfo(signerInfo, certVerifier);
					}
					if (signatureType.isParentThan(SignatureType.PKCS7_C)) {
						data = addCertificatesAndCrls(data, signerInfo, certVerifier);
					}
				}
			}
			Log.log(MessageManager.getMessage(decodedStrings[21]));
			return data;
	}



	/**
	 * Sets the variable that means that some checks, decisions, doing or not
	 * should be performed, depends on value of the variable.
	 * @param mode
	 *            int describing the mode of doing or not of some parts of code
	 *            inside the functions of this class.
	 */
	public static void setMode (int mode) {
		Pkcs7Signer.mode = mode;
	}

	/**
	 * Returns the variable that means that some checks, decisions, doing or not
	 * should be performed, depends on value of the variable.
	 * @return int describing the mode of doing or not of some parts of code
	 *         inside the functions of this class.
	 */
	public static int getMode () {
		return mode;
	}

	/**
	 * Returns mask needed for blocking / unblocking pieces of code.
 	 * The masks value is 32 if mode == 0. Otherwise mask value is 0.
	 * @return value of mask.
	 */
	public static int getModeMask () {
		if (getMode() == 0) {
			return 32;
		}
		return 0;
	}

	private static final String[] decodedStrings;

	private static String[] decodeStrings() {
		String[] decodedStrings = new String[40] ;
		int index =0;
		String encoded = "";
		int encodedLength= "".length();
		char chunkLength='\24';
		setMode(0);
		int position=-1, key=75;
		position++;
		String chunk = encoded.substring(position,position+chunkLength);
		int stage=-1;
		while (true) {
			char chars[] = chunk.toCharArray();
			int k = 0;
			do {
				int salt;
				switch (k % 7) {
					case 0: salt=21; break;
					case 1: salt=99; break;
					case 2: salt=73; break;
					case 3: salt=46; break;
					case 4: salt=127; break;
					case 5: salt=89; break;
					default: salt=29; break;
				}
				chars[k]=(char) (chars[k] ^(key ^salt));
				k++;
			} while (k < chars.length);
			
			String decoded = new String(chars).intern();
			decodedStrings[index++]=decoded;
			position+=chunkLength;
			if (stage == 0) {
				if (position >= encodedLength) {
					break;
				}
				chunkLength=encoded.charAt(position);
			} else {
				if (position < encodedLength) {
					chunkLength=encoded.charAt(position);
					key=75;
					position++;
					chunk = encoded.substring(position,position+chunkLength);
					continue;
				}
				encoded = "";
				encodedLength= "".length();
				chunkLength='\13';
				position=-1;
			}
			key=87;
			position++;
			chunk = encoded.substring(position,position+chunkLength);
			stage=0;
		}
		
		return decodedStrings;
	}
	static {
		decodedStrings = decodeStrings();
	}


}
