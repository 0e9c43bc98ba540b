package pl.com.galmelix.asn1.types;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * Decoder for one certificate reference: its hash (Identifier) and the optional issuer
 * and serial number, kept as read.
 */
public class ValueTemplate extends SEQUENCE.Template {

  public ValueTemplate() {
    addElement(new ArrayHelper());
    addOptionalElement(ANY.getTemplate());
  }

  private static ValueTemplate template = new ValueTemplate();

  public static ValueTemplate getTemplate() { return template; }

}
