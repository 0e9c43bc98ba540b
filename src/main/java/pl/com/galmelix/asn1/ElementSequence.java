/*
 * Wraps a JSS SEQUENCE of DirectoryString values as an ASN1Value so the list can be built, edited
 * and encoded as one unit. ElementSequenceDecoder rebuilds it from encoded input. Encoding is
 * handed entirely to the wrapped SEQUENCE. Both remove and toString change behaviour depending on
 * whether Attributes2.getHolders() returns null.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.primitive.TooFewElementsException;
import org.mozilla.jss.pkix.primitive.DirectoryString;

import pl.com.galmelix.xml.NodeHolder;

public class ElementSequence implements ASN1Value {

	private SEQUENCE elements;

	public ElementSequence(DirectoryString element) {
		elements = new SEQUENCE();
		elements.addElement(element);
	}

	/**
	 * Package-private so the decoder can wrap a SEQUENCE it has already decoded without adding
	 * each element again.
	 */
	ElementSequence(SEQUENCE elements) {
		this.elements = elements;
	}

	public void add(DirectoryString element) {
		elements.addElement(element);
	}

	public DirectoryString get(int index) {
		return (DirectoryString) elements.elementAt(index);
	}

	/**
	 * With no holders, removing the last element is refused, so a size-1 sequence throws
	 * TooFewElementsException. With holders, any index is removed, and the sequence can end up
	 * empty.
	 */
	public void remove(int index) throws TooFewElementsException {
		NodeHolder[] holders = Attributes2.getHolders();
		if (holders != null) {
			elements.removeElementAt(index);
		} else {
			if (elements.size() <= 1) {
				throw new TooFewElementsException();
			}
			elements.removeElementAt(index);
		}
	}

	public int size() {
		return elements.size();
	}

	public static final Tag tag = SEQUENCE.TAG;

	public Tag getTag() {
		return tag;
	}

	public void encode(OutputStream ostream) throws IOException {
		elements.encode(ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		elements.encode(tag, ostream);
	}

	private static final ElementSequenceDecoder decoder = new ElementSequenceDecoder();

	public static ElementSequenceDecoder getDecoder() {
		return decoder;
	}

	/**
	 * Joins the elements with single spaces, so three elements give "a b c". When holders are
	 * present, the loop stops after the first element.
	 */
	public String toString() {
		NodeHolder[] holders = Attributes2.getHolders();
		StringBuffer stringBuffer = new StringBuffer();
		for (int pos = 0; pos < elements.size(); pos++) {
			stringBuffer.append(((DirectoryString) elements.elementAt(pos)).toString());
			if (holders != null) {
				break;
			}
			if (pos < elements.size() - 1)
				stringBuffer.append(" ");
		}
		return stringBuffer.toString();
	}
}
