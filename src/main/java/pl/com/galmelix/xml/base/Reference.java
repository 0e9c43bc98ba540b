/*
 * Builds a Reference element as bytes. The setters fill the optional parts. serialize writes the
 * start tag, the URI attribute if one is set, each part that is present (spliced in raw from its
 * own serializer) and the end tag. The namespace prefix is read from the shared XmlNamespace
 * setting each time serialize runs.
 */
package pl.com.galmelix.xml.base;

import java.net.URI;

import org.apache.xml.security.utils.Constants;

import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML-DSig Reference: the URI of the data signed, its transforms, digest
 * method and digest value.
 */
public class Reference extends BaseXmlElement {

	private URI uri = null;
	private KeyInfo keyInfo = null;
	private Transform transform = null;
	private XmlTextElement2 digestValue = null;

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public void setKeyInfo(KeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	public void setDigestValue(XmlTextElement2 digestValue) {
		this.digestValue = digestValue;
	}

	public byte[] serialize(String indent, String encoding) {
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		writer.writeIndented(XmlNamespace.getPrefix() + Constants._TAG_REFERENCE);
		if (uri != null)
			writer.writeAttribute(Constants._ATT_URI, uri.toString());
		writer.writeEmpty(modified);
		// Children go in a fixed order: key information, then the transform (written as
		// DigestMethod by Transform's two-argument serialize), then the digest value. An unset
		// part is left out.
		if (keyInfo != null)
			writer.writeRawBytes(keyInfo.serialize(indent + "", encoding));
		if (transform != null)
			writer.writeRawBytes(transform.serialize(indent + "", encoding));
		if (digestValue != null)
			writer.writeRawBytes(digestValue.encryptDefault(indent + "", encoding));
		writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_REFERENCE);
		return writer.toByteArray();
	}
}
