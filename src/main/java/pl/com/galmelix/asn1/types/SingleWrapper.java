/*
 * Wraps one SEQUENCE as the only element of a new outer SEQUENCE, so the encoding is the given
 * sequence nested one level deeper. The outer container is created in the constructor and has no
 * getter. Encoding passes the tag through to it, and SingleWrapperTemplate does the decoding.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Value;

public class SingleWrapper implements ASN1Value {

  private SEQUENCE container;
  
  public SingleWrapper(SEQUENCE singleItem) {
    this.container = new SEQUENCE();
    container.addElement(singleItem);  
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
    container.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static SingleWrapperTemplate template = new SingleWrapperTemplate();

  public static SingleWrapperTemplate getTemplate() { return template; }
  
}
