/*
 * Holds three AlgorithmIdentifier values and encodes them, in order, as the members of one
 * SEQUENCE. Each value is kept twice: in its own field for the getters, and in the elements
 * SEQUENCE for encoding. Every setter therefore updates both, and the slots 0, 1 and 2 filled by
 * the constructor must stay in step with the setters.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class ThreePartRecord implements ASN1Value {

    private AlgorithmIdentifier first,second,third;
	private SEQUENCE elements = new SEQUENCE();

	public AlgorithmIdentifier getThird() {
		return third;
	}

	public void setThird(AlgorithmIdentifier third) {
		this.third = third;
		// Removing and then inserting at the same index leaves the other two members in place.
		// This relies on the constructor having filled all three slots.
		elements.removeElementAt(2);
		elements.insertElementAt(third, 2);
	}

	public AlgorithmIdentifier getFirst() {
		return first;
	}

	public void setFirst(AlgorithmIdentifier first) {
		this.first = first;
		elements.removeElementAt(0);
		elements.insertElementAt(first, 0);
	}

	public AlgorithmIdentifier getSecond() {
		return second;
	}

	public void setSecond(AlgorithmIdentifier second) {
		this.second = second;
		elements.removeElementAt(1);
		elements.insertElementAt(second, 1);
	}

	public ThreePartRecord(AlgorithmIdentifier first,
					   AlgorithmIdentifier second,
					   AlgorithmIdentifier third
	) {

		this.first = first;
		this.second = second;
		this.third = third;

		elements.addElement(first);
		elements.addElement(second);
		elements.addElement(third);
	}

	static Tag tag = SEQUENCE.TAG;

	public Tag getTag() {
		return tag;
	}

	/**
	 * Members are written as bare AlgorithmIdentifier values under the universal SEQUENCE tag,
	 * with no context tags around them.
	 */
	public void encode(OutputStream ostream) throws IOException {
		encode(tag, ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		elements.encode(tag, ostream);
	}
}
