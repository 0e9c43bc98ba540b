/*
 * Wraps a non-null SEQUENCE and encodes it as that sequence alone under the given tag, adding no
 * extra layer. ValueWrapperTemplate decodes it as a SEQUENCE OF certificates.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Value;

public class ValueWrapper implements ASN1Value {

  public SEQUENCE getValue() { return value; }
  private SEQUENCE value;
  
  public ValueWrapper(SEQUENCE value) {
    // Null is rejected here because encode calls value.encode with no further check. An empty
    // sequence is still accepted.
    if (value == null) {
      throw new IllegalArgumentException();
    }
    this.value = value;
  }
  
  /**
   * - Get the tag used for this class
   */
  static Tag tag = SEQUENCE.TAG;

  @Override
  public Tag getTag() {
    return tag;
  }
  
  /**
   * - Encoding
   */
  @Override
  public void encode(OutputStream oStream) throws IOException {
    encode(tag, oStream);
  }

  @Override
  public void encode(Tag tag, OutputStream oStream) throws IOException {
    value.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static ValueWrapperTemplate template = new ValueWrapperTemplate();

  public static ValueWrapperTemplate getTemplate() { return template; }

}
