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
 * Template decoding {@link Record}.
 */
public class RecordDecoder implements org.mozilla.jss.asn1.h {

  private Z sequence = new Z();

  public RecordDecoder() {
    sequence.a(ValueEnum.getDecoder());
    sequence.b(new K(new ah(0L), new AttributeValueDecoder()));
  }

  public boolean tagMatch(ah tag) {
    return Record.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.i decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(Record.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.i decode(ah tag, InputStream istream) throws InvalidBERException,
      IOException {
    int lastCompiled = isLastCompiled();
    ac seq = (ac) this.sequence.decode(tag, istream);
    ValueEnum key = (ValueEnum) seq.a(0);
    AttributeValue value;
    org.mozilla.jss.asn1.i optional = seq.a(1);
    if (lastCompiled != 0 && optional instanceof J)
      value = (AttributeValue) ((J) optional).a();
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
