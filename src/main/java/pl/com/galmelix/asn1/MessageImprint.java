/*
 * Holds a MessageImprint's hash algorithm and hash. The constructor builds the two-element
 * SEQUENCE once, so encode only has to write it. The nested Template decodes the same two elements
 * in order and passes them back to the constructor, so a decoded value encodes from exactly the
 * parts that were read.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * MessageImprint (RFC 3161): the hash algorithm and the hash of the time-stamped data.
 */
public class MessageImprint implements ASN1Value {

	private AlgorithmIdentifier hashAlgorithm;
	private OCTET_STRING hashedMessage;
	/**
	 * Filled once in the constructor with the same objects the getters return; encode writes this
	 * sequence and builds nothing new.
	 */
	private SEQUENCE sequence = new SEQUENCE();

	public MessageImprint(AlgorithmIdentifier hashAlgorithm, OCTET_STRING hashedMessage) {
		this.hashAlgorithm = hashAlgorithm;
		this.hashedMessage = hashedMessage;
		sequence.addElement(hashAlgorithm);
		sequence.addElement(hashedMessage);
	}

	public AlgorithmIdentifier getHashAlgorithm() {
		return hashAlgorithm;
	}

	public OCTET_STRING getHashedMessage() {
		return hashedMessage;
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		// Writing under the caller's tag lets an enclosing structure tag the imprint implicitly;
		// with no tag given, the universal SEQUENCE tag is used.
		sequence.encode(tag, ostream);
	}

	private static final Template template = new Template();

	public static Template getTemplate() {
		return template;
	}

	/**
	 * Decodes SEQUENCE { AlgorithmIdentifier, OCTET STRING } into a MessageImprint. getTemplate
	 * hands out one shared instance, which SignedDataTemplate uses for element 2 of a TSTInfo.
	 */
	public static class Template implements ASN1Template {

		private SEQUENCE.Template sequence = new SEQUENCE.Template();

		public Template() {
			sequence.addElement(AlgorithmIdentifier.getTemplate());
			sequence.addElement(OCTET_STRING.getTemplate());
		}

		public boolean tagMatch(Tag tag) {
			return SEQUENCE.TAG.equals(tag);
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			// Without a tag, the universal SEQUENCE tag is expected.
			return decode(SEQUENCE.TAG, istream);
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			SEQUENCE seq = (SEQUENCE) sequence.decode(tag, istream);
			// Both elements are required by the template, so positions 0 and 1 are filled after a
			// successful decode.
			return new MessageImprint((AlgorithmIdentifier) seq.elementAt(0), (OCTET_STRING) seq.elementAt(1));
		}
	}
}
