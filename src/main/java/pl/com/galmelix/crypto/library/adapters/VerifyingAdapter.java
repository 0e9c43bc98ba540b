package pl.com.galmelix.crypto.library.adapters;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;

import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.Attribute;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.common.utils.PdfSignatureHandler;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;
import pl.com.galmelix.x509.CertVerifier;
import pl.com.galmelix.x509.signing.SignatureVerifier;
import pl.com.galmelix.x509.signing.SignedPdfVerifier;

/**
 * Verifies a signature that {@link SignatureHelper} read, and is the base of the verifiers:
 * it holds the verifying properties, the result, the public provider and the password
 * container of the time-stamp client, and the error the verifier found.
 */
public class VerifyingAdapter extends BaseAdapter {
	/** Error code of a signature value or digest that does not match. */
	private static final int ERROR_SIGNATURE = 1009;

	/** Error code of a signature the adapter could not read or check. */
	private static final int ERROR_OTHER = 2999;

	/**
	 * The XML-DSig namespace, used to find ds:Signature and ds:X509Certificate.
	 */
	private static final String XMLDSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

	protected VerifyingProperties properties;

	protected VerifyingResultWrapper result;

	/**
	 * If a verifier reports false without setting these, the failure carries an empty message and
	 * code -1.
	 */
	protected String errorMessage = "";

	protected int errorCode = -1;

	protected IPublicProvider verificationContext;

	protected PasswordContainer timeStampContext;

	private CertificateInfoWrapperFactory wrapperFactory;

	public VerifyingAdapter() {
		this(null, null);
	}

	/**
	 * @param properties the verifying properties, or null to pass them to
	 * {@link #verifySignature(SignatureWrapper, VerifyingProperties)}
	 * @param passwordContainer unlocks the key that signs time-stamp requests, or null
	 */
	public VerifyingAdapter(VerifyingProperties properties, PasswordContainer passwordContainer) {
		this.properties = properties;
		this.timeStampContext = passwordContainer;
	}

	public void setPublicProvider(IPublicProvider publicProvider) {
		this.verificationContext = publicProvider;
	}

	/**
	 * @param factory makes the wrappers of the certificates of the certification path
	 */
	public void setWrapperFactory(CertificateInfoWrapperFactory factory) {
		this.wrapperFactory = factory;
	}

	/**
	 * These three calls need verificationContext to be set. verifySignature makes sure it is, both
	 * for itself and for the verifiers it hands the check to.
	 */
	protected byte[] hashMessage(byte[] data, SupportedDigestAlgorithm algorithm) throws ProviderException {
		return verificationContext.hashMessage(data, algorithm);
	}

	protected boolean verifySignature(byte[] signedData, byte[] signature, SupportedSignatureAlgorithm signatureAlgorithm,
			Certificate certificate, SupportedDigestAlgorithm digestAlgorithm) throws ProviderException {
		return verificationContext.verifySignature(signedData, signature, signatureAlgorithm, certificate, digestAlgorithm);
	}

	protected Signature initVerifySignature(Certificate certificate, SupportedSignatureAlgorithm signatureAlgorithm)
			throws ProviderException {
		return verificationContext.initVerifySignature(certificate, signatureAlgorithm);
	}

