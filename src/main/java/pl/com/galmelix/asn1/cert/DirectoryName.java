package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * {@link NameChoice} holding a {@link Name}; both encode methods write the
 * name in a sequence under the choice's tag, as its decoder reads it.
 */
public class DirectoryName implements NameChoice {

  private Name name = null;

  public DirectoryName(Name name) {
    this.name = name;
  }

  private static final DirectoryNameDecoder DECODER = new DirectoryNameDecoder();

  private static final Tag TAG = SEQUENCE.TAG;

  public Tag getTag() {
    return org.mozilla.jss.asn1.Tag.get(1L);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    SEQUENCE seq = new SEQUENCE();
    seq.addElement(this.name);
    seq.encode(tag, ostream);
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(getTag(), ostream);
  }

  public Name getName() {
    return this.name;
  }

  static Tag getDefaultTag() {
    return TAG;
  }

  public static DirectoryNameDecoder getDecoder() {
    return DECODER;
  }

}
