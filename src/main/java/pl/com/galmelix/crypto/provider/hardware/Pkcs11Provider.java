/*
 * Reads every slot of the PKCS#11 module when open() runs: each slot becomes a TokenDescription,
 * and a session on it lists the private keys, public keys and X.509 certificates, keeping a
 * KeyCertInfo only for certificates whose CKA_ID matches a key. Signing, decryption, key
 * generation and certificate requests all go through loginSession, which logs the thread's session
 * in with a PIN from the PasswordContainer, and then privateKey, which finds and caches the key
 * handle in the KeyCertInfo. The state-changing methods are synchronized and share the token,
 * slot, key-id and certificate collections, which open() fills and close() empties. findKey opens
 * the module itself when it is closed; the other operations rely on an earlier open().
 */
package pl.com.galmelix.crypto.provider.hardware;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.pkcs10.CertificationRequestInfo;
import org.mozilla.jss.pkix.primitive.SubjectPublicKeyInfo;
import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.PKCS11Constants;
import org.xipki.pkcs11.wrapper.PKCS11KeyPair;
import org.xipki.pkcs11.wrapper.Session;
import org.xipki.pkcs11.wrapper.Slot;
import org.xipki.pkcs11.wrapper.SlotInfo;
import org.xipki.pkcs11.wrapper.TokenInfo;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.GeneratedKey;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.crypto.provider.toolkit.CertificateObject;
import pl.com.galmelix.crypto.provider.toolkit.PrivateKeyObject;
import pl.com.galmelix.crypto.provider.toolkit.SessionState;
import pl.com.galmelix.crypto.provider.toolkit.SlotState;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;
import pl.com.galmelix.crypto.provider.toolkit.TokenExporter;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.x509.X509Helper;

/**
 * Private key provider of a PKCS#11 module (the library of a smart card or token). It lists
 * the certificates of the tokens that have a key with the same identifier (CKA_ID), signs and
 * decrypts with RSA keys (PKCS#1 v1.5) and generates keys with certificate requests on the
 * token. The PIN of a token is taken from the PasswordContainer.
 */
public class Pkcs11Provider extends HardwareSession2 implements IPrivateProvider {

	/**
	 * Size of the single C_FindObjects call per object class in readObjects, so at most 1024
	 * private keys, public keys and certificates per token are listed.
	 */
	private static final int MAX_OBJECTS = 1024;

	/**
	 * Descriptions in the order module.getSlots() returns them; checkDevice uses only the first
	 * one.
	 */
	private final List<TokenDescription> tokens = new ArrayList<TokenDescription>();
	/**
	 * Slot by slot id, used by loginSession to get the session for a KeyCertInfo.
	 */
	private final Map<Long, Slot> slots = new HashMap<Long, Slot>();
	// slot id -> identifiers (hex) of the keys on the token
	private final Map<Long, Set<String>> keyIds = new HashMap<Long, Set<String>>();
	/**
	 * Only certificates whose CKA_ID matches a key on the same token; getKeyCertList hands out
	 * this list itself.
	 */
	private final List<KeyCertInfo> keyCertList = new ArrayList<KeyCertInfo>();
	/**
	 * When true, usePrivateKey closes the current thread's session after each signature or
	 * decryption.
	 */
	private boolean closeSessionMode = false;

	/**
	 * @param libraryPath path of the PKCS#11 library
	 */
	public Pkcs11Provider(String libraryPath) {
		super(libraryPath);
	}