	/**
	 * Verifies the signature: CMS signers (and their counter-signers) and PDF signatures
	 * through the verifiers of {@code x509.signing}, XML signatures with the JDK's XML-DSig
	 * validation and the certificate check of {@link CertVerifier}.
	 *
	 * @param signature a signature as {@link SignatureHelper} read it
	 * @param verifyingProperties what to verify against; null for the adapter's own
	 * @return the result; it holds the error when the signature is not valid
	 */
	public VerifyingResultWrapper verifySignature(SignatureWrapper signature, VerifyingProperties verifyingProperties) {
		// Properties passed in take precedence over the adapter's own. If both are null, the NPE
		// below is caught and turned into an ERROR_OTHER failure. The signature itself must not be
		// null.
		VerifyingProperties used = verifyingProperties != null ? verifyingProperties : this.properties;
		VerifyingResultWrapper verifyingResult = new VerifyingResultWrapper();
		verifyingResult.setSignatureType(signature.getSignatureType());
		VerifyingAdapter verifier = null;
		boolean valid;
		boolean referencesAdded = false;
		try {
			// References are borrowed from the signature only when the properties have none. The
			// finally block clears them again, so the caller's properties come back empty.
			if (used.getReferenceWrappers().isEmpty()) {
				referencesAdded = true;
				for (ReferenceWrapper reference : signature.getReferenceWrappers()) {
					used.getReferenceWrappers().add(reference);
				}
			}
			// The provider is created once and kept, and share hands the same one to the
			// verifiers.
			if (this.verificationContext == null) {
				setPublicProvider(new PublicProvider());
			}
			if (signature.isXMLDSIG() || signature.isXAdES()) {
				// XML is checked by this adapter itself, which overwrites its properties and
				// result fields. These keep the values of the last call.
				verifier = this;
				this.properties = used;
				this.result = verifyingResult;
				valid = verifyXml(signature);
			} else if (signature.isPAdES()) {
				// The file is preferred when it is present; otherwise the buffer is used.
				PdfSignatureHandler handler = signature.getSignatureFile() != null
						? new PdfSignatureHandler(signature.getSignatureFile())
						: new PdfSignatureHandler(signature.getSignatureBuffer());
				try {
					SignedPdfVerifier pdfVerifier = new SignedPdfVerifier();
					verifier = share(pdfVerifier, used, verifyingResult);
					String field = signature.getSignatureElement();
					// For PAdES the signature element is the field name. Only the first SignerInfo
					// in that field's contents is verified.
					SignerInfo signerInfo = SignatureHelper.getSignerInfos(handler.getSignatureContents(field))[0];
					valid = pdfVerifier.verify(signerInfo, field, handler);
				} finally {
					// The PDF resources are released even when verification throws.
					handler.closeResources();
				}
			} else {
				SignatureVerifier cmsVerifier = new SignatureVerifier();
				verifier = share(cmsVerifier, used, verifyingResult);
				SignerInfo signerInfo = findSigner(signature, used);
				valid = cmsVerifier.verify(signerInfo, null);
			}
		} catch (Exception e) {
			verifyingResult.setResult(VerifyingResultWrapper.RESULT_FAILURE);
			verifyingResult.setFailureMessage(e.getMessage(), ERROR_OTHER);
			return verifyingResult;
		} finally {
			if (referencesAdded) {
				used.getReferenceWrappers().clear();
			}
		}
		if (valid) {
			verifyingResult.setResult(VerifyingResultWrapper.RESULT_OK);
		} else {
			verifyingResult.setResult(VerifyingResultWrapper.RESULT_FAILURE);
			// The verifier is whichever adapter ran the check (this one for XML), so its error
			// fields describe the failure. It is never null here, because every branch assigns it
			// before verifying.
			verifyingResult.setFailureMessage(verifier.errorMessage, verifier.errorCode);
		}
		return verifyingResult;
	}

	/**
	 * Hands the properties, the result and this adapter's public provider, password container
	 * and certificate wrapper factory to the verifier.
	 */
	private VerifyingAdapter share(VerifyingAdapter verifier, VerifyingProperties verifyingProperties,
			VerifyingResultWrapper verifyingResult) {
		verifier.properties = verifyingProperties;
		verifier.result = verifyingResult;
		verifier.setPublicProvider(this.verificationContext);
		verifier.timeStampContext = this.timeStampContext;
		// When no wrapper factory was set, each verifier gets a fresh default one.
		verifier.setWrapperFactory(this.wrapperFactory != null ? this.wrapperFactory
				: new CertificateInfoWrapperFactory());
		return verifier;
	}

	/**
	 * @return the CMS signer the signature stands for; for a counter-signer, the signature
	 * value of its parent becomes the signed data
	 */
	private SignerInfo findSigner(SignatureWrapper signature, VerifyingProperties verifyingProperties)
			throws Exception {
		byte[] cms = signature.getSignatureBuffer();
		// The element is a slash-separated index path. For example, "0/2/1" means top-level signer
		// 0, then its counter-signer 2, then that signer's counter-signer 1. A non-numeric part or
		// an index out of range throws, and the caller reports that as a failure.
		String[] path = signature.getSignatureElement().split("/");
		SignerInfo signer = SignatureHelper.getSignerInfos(cms)[Integer.parseInt(path[0])];
		for (int i = 1; i < path.length; i++) {
			// Each step sets the signed data to the parent's signature value, so at the end it
			// holds the value of the direct parent. The properties keep this buffer after the
			// call.
			verifyingProperties.setSignedDataBuffer(signer.getEncryptedDigest());
			signer = SignatureHelper.getCounterSigners(signer)[Integer.parseInt(path[i])];
		}
		return signer;
	}

