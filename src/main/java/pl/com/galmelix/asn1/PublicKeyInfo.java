/*
 * Builds a SubjectPublicKeyInfo from a Java PublicKey by handing the key to the JSS superclass
 * constructor; its declared exceptions pass through.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.security.PublicKey;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.pkix.primitive.SubjectPublicKeyInfo;

/**
 * SubjectPublicKeyInfo of a public key.
 */
public class PublicKeyInfo extends SubjectPublicKeyInfo {

	public PublicKeyInfo(PublicKey key) throws InvalidBERException, IOException {
		super(key);
	}
}
