/*
 * Builds by hand a SEQUENCE whose first element is a one-element SEQUENCE under context tag [1]
 * holding a Name, or [2] holding an OCTET STRING, followed by a GeneralizedTime. It decodes those
 * bytes with the ItemPairSequence template and requires re-encoding to give exactly the same
 * bytes.
 */
package pl.com.galmelix.asn1.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * A pair read with either name choice encodes back to the bytes it was read from.
 */
class ItemPairSequenceTest {

	private static byte[] pair(long choice, ASN1Value name) {
		SEQUENCE inner = new SEQUENCE();
		inner.addElement(name);
		SEQUENCE pair = new SEQUENCE();
		pair.addElement(Tag.get(choice), inner);
		// Date(0) fixes the time at the epoch, so the expected bytes are the same on every run.
		pair.addElement(new GeneralizedTime(new Date(0)));
		return ASN1Util.encode(pair);
	}

	@Test
	void bothNameChoicesEncodeBackAsRead() throws Exception {
		Name name = new Name();
		name.addCommonName("Test");
		// Choice 1 carries a name with one common name and choice 2 three raw bytes; each must
		// survive decode and encode unchanged.
		for (byte[] read : new byte[][] { pair(1, name), pair(2, new OCTET_STRING(new byte[] { 1, 2, 3 })) }) {
			assertArrayEquals(read, ASN1Util.encode(ASN1Util.decode(ItemPairSequence.getTemplate(), read)));
		}
	}
}