	/**
	 * Checks the references and the signature value of an XML signature with the key of the
	 * certificate in its KeyInfo, and then the certificate, unless only the cryptography is
	 * to be checked.
	 */
	private boolean verifyXml(SignatureWrapper signature) throws Exception {
		URI file = signature.getSignatureFile();
		byte[] data = signature.getSignatureBuffer() != null ? signature.getSignatureBuffer()
				: Files.readAllBytes(Paths.get(file));
		Document document = SignatureHelper.parseXml(data);
		// Every element's Id attribute is registered as an XML ID so that same-document references
		// like "#id" resolve. The loop therefore visits all elements, even after the signature has
		// been found.
		NodeList all = document.getElementsByTagNameNS("*", "*");
		Element element = null;
		for (int i = 0; i < all.getLength(); i++) {
			Element node = (Element) all.item(i);
			if (node.hasAttribute("Id")) {
				node.setIdAttribute("Id", true);
			}
			// The first ds:Signature is taken when no element is named; otherwise it is the one
			// whose Id equals the name.
			if (element == null && XMLDSIG_NS.equals(node.getNamespaceURI()) && "Signature".equals(node.getLocalName())
					&& (signature.getSignatureElement() == null
							|| signature.getSignatureElement().equals(node.getAttribute("Id")))) {
				element = node;
			}
		}
		if (element == null) {
			// The message is the requested Id, which is null when none was named.
			errorMessage = signature.getSignatureElement();
			errorCode = ERROR_OTHER;
			return false;
		}
		// The first X509Certificate under the signature is used. It is decoded twice: the JCA form
		// supplies the public key, and the JSS form goes into the result and CertVerifier. The
		// MIME decoder accepts the line breaks often found in this base64 text.
		Element x509 = (Element) element.getElementsByTagNameNS(XMLDSIG_NS, "X509Certificate").item(0);
		byte[] encoded = java.util.Base64.getMimeDecoder().decode(x509.getTextContent().trim());
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(encoded));
		Certificate signingCertificate = (Certificate) ASN1Util.decode(Certificate.getTemplate(), encoded);
		result.setSigningCertificate(signingCertificate);
		result.setVerifyingLocalStore(properties.getLocalStore());
		DOMValidateContext context = new DOMValidateContext(certificate.getPublicKey(), element);
		// The base URI lets relative reference URIs resolve against the signature file. Signatures
		// read from a buffer get no base URI.
		if (file != null) {
			context.setBaseURI(file.toString());
		}
		XMLSignature xmlSignature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
		startStep(3);
		// If validate throws, finishStep(3) is skipped, so listeners see the step begin but never
		// end.
		boolean valid = xmlSignature.validate(context);
		finishStep(3);
		// The message defaults to "SignatureValue". Each failing reference overwrites it, so the
		// last failing reference URI is the one reported.
		if (!valid) {
			errorCode = ERROR_SIGNATURE;
			errorMessage = "SignatureValue";
			for (Iterator<?> i = xmlSignature.getSignedInfo().getReferences().iterator(); i.hasNext();) {
				Reference reference = (Reference) i.next();
				if (!reference.validate(context)) {
					errorMessage = reference.getURI();
				}
			}
			return false;
		}
		// The verifying date is taken from the properties, or the current time when none is set.
		// It is recorded in the result and used for the certificate check.
		Date date = properties.getVerifyingDate() != null ? properties.getVerifyingDate() : new Date();
		result.setTime(date);
		if (!properties.isPerformOnlyCryptoVerification()) {
			startStep(4);
			new CertVerifier(properties, verificationContext, date, result).verifyCertificate(signingCertificate, true, 1,
					properties.getLocalStore());
			finishStep(4);
		}
		return true;
	}
}
