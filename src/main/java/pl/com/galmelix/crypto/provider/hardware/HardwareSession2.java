package pl.com.galmelix.crypto.provider.hardware;

import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import org.xipki.pkcs11.wrapper.AttributeVector;
import org.xipki.pkcs11.wrapper.KeyPairTemplate;
import org.xipki.pkcs11.wrapper.Mechanism;
import org.xipki.pkcs11.wrapper.PKCS11Constants;
import org.xipki.pkcs11.wrapper.PKCS11KeyPair;
import org.xipki.pkcs11.wrapper.Session;

/**
 * Objects on a token: found by their identifier (CKA_ID), generated and used for RSA
 * signing and decryption in a session.
 */
public abstract class HardwareSession2 extends HardwareSession {

	protected HardwareSession2(String libraryPath) {
		super(libraryPath);
	}

	/**
	 * Finds the private key with the given identifier.
	 * 
	 * @param session session handle
	 * @param id identifier (CKA_ID) of the key
	 * @return handle of the key, or -1 when the token has none
	 * @throws PKCS11Exception PKCS#11 error
	 */
	public long findObjectHandle(long session, byte[] id) throws PKCS11Exception {
		// With several keys under one identifier, the one returned is the token's first match.
		long[] found = findObjects(session, AttributeVector.newPrivateKey().id(id), 1);
		return found.length > 0 ? found[0] : -1;
	}

	/**
	 * @return handles of at most <code>max</code> objects matching the template
	 */
	long[] findObjects(long session, AttributeVector template, int max) throws PKCS11Exception {
		PKCS11 pkcs11 = module.getPKCS11();
		// Final must run even when the search fails, or the session stays in a find operation and
		// the next C_FindObjectsInit is refused.
		pkcs11.C_FindObjectsInit(session, template.toCkAttributes(), true);
		try {
			return pkcs11.C_FindObjects(session, max);
		} finally {
			pkcs11.C_FindObjectsFinal(session);
		}
	}

	/**
	 * Generates a 2048-bit RSA key pair kept on the token; the private key is private,
	 * sensitive and not extractable.
	 */
	PKCS11KeyPair generateKeyPair(Session session, byte[] id, String label)
			throws org.xipki.pkcs11.wrapper.PKCS11Exception {
		// token(true) makes the pair persist on the token after the session ends.
		KeyPairTemplate template = new KeyPairTemplate(PKCS11Constants.CKK_RSA).token(true).id(id).labels(label)
				.signVerify(true).decryptEncrypt(true);
		template.publicKey().modulusBits(2048).publicExponent(BigInteger.valueOf(65537));
		// The private key can only be used after login and its value never leaves the token.
		template.privateKey().private_(true).sensitive(true).extractable(false);
		return session.generateKeyPair(new Mechanism(PKCS11Constants.CKM_RSA_PKCS_KEY_PAIR_GEN), template);
	}

	/**
	 * Reads an RSA public key from the token.
	 */
	PublicKey readPublicKey(Session session, long publicKey)
			throws org.xipki.pkcs11.wrapper.PKCS11Exception, GeneralSecurityException {
		AttributeVector values = session.getAttrValues(publicKey, PKCS11Constants.CKA_MODULUS,
				PKCS11Constants.CKA_PUBLIC_EXPONENT);
		return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(values.modulus(), values.publicExponent()));
	}

	/**
	 * Signs the encoded DigestInfo with the private key (PKCS#1 v1.5).
	 */
	byte[] sign(Session session, long privateKey, byte[] digestInfo) throws org.xipki.pkcs11.wrapper.PKCS11Exception {
		// CKM_RSA_PKCS does no hashing, so the caller passes the DigestInfo already encoded with
		// the hash inside.
		return session.signSingle(new Mechanism(PKCS11Constants.CKM_RSA_PKCS), privateKey, digestInfo);
	}

	/**
	 * Decrypts data encrypted for the private key (PKCS#1 v1.5).
	 */
	byte[] decrypt(Session session, long privateKey, byte[] data) throws org.xipki.pkcs11.wrapper.PKCS11Exception {
		return session.decryptSingle(new Mechanism(PKCS11Constants.CKM_RSA_PKCS), privateKey, data);
	}
}