	@Override
	public synchronized void open() throws ProviderException {
		// The module is opened before the collections are cleared and rebuilt, so a repeated
		// open() does not duplicate entries; an exception part way leaves the entries of the slots
		// already read.
		module.open();
		tokens.clear();
		slots.clear();
		keyIds.clear();
		keyCertList.clear();
		try {
			for (Slot slot : module.getSlots()) {
				slots.put(slot.getSlotID(), slot);
				TokenDescription token = readToken(slot);
				tokens.add(token);
				readObjects(slot, token);
			}
		} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
			// Wrapper exceptions go through HardwareModule, low-level PKCS11Exception is wrapped
			// whole, and BER errors keep only their message.
			throw HardwareModule.toProviderException(e);
		} catch (PKCS11Exception e) {
			throw new ProviderException(e);
		} catch (InvalidBERException e) {
			throw new ProviderException(e.getMessage());
		}
	}

	private TokenDescription readToken(Slot slot) throws org.xipki.pkcs11.wrapper.PKCS11Exception, PKCS11Exception {
		SlotInfo slotInfo = slot.getSlotInfo();
		TokenInfo tokenInfo = slot.getToken().getTokenInfo();
		TokenDescription token = new TokenDescription();
		token.setTokenHandle(slot.getSlotID());
		token.setPrivateProvider(this);
		token.setSlotDescription(slotInfo.getSlotDescription());
		token.setSlotManufacturer(slotInfo.getManufacturerID());
		// The raw slot flags come from the low-level C_GetSlotInfo call; together with the token
		// flags they form the SlotState string that checkDevice exports.
		token.setSlotFlags(module.getPKCS11().C_GetSlotInfo(slot.getSlotID()).flags);
		token.setTokenPresent(slotInfo.isTokenPresent());
		token.setRemovableDevice(slotInfo.isRemovableDevice());
		token.setHardwareToken(slotInfo.isHwSlot());
		token.setTokenLabel(tokenInfo.getLabel());
		token.setModuleSerialNumber(tokenInfo.getSerialNumber());
		token.setHardwareVersion(tokenInfo.getHardwareVersion().toString());
		token.setFirmwareVersion(tokenInfo.getFirmwareVersion().toString());
		token.setTokenFlags(tokenInfo.getFlags());
		token.setWriteProtected(tokenInfo.hasFlagBit(PKCS11Constants.CKF_WRITE_PROTECTED));
		token.setLoginRequired(tokenInfo.isLoginRequired());
		token.setUserPinInitialized(tokenInfo.hasFlagBit(PKCS11Constants.CKF_USER_PIN_INITIALIZED));
		token.setProtectedAuthPath(tokenInfo.isProtectedAuthenticationPath());
		token.setTokenInitialized(tokenInfo.isTokenInitialized());
		token.setUserPinCountLow(tokenInfo.hasFlagBit(PKCS11Constants.CKF_USER_PIN_COUNT_LOW));
		token.setUserPinFinalTry(tokenInfo.hasFlagBit(PKCS11Constants.CKF_USER_PIN_FINAL_TRY));
		token.setUserPinLocked(tokenInfo.hasFlagBit(PKCS11Constants.CKF_USER_PIN_LOCKED));
		token.setUserPinToBeChanged(tokenInfo.hasFlagBit(PKCS11Constants.CKF_USER_PIN_TO_BE_CHANGED));
		token.setSoPinCountLow(tokenInfo.hasFlagBit(PKCS11Constants.CKF_SO_PIN_COUNT_LOW));
		token.setSoPinFinalTry(tokenInfo.hasFlagBit(PKCS11Constants.CKF_SO_PIN_FINAL_TRY));
		token.setSoPinLocked(tokenInfo.hasFlagBit(PKCS11Constants.CKF_SO_PIN_LOCKED));
		token.setSoPinToBeChanged(tokenInfo.hasFlagBit(PKCS11Constants.CKF_SO_PIN_TO_BE_CHANGED));
		token.setMaxPinLen(tokenInfo.getMaxPinLen());
		token.setMinPinLen(tokenInfo.getMinPinLen());
		token.setTotalPublicMemory(tokenInfo.getTotalPublicMemory());
		token.setTotalFreePublicMemory(tokenInfo.getFreePublicMemory());
		token.setTotalPrivateMemory(tokenInfo.getTotalPrivateMemory());
		token.setTotalFreePrivateMemory(tokenInfo.getFreePrivateMemory());
		token.setSessionCount(tokenInfo.getSessionCount());
		token.setMaxSessionCount(tokenInfo.getMaxSessionCount());
		token.setRwSessionCount(tokenInfo.getRwSessionCount());
		token.setMaxRWSessionCount(tokenInfo.getMaxRwSessionCount());
		return token;
	}

	// Keys and certificates visible without login; a certificate is listed when a private or
	// public key with its identifier is on the token.
	private void readObjects(Slot slot, TokenDescription token)
			throws org.xipki.pkcs11.wrapper.PKCS11Exception, PKCS11Exception, InvalidBERException, ProviderException {
		// The session handle and its read-write mode are recorded on the token description.
		Session session = getSession(slot);
		token.setSession(session.getSessionHandle());
		token.setRwSession(session.isRwSession());
		Set<String> ids = new HashSet<String>();
		// Identifiers are kept as hex strings because Java arrays compare by identity, so byte[]
		// values could not be matched in a HashSet.
		for (long handle : findObjects(session.getSessionHandle(), AttributeVector.newPrivateKey(), MAX_OBJECTS)) {
			AttributeVector values = session.getAttrValues(handle, PKCS11Constants.CKA_ID, PKCS11Constants.CKA_LABEL);
			PrivateKeyObject key = new PrivateKeyObject();
			key.setHandle(handle);
			key.setLabel(values.label());
			key.setValue(ByteArrayUtil.toHexString(values.id()));
			token.addPrivateKey(key);
			ids.add(key.getValue());
		}
		// Public key identifiers are added to the same set, so keyIds and the certificate filter
		// below also accept an identifier that only a public key has.
		for (long handle : findObjects(session.getSessionHandle(), AttributeVector.newPublicKey(), MAX_OBJECTS)) {
			ids.add(ByteArrayUtil.toHexString(session.getAttrValues(handle, PKCS11Constants.CKA_ID).id()));
		}
		// hasPrivateKey reads this set later without touching the token.
		keyIds.put(slot.getSlotID(), ids);
		for (long handle : findObjects(session.getSessionHandle(), AttributeVector.newX509Certificate(), MAX_OBJECTS)) {
			AttributeVector values = session.getAttrValues(handle, PKCS11Constants.CKA_ID, PKCS11Constants.CKA_LABEL,
					PKCS11Constants.CKA_VALUE);
			// A certificate without CKA_ID, or whose identifier no key on this token has, is left
			// out of keyCertList and of the token's objects.
			if (values.id() == null || !ids.contains(ByteArrayUtil.toHexString(values.id()))) {
				continue;
			}
			KeyCertInfo info = new KeyCertInfo();
			// CKA_VALUE holds the encoded certificate; the token label doubles as the slot name.
			info.setCert(values.value());
			info.setCertID(values.id());
			info.setSlotID(slot.getSlotID());
			info.setSlotName(token.getTokenLabel());
			info.setModuleSerialNumber(token.getModuleSerialNumber());
			info.setPrivateProvider(this);
			keyCertList.add(info);
			CertificateObject certificate = new CertificateObject();
			certificate.setHandle(handle);
			certificate.setLabel(values.label());
			certificate.setValue(ByteArrayUtil.toHexString(values.id()));
			certificate.setKeyCertInfo(info);
			token.getObjects().add(certificate);
		}
	}

	/**
	 * Linear search over the tokens read by open(); returns null for a slot id that open() did not
	 * see.
	 */
	private TokenDescription findToken(long slotId) {
		for (TokenDescription token : tokens) {
			if (token.getTokenHandle() == slotId) {
				return token;
			}
		}
		return null;
	}

	/**
	 * Returns the session of the current thread with the token of the key, logged in as
	 * the user.
	 */
	private Session loginSession(KeyCertInfo info, PasswordContainer passwordContainer)
			throws org.xipki.pkcs11.wrapper.PKCS11Exception, PasswordException {
		Session session = getSession(slots.get(info.getSlotID()));
		TokenDescription token = findToken(info.getSlotID());
		// Stays false for the first prompt and becomes true after a wrong PIN, so the handler
		// behind the PasswordContainer can tell the user.
		boolean retry = false;
		// The loop ends only through the logged-in state check or an exception, for example: wrong
		// PIN gives CKR_PIN_INCORRECT, retry becomes true, the next pass asks again, the correct
		// PIN logs in, and the following pass sees a user state and breaks.
		while (token.isLoginRequired()) {
			// fromCode indexes the enum by the CKS_* code, so code 3 maps to RW_USER_FUNCTIONS;
			// the state is checked first so an already logged-in session is not logged in again.
			SessionState state = SessionState.fromCode(session.getSessionInfo().getState());
			token.setSessionState(state);
			if (state == SessionState.RO_USER_FUNCTIONS || state == SessionState.RW_USER_FUNCTIONS) {
				break;
			}
			// a token with a PIN pad takes the PIN itself
			char[] pin = token.isProtectedAuthPath() ? null : passwordContainer.getPassword(token, retry);
			try {
				session.login(PKCS11Constants.CKU_USER, pin);
			} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
				// Only a wrong PIN is retried; any other login error, such as a locked PIN, is
				// thrown to the caller.
				if (e.getErrorCode() != PKCS11Constants.CKR_PIN_INCORRECT) {
					throw e;
				}
				// Invalidates the stored password so the next getPassword call has to obtain a new
				// one.
				passwordContainer.setPasswordValidity(token, null, 0);
				retry = true;
			}
		}
		return session;
	}

	/**
	 * The handle is cached in the KeyCertInfo; a negative value means not yet found, and since
	 * findObjectHandle returns -1 when no key matches, the lookup is repeated on the next call.
	 */
	private long privateKey(Session session, KeyCertInfo info) throws PKCS11Exception {
		if (info.getSignatureKey() < 0) {
			info.setSignatureKey(findObjectHandle(session.getSessionHandle(), info.getCertID()));
		}
		return info.getSignatureKey();
	}

	/**
	 * Builds a certificate request (PKCS#10) for the public key with the subject of the
	 * certificate, signed (SHA-1) with the private key on the token.
	 */
	byte[] createRequest(Session session, long privateKey, SubjectPublicKeyInfo publicKeyInfo, KeyCertInfo info)
			throws org.xipki.pkcs11.wrapper.PKCS11Exception, GeneralSecurityException {
		// The request carries the subject of the existing certificate together with the given
		// public key.
		CertificationRequestInfo requestInfo = X509Helper.createCertificateWithExtensions(publicKeyInfo,
				info.getCertDecoded().getInfo().getSubject(), null);
		// CKM_RSA_PKCS only pads and does not hash, so the SHA-1 digest of the encoded request
		// info is computed here and wrapped in a DigestInfo before signing.
		byte[] hash = MessageDigest.getInstance(SupportedDigestAlgorithm.SHA1.toString())
				.digest(ASN1Util.encode(requestInfo));
		byte[] signature = sign(session, privateKey, ASN1Utils.encodeDigestInfo(hash, SupportedDigestAlgorithm.SHA1));
		return ASN1Util.encode(X509Helper.createExtension(requestInfo, signature));
	}

	@Override
	public synchronized byte[] signData(byte[] data, SupportedDigestAlgorithm digestAlgorithm, KeyCertInfo info,
			PasswordContainer passwordContainer) throws ProviderException, PasswordException {
		// The data must already be a digest of digestAlgorithm, for example 32 bytes for SHA-256,
		// because usePrivateKey only wraps it in a DigestInfo.
		return usePrivateKey(data, digestAlgorithm, true, info, passwordContainer);
	}

	@Override
	public synchronized byte[] decryptKey(byte[] symmetricKey, KeyCertInfo info, PasswordContainer passwordContainer)
			throws ProviderException, PasswordException {
		// No digest algorithm is needed, as the decryption path never builds a DigestInfo.
		return usePrivateKey(symmetricKey, null, false, info, passwordContainer);
	}

	/**
	 * Signs the digest (sign) or decrypts the data with the private key of the certificate in a logged-in session.
	 */
	private byte[] usePrivateKey(byte[] data, SupportedDigestAlgorithm digestAlgorithm, boolean sign, KeyCertInfo info,
			PasswordContainer passwordContainer) throws ProviderException, PasswordException {
		try {
			// Login comes first, since the private key is only visible to a logged-in session.
			Session session = loginSession(info, passwordContainer);
			long privateKey = privateKey(session, info);
			return sign ? sign(session, privateKey, ASN1Utils.encodeDigestInfo(data, digestAlgorithm))
					: decrypt(session, privateKey, data);
		} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
			throw HardwareModule.toProviderException(e);
		} catch (PKCS11Exception e) {
			throw new ProviderException(e);
		} finally {
			// Runs on success and failure alike; with the mode off the thread's session stays open
			// and logged in for the next call.
			if (closeSessionMode) {
				closeSession(Thread.currentThread().getId());
			}
		}
	}

	/**
	 * Generates a new key pair on the token of the certificate and returns a certificate
	 * request for it with the subject of the certificate.
	 */
	@Override
	public synchronized GeneratedKey generateKey(KeyCertInfo info, PasswordContainer passwordContainer)
			throws ProviderException, PasswordException {
		GeneratedKey generatedKey = new GeneratedKey();
		// A random 20-byte CKA_ID names the new key pair on the token.
		byte[] id = new byte[20];
		new SecureRandom().nextBytes(id);
		try {
			Session session = loginSession(info, passwordContainer);
			// The pair is labelled with the certificate's common name.
			PKCS11KeyPair keyPair = generateKeyPair(session, id, info.getCommonName());
			// The new public key is read back from the token to build the SubjectPublicKeyInfo,
			// and the request is then signed with the new private key.
			SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(readPublicKey(session, keyPair.getPublicKey()));
			generatedKey.setBytes(createRequest(session, keyPair.getPrivateKey(), publicKeyInfo, info));
		} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
			throw HardwareModule.toProviderException(e);
		} catch (InvalidBERException | IOException e) {
			throw new ProviderException(e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new ProviderException(e.getMessage());
		}
		return generatedKey;
	}

	/**
	 * Returns a certificate request for the key of the certificate.
	 */
	@Override
	public synchronized GeneratedKey createCertRequest(KeyCertInfo info, PasswordContainer passwordContainer)
			throws ProviderException, PasswordException {
		GeneratedKey generatedKey = new GeneratedKey();
		try {
			Session session = loginSession(info, passwordContainer);
			// The public key comes from the existing certificate, so the request is for the key
			// already on the token.
			generatedKey.setBytes(createRequest(session, privateKey(session, info),
					info.getCertDecoded().getInfo().getSubjectPublicKeyInfo(), info));
		} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
			throw HardwareModule.toProviderException(e);
		} catch (PKCS11Exception e) {
			throw new ProviderException(e);
		} catch (GeneralSecurityException e) {
			throw new ProviderException(e.getMessage());
		}
		return generatedKey;
	}

	/**
	 * Finds the key of the certificate on the tokens of this module and binds the
	 * certificate to it (status 2 when there is none).
	 * 
	 * @param info certificate
	 * @param passwordContainer PIN of the token
	 * @return key identifier (CKA_ID)
	 */
	public synchronized GeneratedKey findKey(KeyCertInfo info, PasswordContainer passwordContainer)
			throws ProviderException, PasswordException, PKCS11Exception {
		GeneratedKey generatedKey = new GeneratedKey();
		// Opening here rebuilds keyCertList, which the search below depends on.
		if (!module.isOpen()) {
			open();
		}
		try {
			// The first entry that equals info and whose key is found on its token wins; entries
			// without a key are skipped.
			for (KeyCertInfo tokenInfo : keyCertList) {
				if (!tokenInfo.equals(info)) {
					continue;
				}
				Session session = loginSession(tokenInfo, passwordContainer);
				long handle = findObjectHandle(session.getSessionHandle(), tokenInfo.getCertID());
				if (handle < 0) {
					continue;
				}
				// The caller's info takes over the token data, the key handle and this provider,
				// so later signing skips the lookup.
				info.updateTokenInfo(tokenInfo, true);
				info.setSignatureKey(handle);
				info.setPrivateProvider(this);
				generatedKey.setBytes(tokenInfo.getCertID());
				return generatedKey;
			}
		} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
			// Mapped to the low-level exception type this method declares.
			throw HardwareModule.toPKCS11Exception(e);
		}
		// Status 2 reports that no token of the module has a key for the certificate.
		generatedKey.setStatus(2);
		return generatedKey;
	}

	@Override
	public synchronized void close() throws ProviderException {
		// Sessions are closed before the module that owns them.
		closeAllSessions();
		module.close();
		tokens.clear();
		slots.clear();
		keyIds.clear();
		keyCertList.clear();
	}

	@Override
	public synchronized List<KeyCertInfo> getKeyCertList() {
		// The live list is returned, so a later open() or close() clears what the caller holds.
		return keyCertList;
	}

	@Override
	public boolean isHardware() {
		return true;
	}

	@Override
	public synchronized boolean hasPrivateKey(KeyCertInfo info) {
		// False when the slot was not read, the certificate has no identifier, or no key on that
		// token has it.
		Set<String> ids = keyIds.get(info.getSlotID());
		return ids != null && info.getCertID() != null && ids.contains(ByteArrayUtil.toHexString(info.getCertID()));
	}

	@Override
	public synchronized boolean isCardInReader() throws ProviderException {
		if (!module.isOpen()) {
			return false;
		}
		try {
			// True when module.getSlots() returns at least one slot; a closed module gives false
			// without asking it.
			return module.getSlots().length > 0;
		} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
			throw HardwareModule.toProviderException(e);
		}
	}

	/**
	 * Returns the description of the first token for the XML export, with its private keys
	 * and their certificates.
	 */
	@Override
	public synchronized TokenExporter checkDevice() {
		// Only the first token is exported and its slot index is always 1.
		if (tokens.isEmpty()) {
			return null;
		}
		TokenDescription token = tokens.get(0);
		TokenExporter exporter = new TokenExporter();
		exporter.setModuleName(getLibraryName());
		exporter.setSerialNumber(token.getModuleSerialNumber());
		exporter.setTokenLabel(token.getTokenLabel());
		exporter.setSlotDescription(token.getSlotDescription());
		exporter.setTokenInfo(new SlotState(token.getSlotFlags(), token.getTokenFlags()));
		exporter.setSlotIndex(1);
		// TreeMaps keyed by key handle keep the keys in ascending handle order.
		TreeMap<Long, String> labels = new TreeMap<Long, String>();
		TreeMap<Long, List<KeyCertInfo>> certificates = new TreeMap<Long, List<KeyCertInfo>>();
		for (PrivateKeyObject key : token.getPrivateKeys()) {
			List<KeyCertInfo> keyCertificates = new ArrayList<KeyCertInfo>();
			for (KeyCertInfo info : keyCertList) {
				// Certificates are matched by slot and by the hex identifier that readObjects
				// stored as the key's value.
				if (info.getSlotID() == token.getTokenHandle()
						&& ByteArrayUtil.toHexString(info.getCertID()).equals(key.getValue())) {
					keyCertificates.add(info);
				}
			}
			labels.put(key.getHandle(), key.getLabel());
			certificates.put(key.getHandle(), keyCertificates);
		}
		exporter.setLabelsByKeyId(labels);
		exporter.setCertificatesByKeyId(certificates);
		return exporter;
	}

	@Override
	public String getLibraryName() {
		return module.getLibraryPath();
	}

	@Override
	public boolean isCloseSessionMode() {
		return closeSessionMode;
	}

	@Override
	public void setCloseSessionMode(boolean closeSessionMode) {
		this.closeSessionMode = closeSessionMode;
	}
}
