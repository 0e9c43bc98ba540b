/*
 * Collects the parts of a SignedInfo element and writes them as bytes. The canonicalization method
 * comes first, then the signature method, then every reference in list order, each serialized by
 * its own class and spliced in raw. Unset methods are skipped.
 */
package pl.com.galmelix.xml.base;

import java.util.ArrayList;
import java.util.List;

import org.apache.xml.security.utils.Constants;

import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML-DSig SignedInfo: the canonicalization and signature methods and the references signed.
 */
public class SignedInfo extends BaseXmlElement {

	/**
	 * References are added through the live list that getReferences returns. Insertion order is
	 * the order written, and an empty list writes no Reference elements.
	 */
	private List<Reference> references = new ArrayList<Reference>();
	private CanonicalizationMethod canonicalizationMethod = null;
	private SignatureMethod signatureMethod = null;

	public List<Reference> getReferences() {
		return references;
	}

	public void setCanonicalizationMethod(CanonicalizationMethod canonicalizationMethod) {
		this.canonicalizationMethod = canonicalizationMethod;
	}

	public void setSignatureMethod(SignatureMethod signatureMethod) {
		this.signatureMethod = signatureMethod;
	}

	public byte[] serialize(String indent, String encoding) {
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		writer.writeIndentedLine(XmlNamespace.getPrefix() + Constants._TAG_SIGNEDINFO, modified);
		if (canonicalizationMethod != null)
			writer.writeRawBytes(canonicalizationMethod.serialize(indent + "", encoding));
		if (signatureMethod != null)
			writer.writeRawBytes(signatureMethod.serialize(indent + "", encoding));
		for (Reference reference : references)
			writer.writeRawBytes(reference.serialize(indent + "", encoding));
		writer.writeElement(XmlNamespace.getPrefix() + Constants._TAG_SIGNEDINFO);
		return writer.toByteArray();
	}
}
