/*
 * Pairs an object identifier with a value kept as ANY, so the value's inner structure is never
 * parsed here. The constructor builds the SEQUENCE once, encode writes it, and the private
 * template reads the same two elements back into a new Extension.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Sequence of a type identifier and a value of that type.
 */
public class Extension implements ASN1Value {

  private SEQUENCE container;

  public Extension(OBJECT_IDENTIFIER type, ANY value) {
    container = new SEQUENCE();
    container.addElement(type);
    container.addElement(value);
  }

  /**
   * getTag, encode and the template's tagMatch and decode all read this one field, so they use the
   * same tag.
   */
  static Tag tag = SEQUENCE.TAG;

  @Override
  public Tag getTag() {
    return tag;
  }

  @Override
  public void encode(OutputStream oStream) throws IOException {
    encode(tag, oStream);
  }

  @Override
  public void encode(Tag tag, OutputStream oStream) throws IOException {
    container.encode(tag, oStream);
  }

  /**
   * One anonymous template instance is shared through getTemplate; its instance initializer fills
   * in the element templates when it is created.
   */
  private static ASN1Template template = new ASN1Template() {

    private SEQUENCE.Template templates = new SEQUENCE.Template();

    {
      templates.addElement(OBJECT_IDENTIFIER.getTemplate());
      // ANY accepts an element with any tag, so an extension of an unknown type still decodes.
      templates.addElement(ANY.getTemplate());
    }

    public boolean tagMatch(Tag tag) {
      return Extension.tag.equals(tag);
    }

    public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
      return decode(Extension.tag, iStream);
    }

    public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
      // The tag argument allows implicit tagging of the outer sequence. Elements 0 and 1 follow
      // the order in which they were added above.
      SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
      return new Extension((OBJECT_IDENTIFIER) accum.elementAt(0), (ANY) accum.elementAt(1));
    }
  };

  public static ASN1Template getTemplate() { return template; }

}
