package pl.com.galmelix.xml.keyinfo;

import java.util.Base64;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.xml.base.KeyInfo;

/**
 * Builds the XML-DSig key information of a signer.
 */
public class XmlEscaper {

	/**
	 * @return key information holding the certificate of the key
	 */
	public static KeyInfo toKeyInfo(KeyCertInfo keyCertInfo) {
		KeyInfo keyInfo = new KeyInfo();
		// The certificate bytes are stored in standard Base64 without line breaks.
		keyInfo.setCertificate(Base64.getEncoder().encodeToString(keyCertInfo.getCert()));
		return keyInfo;
	}
}
