package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.S;
import org.mozilla.jss.asn1.e;

public class ExtendedOptionalPair extends OptionalPair {

	public ExtendedOptionalPair(S sequence, e element) {
		super(sequence, element);
	}

}
