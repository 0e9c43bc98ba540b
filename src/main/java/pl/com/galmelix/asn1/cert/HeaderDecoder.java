/*
 * Reads a Header while keeping its exact input bytes. decode first captures the whole element as
 * ANY, then decodes those bytes again with the sequence template, and hands both the bytes and two
 * of the decoded fields to Header. The responder and the extensions are checked for form but not
 * kept.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Template decoding {@link Header}.
 */
public class HeaderDecoder implements org.mozilla.jss.asn1.ASN1Template {

  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public HeaderDecoder() {
    // An absent optional element still holds its slot in the decoded SEQUENCE as null. So
    // producedAt stays at index 2 and the entry list at index 3 whether or not the version is
    // present.
    sequence.addOptionalElement(new EXPLICIT.Template(new Tag(0L), INTEGER.getTemplate()));
    sequence.addElement(ANY.getTemplate());
    sequence.addElement(GeneralizedTime.getTemplate());
    sequence.addElement(new SEQUENCE.OF_Template(ResponseEntry.getDecoder()));
    sequence.addOptionalElement(new EXPLICIT.Template(new Tag(1L), ANY.getTemplate()));
  }

  public boolean tagMatch(Tag tag) {
    return SEQUENCE.TAG.equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(SEQUENCE.TAG, istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException,
      IOException {
    // Capturing the raw encoding before parsing is what lets Header.encode write back the same
    // bytes, which a signature over the header depends on.
    ANY read = (ANY) ANY.getTemplate().decode(istream);
    SEQUENCE seq = (SEQUENCE) read.decodeWith(tag, this.sequence);
    return new Header(read.getEncoded(), (GeneralizedTime) seq.elementAt(2), (SEQUENCE) seq.elementAt(3));
  }
}
