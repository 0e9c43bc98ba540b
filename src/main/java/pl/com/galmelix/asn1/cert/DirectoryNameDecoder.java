package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * Template decoding {@link DirectoryName}.
 */
public class DirectoryNameDecoder implements org.mozilla.jss.asn1.h {

  private Z sequence = new Z();

  public DirectoryNameDecoder() {
    sequence.a(new Name.Template());
  }

  public boolean tagMatch(ah tag) {
    return DirectoryName.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.i decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(DirectoryName.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.i decode(ah tag, InputStream istream) throws InvalidBERException,
      IOException {
    ac seq = (ac) this.sequence.decode(tag, istream);
    Name name = (Name) seq.a(0);
    return new DirectoryName(name);
  }
}
