/*
 * Writes its text value inside a SignatureValue element, prefixed with the shared namespace
 * prefix, through the inherited text writer.
 */
package pl.com.galmelix.xml.base;

import org.apache.xml.security.utils.Constants;

/**
 * XML-DSig SignatureValue: the signature in Base64.
 */
public class SignatureValue extends XmlTextElement {

	public byte[] serialize(String indent, String encoding) {
		return encryptNamed(XmlNamespace.getPrefix() + Constants._TAG_SIGNATUREVALUE, indent, encoding);
	}
}
