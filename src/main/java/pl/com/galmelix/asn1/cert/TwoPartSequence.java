/*
 * Encodes an Envelope followed by an optional SecondPart under explicit [0] as a SEQUENCE filled
 * in the constructor; TwoPartSequenceDecoder builds instances from the same layout.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SEQUENCE of an {@link Envelope} followed by an optional {@link SecondPart}.
 */
public class TwoPartSequence implements org.mozilla.jss.asn1.ASN1Value {

  private Envelope first;

  private SecondPart second;

  public Envelope getFirst() {
    return first;
  }

  public SecondPart getSecond() {
    return second;
  }

  public TwoPartSequence(Envelope first, SecondPart second) {
    this.first = first;
    encoder.addElement(first);
    // With RecordDecoder's flag set, the second part is stored and a null one is left out of the
    // encoding, so the result is SEQUENCE { first } or SEQUENCE { first, [0] second }.
    if (RecordDecoder.isLastCompiled() != 0) {
      this.second = second;
      if (second == null)
        return;
    }
    encoder.addElement(new EXPLICIT(Tag.get(0L), second));
  }

  private static final TwoPartSequenceDecoder DECODER = new TwoPartSequenceDecoder();

  private static final Tag TAG = SEQUENCE.TAG;

  private SEQUENCE encoder = new SEQUENCE();

  public Tag getTag() {
    return TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  static Tag getDefaultTag() {
    return TAG;
  }

  public static TwoPartSequenceDecoder getDecoder() {
    return DECODER;
  }

}
