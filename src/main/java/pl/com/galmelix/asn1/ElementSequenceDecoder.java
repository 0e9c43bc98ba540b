/*
 * Decodes a SEQUENCE OF DirectoryString into an ElementSequence and serves as the template
 * returned by ElementSequence.getDecoder(). The untagged decode passes the universal SEQUENCE tag
 * to the tagged one, and tagMatch accepts only that tag. Each call builds a fresh
 * SEQUENCE.OF_Template around a DirectoryString template and rejects an empty result. As a result,
 * every ElementSequence produced here holds at least one element.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

public class ElementSequenceDecoder implements ASN1Template {

	public boolean tagMatch(Tag tag) {
		return ElementSequence.tag.equals(tag);
	}

	public ASN1Value decode(InputStream istream) throws IOException,
			InvalidBERException {
		return decode(ElementSequence.tag, istream);
	}

	public ASN1Value decode(Tag tag, InputStream istream)
			throws IOException, InvalidBERException {
		org.mozilla.jss.pkix.primitive.DirectoryString.Template elementTemplate = new org.mozilla.jss.pkix.primitive.DirectoryString.Template();
		org.mozilla.jss.asn1.SEQUENCE.OF_Template template = new org.mozilla.jss.asn1.SEQUENCE.OF_Template(elementTemplate);
		// The tag passed in replaces the SEQUENCE tag, so the same decoder also reads implicitly
		// tagged fields.
		SEQUENCE elements = (SEQUENCE) template.decode(tag, istream);
		// An empty SEQUENCE OF is well-formed BER but is rejected here, and the message comes from
		// messages[1].
		if (elements.size() < 1) {
			throw new InvalidBERException(messages[1]);
		}
		return new ElementSequence(elements);
	}

	/**
	 * Set once by the static block below.
	 */
	private static final String[] messages;

	// decodes the class's string constants
	static {
		String[] strings = new String[2];
		int stringsIndex = 0;
		String encoded = "";
		int encodedLength = "".length();
		char c = '\u001c';
		int position = -1;
		while (true) {
			position++;
			char[] charArray = encoded.substring(position, position + c).toCharArray();
			int offset = 0;
			do {
				charArray[offset] = (char) (charArray[offset] ^ (93 ^ ((offset % 7) != 0 ? ((offset % 7) != 1 ? ((offset % 7) != 2 ? ((offset % 7) != 3 ? ((offset % 7) != 4 ? ((offset % 7) != 5 ? 107 : 90) : 97) : 102) : 70) : 18) : 20)));
				offset++;
			} while (offset < charArray.length);
			strings[stringsIndex++] = new String(charArray).intern();
			if ((position += c) < encodedLength) {
				c = encoded.charAt(position);
				continue;
			}
			break;
		}
		messages = strings;
	}
}
