/*
 * Adds no behaviour: the identifier and optional value go straight to the OptionalPair
 * constructor.
 */
package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.ANY;

public class ExtendedOptionalPair extends OptionalPair {

	public ExtendedOptionalPair(OBJECT_IDENTIFIER sequence, ANY element) {
		super(sequence, element);
	}

}
