/*
 * Keeps a decoded TSTInfo as the generic SEQUENCE its template produced and reads fields by
 * position. The nested Template lists five required elements and then five optional ones, in
 * order. decode builds the sequence and hands it to create, which a subclass can override to
 * return its own type. encode writes the stored sequence back under the given tag.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BOOLEAN;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * TSTInfo (RFC 3161), the content a time-stamp token signs: version, policy, message
 * imprint, serial number, time, and the optional accuracy, ordering, nonce, [0] TSA
 * name and [1] extensions.
 */
public class SignedDataTemplate implements ASN1Value {

	/**
	 * Positions follow the template order: 0 version, 1 policy, 2 MessageImprint, 3 serial number,
	 * 4 genTime, then the optional parts.
	 */
	private SEQUENCE sequence;

	SignedDataTemplate(SEQUENCE sequence) {
		this.sequence = sequence;
	}

	public MessageImprint getMessageImprint() {
		// Element 2 is required and decoded with MessageImprint's template, so the cast holds for
		// any sequence this template produced.
		return (MessageImprint) sequence.elementAt(2);
	}

	public GeneralizedTime getGenTime() {
		return (GeneralizedTime) sequence.elementAt(4);
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		sequence.encode(tag, ostream);
	}

	private static final Template template = new Template();

	public static Template getTemplate() {
		return template;
	}

	public static class Template implements ASN1Template {

		private SEQUENCE.Template sequence = new SEQUENCE.Template();

		public Template() {
			sequence.addElement(INTEGER.getTemplate());
			sequence.addElement(OBJECT_IDENTIFIER.getTemplate());
			sequence.addElement(MessageImprint.getTemplate());
			sequence.addElement(INTEGER.getTemplate());
			sequence.addElement(GeneralizedTime.getTemplate());
			// Accuracy is read as a SEQUENCE OF ANY, so its parts are kept undecoded.
			sequence.addOptionalElement(new SEQUENCE.OF_Template(ANY.getTemplate()));
			sequence.addOptionalElement(BOOLEAN.getTemplate());
			sequence.addOptionalElement(INTEGER.getTemplate());
			// The TSA name [0] is tagged explicitly because GeneralName is a CHOICE; GeneralName's
			// template then picks the alternative from the inner tag.
			sequence.addOptionalElement(new EXPLICIT.Template(new Tag(0L), GeneralName.getTemplate()));
			// Extensions sit under the implicit tag [1], and each one is kept as ANY.
			sequence.addOptionalElement(new Tag(1L), new SEQUENCE.OF_Template(ANY.getTemplate()));
		}

		public boolean tagMatch(Tag tag) {
			return SEQUENCE.TAG.equals(tag);
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			return decode(SEQUENCE.TAG, istream);
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			return create((SEQUENCE) sequence.decode(tag, istream));
		}

		/**
		 * Override point for subclasses. StampedData replaces it so that the same parsing yields a
		 * StampedData. It is package-private, so only classes in this package can override it.
		 */
		SignedDataTemplate create(SEQUENCE decoded) {
			return new SignedDataTemplate(decoded);
		}
	}
}
