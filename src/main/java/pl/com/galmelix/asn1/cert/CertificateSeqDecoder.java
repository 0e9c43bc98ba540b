/*
 * Reads the SEQUENCE that CertificateSeq writes, a SignerInfo followed by an optional explicit [0]
 * SEQUENCE OF Extension, and rebuilds a CertificateSeq from its two slots.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Template decoding {@link CertificateSeq}.
 */
public class CertificateSeqDecoder implements org.mozilla.jss.asn1.ASN1Template {

  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public CertificateSeqDecoder() {
    sequence.addElement(SignerInfo.getDecoder());
    // Marking the [0] element optional lets a sequence that holds only the SignerInfo still
    // decode.
    sequence.addOptionalElement(new EXPLICIT.Template(new Tag(0L), new SEQUENCE.OF_Template(new org.mozilla.jss.pkix.cert.Extension.Template())));
  }

  public boolean tagMatch(Tag tag) {
    return CertificateSeq.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(CertificateSeq.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException,
      IOException {
    SEQUENCE seq = (SEQUENCE) this.sequence.decode(tag, istream);
    // A null second slot gives a CertificateSeq with no tail; otherwise the EXPLICIT wrapper is
    // removed and its inner SEQUENCE becomes the tail.
    EXPLICIT tail = (EXPLICIT) seq.elementAt(1);
    if (tail == null)
      return new CertificateSeq((SignerInfo) seq.elementAt(0), (SEQUENCE) null);
    return new CertificateSeq((SignerInfo) seq.elementAt(0), (SEQUENCE) tail.getContent());
  }
}
