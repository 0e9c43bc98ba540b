/*
 * Serializes like its parent Transform, but passes the XML-DSig CanonicalizationMethod tag as the
 * element name.
 */
package pl.com.galmelix.xml.base;

import org.apache.xml.security.utils.Constants;

/**
 * XML-DSig CanonicalizationMethod of a SignedInfo.
 */
public class CanonicalizationMethod extends Transform {

	@Override
	public byte[] serialize(String indent, String encoding) {
		return serialize(Constants._TAG_CANONICALIZATIONMETHOD, indent, encoding);
	}
}
