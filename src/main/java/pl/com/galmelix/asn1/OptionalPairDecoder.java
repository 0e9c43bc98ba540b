/*
 * Decodes a SEQUENCE of an OBJECT IDENTIFIER followed by an optional ANY into an OptionalPair. The
 * template is built once per decoder and reused by every decode call. Untagged decoding and
 * tagMatch both use OptionalPair.defaultTag().
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.ANY;

public class OptionalPairDecoder implements ASN1Template {

	private SEQUENCE.Template template;

	public OptionalPairDecoder() {
		template = new SEQUENCE.Template();
		template.addElement(OBJECT_IDENTIFIER.getTemplate());
		template.addOptionalElement(ANY.getTemplate());
	}

	public boolean tagMatch(Tag tag) {
		return OptionalPair.defaultTag().equals(tag);
	}

	public ASN1Value decode(InputStream istream)
			throws InvalidBERException, IOException {
		return decode(OptionalPair.defaultTag(), istream);
	}

	public ASN1Value decode(Tag tag, InputStream istream)
			throws InvalidBERException, IOException {
		SEQUENCE decoded = (SEQUENCE) template.decode(tag, istream);
		// When the optional field is absent, index 1 holds null, and OptionalPair then encodes
		// only the identifier.
		return new OptionalPair((OBJECT_IDENTIFIER) decoded.elementAt(0), (ANY) decoded.elementAt(1));
	}

}
