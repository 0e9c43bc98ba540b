package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;

/**
 * SEQUENCE of an {@link Envelope} followed by an optional {@link SecondPart}.
 */
public class TwoPartSequence implements org.mozilla.jss.asn1.i {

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
    encoder.a(first);
    if (RecordDecoder.isLastCompiled() != 0) {
      this.second = second;
      if (second == null)
        return;
    }
    encoder.a(second);
  }

  private static final TwoPartSequenceDecoder DECODER = new TwoPartSequenceDecoder();

  private static final ah TAG = ac.e;

  private ac encoder = new ac();

  public ah getTag() {
    return TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  public void encode(ah tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  static ah getDefaultTag() {
    return TAG;
  }

  public static TwoPartSequenceDecoder getDecoder() {
    return DECODER;
  }

}
