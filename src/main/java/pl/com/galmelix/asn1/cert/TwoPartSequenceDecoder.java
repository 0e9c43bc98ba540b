/*
 * Reads a SEQUENCE of an Envelope and an optional explicit [0] SecondPart and builds a
 * TwoPartSequence from it. How the second element is unpacked depends on RecordDecoder's shared
 * flag.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Template decoding {@link TwoPartSequence}.
 */
public class TwoPartSequenceDecoder implements org.mozilla.jss.asn1.ASN1Template {

  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public TwoPartSequenceDecoder() {
    sequence.addElement(Envelope.getDecoder());
    sequence.addOptionalElement(new EXPLICIT.Template(new Tag(0L), new SecondPartDecoder()));
  }

  public boolean tagMatch(Tag tag) {
    return TwoPartSequence.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(TwoPartSequence.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException,
      IOException {
    int notLastCompiled = RecordDecoder.notLastCompiled();
    // the given tag is not used; the sequence is read with its own tag
    SEQUENCE seq = (SEQUENCE) this.sequence.decode(istream);
    SecondPart second = null;
    org.mozilla.jss.asn1.ASN1Value optional = seq.elementAt(1);
    // notLastCompiled() is 0 when the flag is set, so the else branch runs. There, a missing [0]
    // element leaves second null; otherwise the EXPLICIT wrapper is stripped and its content is
    // cast to SecondPart before both parts go to the constructor.
    if (notLastCompiled != 0)
      second = (SecondPart) optional;
    else if (optional != null)
      second = (SecondPart) ((EXPLICIT) seq.elementAt(1)).getContent();
    return new TwoPartSequence((Envelope) seq.elementAt(0), second);
  }
}
