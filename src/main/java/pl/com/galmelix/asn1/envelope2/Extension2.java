package pl.com.galmelix.asn1.envelope2;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkix.primitive.Attribute;

/**
 * One attribute of an {@link Envelope}: a type and a SET of values.
 */
public class Extension2 extends Attribute {

  public Extension2(OBJECT_IDENTIFIER type, SET values) {
    // Passes the type and the SET of values to Attribute unchanged.
    super(type, values);
  }
}
