/*
 * Decodes the NameSequence layout: a Name, then a UTCTime, then an optional INTEGER, each read by
 * its library template inside one SEQUENCE template. The three decoded slots go straight into the
 * NameSequence constructor.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.pkix.primitive.Name;

public class NameSequenceTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public NameSequenceTemplate() {
    templates = new SEQUENCE.Template();
    // The first two entries are required; the third, registered with addOptionalElement, is optional and yields
    // null in slot 2 when absent.
    templates.addElement(new Name.Template());
    templates.addElement(new UTCTime.Template());
    templates.addOptionalElement(new INTEGER.Template());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    // Matches only the universal SEQUENCE tag, the same tag NameSequence encodes with by default.
    return NameSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(NameSequence.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    // For a two-element input, slot 2 is null and the constructor then leaves options out, so
    // re-encoding yields the same two elements.
    return new NameSequence((Name) accum.elementAt(0), (UTCTime) accum.elementAt(1), (INTEGER) accum.elementAt(2));
  }

}
