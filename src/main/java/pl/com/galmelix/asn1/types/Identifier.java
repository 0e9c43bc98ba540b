package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * Hash of a referenced item: the bare hash when no algorithm is given (SHA-1), else a
 * sequence of the algorithm and the hash.
 */
public class Identifier implements ASN1Value {

  private ASN1Value value;

  public Identifier(AlgorithmIdentifier algorithm, OCTET_STRING hash) {
    if (algorithm == null) {
      value = hash;
    } else {
      SEQUENCE container = new SEQUENCE();
      container.addElement(algorithm);
      container.addElement(hash);
      value = container;
    }
  }

  @Override
  public Tag getTag() {
    return value.getTag();
  }

  @Override
  public void encode(OutputStream oStream) throws IOException {
    value.encode(oStream);
  }

  @Override
  public void encode(Tag tag, OutputStream oStream) throws IOException {
    value.encode(tag, oStream);
  }

}
