package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * CommitmentTypeIndication (RFC 5126): the commitment type, without qualifiers.
 */
public class CommitmentTypeAttribute extends SEQUENCE {

	/**
	 * The only element; qualifiers are never added.
	 */
	public CommitmentTypeAttribute(OBJECT_IDENTIFIER commitmentType) {
		addElement(commitmentType);
	}
}
