/*
 * Reads the structure that SecondPart writes and rebuilds a SecondPart from it. The template lists
 * the algorithm, the signature bit string and an optional [0]-wrapped SEQUENCE OF certificates.
 * decode takes the three slots by position and unwraps the certificates when they are present.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * Template decoding {@link SecondPart}.
 */
public class SecondPartDecoder implements org.mozilla.jss.asn1.ASN1Template {

  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public SecondPartDecoder() {
    sequence.addElement(AlgorithmIdentifier.getTemplate());
    sequence.addElement(BIT_STRING.getTemplate());
    // Each certificate is parsed with the library's Certificate template, so a malformed
    // certificate makes the whole decode throw InvalidBERException.
    sequence.addOptionalElement(new EXPLICIT.Template(new Tag(0L), new SEQUENCE.OF_Template(Certificate.getTemplate())));
  }

  public boolean tagMatch(Tag tag) {
    return SEQUENCE.TAG.equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(SEQUENCE.TAG, istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException,
      IOException {
    SEQUENCE seq = (SEQUENCE) this.sequence.decode(tag, istream);
    // Slot 2 is null when the [0] element is absent. SecondPart then receives null and encodes no
    // certificate field.
    EXPLICIT certificates = (EXPLICIT) seq.elementAt(2);
    return new SecondPart((AlgorithmIdentifier) seq.elementAt(0), (BIT_STRING) seq.elementAt(1),
        certificates == null ? null : (SEQUENCE) certificates.getContent());
  }
}
