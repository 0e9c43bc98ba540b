/*
 * Wraps content of any tag as an ANY, so the content is written back byte for byte as it was read.
 * Its Template accepts every tag and ignores the one it is given, leaving the ANY to read whatever
 * header comes next in the stream.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;

/**
 * Content of the structured document content type, kept as it was read so that its
 * encoding, which the signature covers, stays the same.
 */
public class StructuredDocument implements ASN1Value {

	private ANY content;

	public StructuredDocument(ANY content) {
		this.content = content;
	}

	public Tag getTag() {
		return content.getTag();
	}

	public void encode(OutputStream ostream) throws IOException {
		// Writes the stored header and contents unchanged.
		content.encode(ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		try {
			// Swaps only the outer tag; content that does not parse as BER is passed on as an
			// IOException.
			content.encodeWithAlternateTag(tag, ostream);
		} catch (InvalidBERException e) {
			throw new IOException(e);
		}
	}

	private static final Template template = new Template();

	public static Template getTemplate() {
		return template;
	}

	public static class Template implements ASN1Template {

		public boolean tagMatch(Tag tag) {
			// Matches every tag, so inside a sequence template it would take whatever element
			// stands at its position.
			return true;
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			return new StructuredDocument((ANY) ANY.getTemplate().decode(istream));
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			// The given tag is ignored, and the ANY keeps the tag found in the stream.
			return decode(istream);
		}
	}
}
