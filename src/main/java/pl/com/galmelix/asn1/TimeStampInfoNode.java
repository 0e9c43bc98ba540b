/*
 * Holds a PKIStatusInfo's status, status texts and failure bits, and rebuilds the sequence on each
 * encode, leaving out the parts that are absent. The Template decodes the three elements, of which
 * the last two are optional, and passes them to the constructor. The constructor turns a missing
 * text sequence into an empty one, so getStatusString never returns null.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.UTF8String;

/**
 * PKIStatusInfo (RFC 3161): the status, the optional texts (an empty sequence when
 * there are none) and the optional failure bits.
 */
public class TimeStampInfoNode implements ASN1Value {

	private INTEGER status;
	private SEQUENCE statusString;
	private BIT_STRING failInfo;

	public TimeStampInfoNode(INTEGER status, SEQUENCE statusString, BIT_STRING failInfo) {
		this.status = status;
		// Replacing null with an empty SEQUENCE spares getStatusString and encode a null check.
		// Because encode treats an empty list as absent, an empty text list that was read in is
		// not written back.
		this.statusString = statusString == null ? new SEQUENCE() : statusString;
		this.failInfo = failInfo;
	}

	public INTEGER getStatus() {
		return status;
	}

	public SEQUENCE getStatusString() {
		return statusString;
	}

	public BIT_STRING getFailInfo() {
		return failInfo;
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		SEQUENCE sequence = new SEQUENCE();
		sequence.addElement(status);
		// For example, status 0 with no texts and no failInfo encodes as SEQUENCE { INTEGER 0 }
		// alone.
		if (statusString.size() > 0) {
			sequence.addElement(statusString);
		}
		if (failInfo != null) {
			// Unlike the texts, failInfo has no empty default, so it is written whenever it was
			// set.
			sequence.addElement(failInfo);
		}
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
			// The texts are read as SEQUENCE OF UTF8String. Telling the two optional parts apart
			// by their tags lets either one be missing.
			sequence.addOptionalElement(new SEQUENCE.OF_Template(UTF8String.getTemplate()));
			sequence.addOptionalElement(BIT_STRING.getTemplate());
		}

		public boolean tagMatch(Tag tag) {
			return SEQUENCE.TAG.equals(tag);
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			return decode(SEQUENCE.TAG, istream);
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			SEQUENCE seq = (SEQUENCE) sequence.decode(tag, istream);
			return new TimeStampInfoNode((INTEGER) seq.elementAt(0), (SEQUENCE) seq.elementAt(1),
					(BIT_STRING) seq.elementAt(2));
		}
	}
}
