package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.i;

/**
 * Encodes the held value directly, with no extra sequence layer around it.
 */
public class ValueWrapper implements i {

  public ac getValue() { return value; }
  private ac value;
  
  /**
   * A null value is refused up front so that encode never dereferences null.
   */
  public ValueWrapper(ac value) {
    if (value == null) {
      throw new IllegalArgumentException();
    }
    this.value = value;
  }
  
  /**
   * - Get the tag used for this class
   */
  static ah tag = ac.e;

  @Override
  public ah getTag() {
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
  public void encode(ah tag, OutputStream oStream) throws IOException {
    // The value itself is written under the given tag, so this wrapper adds no bytes of its own.
    value.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static ValueWrapperTemplate template = new ValueWrapperTemplate();

  public static ValueWrapperTemplate getTemplate() { return template; }

}
