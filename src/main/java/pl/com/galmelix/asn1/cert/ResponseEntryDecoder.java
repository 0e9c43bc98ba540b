/*
 * Decodes one response entry and turns the raw status into a marker object. The template reads the
 * status as ANY, decode maps its tag, and then the two optional explicitly tagged fields are
 * unwrapped before ResponseEntry is built.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Template decoding {@link ResponseEntry}.
 */
public class ResponseEntryDecoder implements org.mozilla.jss.asn1.ASN1Template {

  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public ResponseEntryDecoder() {
    sequence.addElement(SignerInfo.getDecoder());
    // The status is read as ANY so that any of its tagged alternatives gets through; decode picks
    // the meaning from its tag.
    sequence.addElement(ANY.getTemplate());
    sequence.addElement(GeneralizedTime.getTemplate());
    sequence.addOptionalElement(new EXPLICIT.Template(new Tag(0L), GeneralizedTime.getTemplate()));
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
    SEQUENCE seq = (SEQUENCE) this.sequence.decode(tag, istream);
    org.mozilla.jss.asn1.ASN1Value certStatus = seq.elementAt(1);
    // Context tag [0] becomes StartMarker and [2] becomes EndMarker, and the decoded content is
    // dropped. Any other tag, such as [1], is passed on as the ANY that was read.
    if (certStatus.getTag().equals(Tag.get(0L)))
      certStatus = new StartMarker();
    else if (certStatus.getTag().equals(Tag.get(2L)))
      certStatus = new EndMarker();
    // Absent optional elements decode as null, so both casts may give null. The conditionals below
    // then pass null instead of calling getContent.
    EXPLICIT nextUpdate = (EXPLICIT) seq.elementAt(3);
    EXPLICIT extensions = (EXPLICIT) seq.elementAt(4);
    return new ResponseEntry((SignerInfo) seq.elementAt(0), certStatus, (GeneralizedTime) seq.elementAt(2),
        nextUpdate == null ? null : (GeneralizedTime) nextUpdate.getContent(),
        extensions == null ? null : (ANY) extensions.getContent());
  }
}
