/*
 * Decodes a SEQUENCE of two GeneralizedTime values into an envelope2 Extension, whose first
 * element is the start of validity and whose second is the end.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Extension (validity period) decoder.
 */
public class Issuer2 implements ASN1Template {
  private SEQUENCE.Template decoders;

  public Issuer2() {
    decoders = new SEQUENCE.Template();
    decoders.addElement(new GeneralizedTime.Template());
    decoders.addElement(new GeneralizedTime.Template());
  }

  public boolean tagMatch(Tag tag) {
    // Extension.TAG is the SEQUENCE tag inherited through ValidityPeriod, so only a universal
    // SEQUENCE matches.
    return Extension.TAG.equals(tag);
  }

  public ASN1Value decode(InputStream istream) throws IOException, InvalidBERException {
    return decode(Extension.TAG, istream);
  }

  public ASN1Value decode(Tag tag, InputStream istream) throws IOException, InvalidBERException {
    // Both template slots are required, so a sequence missing either time fails to decode.
    SEQUENCE seq = (SEQUENCE) decoders.decode(tag, istream);
    return new Extension((GeneralizedTime) seq.elementAt(0), (GeneralizedTime) seq.elementAt(1));
  }

}
