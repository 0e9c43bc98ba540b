package pl.com.galmelix.xml.base;

import org.apache.xml.security.utils.Constants;

import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML-DSig element that names an algorithm by its URI (the Algorithm attribute):
 * in a reference it gives the digest method.
 */
public class Transform extends BaseXmlElement {

	private String algorithm = null;

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * Writes the element under the given tag name (the namespace prefix is added).
	 */
	public byte[] serialize(String name, String indent, String encoding) {
		// Subclasses reuse this with their own tag; the prefix comes from XmlNamespace at write
		// time.
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		writer.writeIndented(XmlNamespace.getPrefix() + name);
		writer.writeAttribute(Constants._ATT_ALGORITHM, algorithm);
		writer.writeEmpty(modified);
		writer.writeElement(XmlNamespace.getPrefix() + name);
		return writer.toByteArray();
	}

	/**
	 * The default tag is DigestMethod, so a plain Transform is written as the digest method of a
	 * reference.
	 */
	public byte[] serialize(String indent, String encoding) {
		return serialize(Constants._TAG_DIGESTMETHOD, indent, encoding);
	}
}
