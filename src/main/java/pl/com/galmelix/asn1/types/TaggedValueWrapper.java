package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Value;

/**
 * Same shape as ValueWrapper, with its own decoder.
 */
public class TaggedValueWrapper implements ASN1Value {

  public SEQUENCE getValue() { return value; }
  private SEQUENCE value;
  
  /**
   * A null value is refused so that encode never dereferences null.
   */
  public TaggedValueWrapper(SEQUENCE value) {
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
    // Only the value is written, under the given tag.
    value.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static TaggedValueWrapperTemplate template = new TaggedValueWrapperTemplate();

  public static TaggedValueWrapperTemplate getTemplate() { return template; }

}
