/*
 * Decodes a Record, which is a ValueEnum followed by an optional explicit [0] AttributeValue. It
 * also owns the static LAST_COMPILED flag that CertificateSeq, TwoPartSequence,
 * TwoPartSequenceDecoder and ValueEnum read to pick their branches; the static initializer sets it
 * to 93 if it is still 0.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Template decoding {@link Record}.
 */
public class RecordDecoder implements org.mozilla.jss.asn1.ASN1Template {

  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public RecordDecoder() {
    sequence.addElement(ValueEnum.getDecoder());
    sequence.addOptionalElement(new EXPLICIT.Template(new Tag(0L), new AttributeValueDecoder()));
  }

  public boolean tagMatch(Tag tag) {
    return Record.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(Record.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException,
      IOException {
    int lastCompiled = isLastCompiled();
    SEQUENCE seq = (SEQUENCE) this.sequence.decode(tag, istream);
    ValueEnum key = (ValueEnum) seq.elementAt(0);
    AttributeValue value;
    org.mozilla.jss.asn1.ASN1Value optional = seq.elementAt(1);
    // With the flag set, the [0] wrapper is removed. An absent element stays null and yields a
    // Record that holds only the key.
    if (lastCompiled != 0 && optional instanceof EXPLICIT)
      value = (AttributeValue) ((EXPLICIT) optional).getContent();
    else
      value = (AttributeValue) optional;
    return new Record(key, value);
  }

  public static void setLastCompiled(int lastIndex) {
    RecordDecoder.LAST_COMPILED = lastIndex;
  }

  public static int isLastCompiled() {
    return RecordDecoder.LAST_COMPILED;
  }

  /**
   * Gives the inverse of the flag as an int, 119 when the flag is 0 and 0 otherwise, so callers
   * test the result against 0.
   */
  public static int notLastCompiled() {
    if (isLastCompiled() == 0) {
      return 119;
    }
    return 0;
  }

  // Set to a non-zero value when this class is loaded; several classes branch on it.
  private static int LAST_COMPILED;

  static {
    if (isLastCompiled() == 0) {
      setLastCompiled(93);
    }
  }

}
