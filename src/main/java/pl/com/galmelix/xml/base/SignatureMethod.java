/*
 * Writes a SignatureMethod element by reusing Transform's Algorithm-attribute serializer under the
 * SignatureMethod tag.
 */
package pl.com.galmelix.xml.base;

import org.apache.xml.security.utils.Constants;

/**
 * XML-DSig SignatureMethod of a SignedInfo.
 */
public class SignatureMethod extends Transform {

	@Override
	public byte[] serialize(String indent, String encoding) {
		return serialize(Constants._TAG_SIGNATUREMETHOD, indent, encoding);
	}
}
