/*
 * Holds a TaggedSequence and writes it under context tag [0] unless another tag is given. The
 * static holders array is shared state, kept apart from any instance.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;

import pl.com.galmelix.xml.NodeHolder;

/**
 * ASN.1 CertIssuer: a {@link TaggedSequence} under the implicit tag [0].
 */
public class CertIssuer implements ASN1Value {

  public static final Tag TAG = new Tag(0L);

  /**
   * This field is static, so setHolders replaces the one array that every caller sees.
   */
  private static NodeHolder[] holders;

  public static NodeHolder[] getHolders() {
    return holders;
  }

  public static void setHolders(NodeHolder[] nhArray) {
    holders = nhArray;
  }

  private TaggedSequence issuer;

  public CertIssuer(TaggedSequence issuer) {
    this.issuer = issuer;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  /**
   * Passes the tag straight to the TaggedSequence, so the choice of tag is all this class adds.
   */
  public void encode(Tag tag, OutputStream ostream) throws IOException {
    issuer.encode(tag, ostream);
  }

  public Tag getTag() {
    return TAG;
  }
}
