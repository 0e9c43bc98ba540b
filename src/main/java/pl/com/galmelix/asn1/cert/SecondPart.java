/*
 * Builds, for encoding, a SEQUENCE of a signature algorithm, a signature and optional
 * certificates. The constructor fixes the element list, and both encode methods write it.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * SEQUENCE of a signature algorithm, the signature and an optional explicitly
 * tagged [0] sequence of certificates.
 */
public class SecondPart implements org.mozilla.jss.asn1.ASN1Value {

  private SEQUENCE encoder = new SEQUENCE();

  public SecondPart(AlgorithmIdentifier algorithm, BIT_STRING signature, SEQUENCE certificates) {
    encoder.addElement(algorithm);
    encoder.addElement(signature);
    // With null certificates the [0] element is left out entirely, so the sequence has two
    // elements instead of three.
    if (certificates != null)
      encoder.addElement(new EXPLICIT(Tag.get(0L), certificates));
  }

  public Tag getTag() {
    return SEQUENCE.TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(getTag(), ostream);
  }

  /**
   * The given tag replaces the SEQUENCE tag on the outer element only; the inner elements keep
   * their own tags.
   */
  public void encode(Tag tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

}
