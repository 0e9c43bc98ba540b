package pl.com.galmelix.xml.base;

import org.apache.xml.security.utils.Constants;

import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML-DSig data that goes with a reference or a signature: with a selector it
 * is the Transforms of a reference; with a certificate it is the KeyInfo
 * (X509Data) of a signature.
 */
public class KeyInfo extends BaseXmlElement {

	private XPathSelector selector = null;

	private String certificate = null;

	public void setSelector(XPathSelector selector) {
		this.selector = selector;
	}

	/**
	 * @param certificate the signer's certificate in Base64
	 */
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	/**
	 * Transforms comes before KeyInfo when both are set; each part is skipped when its field is
	 * null.
	 */
	public byte[] serialize(String indent, String encoding) {
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		if (selector != null) {
			writer.writeIndentedLine(XmlNamespace.getPrefix() + Constants._TAG_TRANSFORMS, modified);
			// The selector is the only Transform written inside Transforms.
			writer.writeRawBytes(selector.serialize(indent + "", encoding));
			writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_TRANSFORMS);
		}
		if (certificate != null) {
			// KeyInfo, X509Data and X509Certificate are opened nested and closed below in reverse
			// order.
			writer.writeIndentedLine(XmlNamespace.getPrefix() + Constants._TAG_KEYINFO, modified);
			writer.writeIndentedLine(XmlNamespace.getPrefix() + Constants._TAG_X509DATA, modified);
			writer.writeIndentedLine(XmlNamespace.getPrefix() + Constants._TAG_X509CERTIFICATE, modified);
			writer.writeEscaped(certificate);
			writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_X509CERTIFICATE);
			writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_X509DATA);
			writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_KEYINFO);
		}
		return writer.toByteArray();
	}
}
