package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.K;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;

/**
 * Template decoding {@link TwoPartSequence}.
 */
public class TwoPartSequenceDecoder implements org.mozilla.jss.asn1.h {

  private Z sequence = new Z();

  public TwoPartSequenceDecoder() {
    sequence.a(Envelope.getDecoder());
    sequence.b(new K(new ah(0L), new SecondPartDecoder()));
  }

  public boolean tagMatch(ah tag) {
    return TwoPartSequence.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.i decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(TwoPartSequence.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.i decode(ah tag, InputStream istream) throws InvalidBERException,
      IOException {
    int notLastCompiled = RecordDecoder.notLastCompiled();
    // the given tag is not used; the sequence is read with its own tag
    ac seq = (ac) this.sequence.decode(istream);
    SecondPart second = null;
    org.mozilla.jss.asn1.i optional = seq.a(1);
    if (notLastCompiled != 0)
      second = (SecondPart) optional;
    else if (optional != null)
      second = (SecondPart) ((J) seq.a(1)).a();
    return new TwoPartSequence((Envelope) seq.a(0), second);
  }
}
