/*
 * Holds one GeneralName alternative as its context tag number and its inner value, and reads and
 * writes it. The Template looks ahead at the tag, picks the inner decoder from the tag number and
 * wraps the result in a GeneralName. encode reverses this, turning the stored number back into the
 * tag.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Header;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * GeneralName (RFC 5280): a CHOICE told apart by its context tag [0]..[8]. The
 * directoryName [4] is tagged explicitly (a Name is itself a CHOICE), the others
 * implicitly. otherName [0], x400Address [3] and ediPartyName [5] are kept as read.
 */
public class GeneralName implements ASN1Value {

	/**
	 * Context tag number of the chosen alternative, 0 to 8; getTag rebuilds the written tag from
	 * it.
	 */
	private int type;
	private ASN1Value value;

	public GeneralName(int type, ASN1Value value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public ASN1Value getValue() {
		return value;
	}

	public Tag getTag() {
		return Tag.get(type);
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		// A Name is itself a CHOICE with no tag of its own to replace, so type 4 gets an outer [4]
		// around the Name's SEQUENCE. An ANY still carries the header it was read with, so it is
		// written unchanged and the given tag is ignored. Every other value takes the tag
		// implicitly in place of its universal tag.
		if (type == 4) {
			new EXPLICIT(tag, value).encode(ostream);
		} else if (value instanceof ANY) {
			value.encode(ostream);
		} else {
			value.encode(tag, ostream);
		}
	}

	private static final Template template = new Template();

	public static Template getTemplate() {
		return template;
	}

	public static class Template implements ASN1Template {

		public boolean tagMatch(Tag tag) {
			// Accepts any context-specific tag numbered 0 to 8, which are the nine alternatives.
			return tag.getTagClass() == Tag.CONTEXT_SPECIFIC && tag.getNum() <= 8;
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			// lookAhead reads the header without consuming it, so the chosen decoder still sees
			// the whole element.
			return decode(ASN1Header.lookAhead(istream).getTag(), istream);
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			int type = (int) tag.getNum();
			ASN1Value value;
			// Types 1, 2 and 6 are IA5Strings under an implicit tag. Type 7 is an OCTET STRING and
			// type 8 an OBJECT IDENTIFIER. Every other number, that is 0, 3 and 5, is read as ANY
			// with its bytes kept for writing back.
			switch (type) {
			case 1:
			case 2:
			case 6:
				value = new IA5String.Template().decode(tag, istream);
				break;
			case 4:
				// The EXPLICIT template reads the outer [4] header itself, so it decodes from the
				// stream without the tag, and only the inner Name is kept as the value.
				value = ((EXPLICIT) new EXPLICIT.Template(tag, new Name.Template()).decode(istream)).getContent();
				break;
			case 7:
				value = new OCTET_STRING.Template().decode(tag, istream);
				break;
			case 8:
				value = new OBJECT_IDENTIFIER.Template().decode(tag, istream);
				break;
			default:
				value = new ANY.Template().decode(istream);
			}
			return new GeneralName(type, value);
		}
	}
}
