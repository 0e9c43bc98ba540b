/*
 * Holds a SignerInfo and an optional SEQUENCE of certificate extensions and encodes them as a
 * SEQUENCE whose second element is the tail under explicit [0]. The constructor, size and
 * getCertificate branch on RecordDecoder's LAST_COMPILED flag, which RecordDecoder sets to 93 when
 * it loads; the comments below follow that path.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SEQUENCE of a {@link SignerInfo} head and an optional sequence of
 * certificates.
 */
public class CertificateSeq implements org.mozilla.jss.asn1.ASN1Value {

  private SignerInfo head = null;

  private SEQUENCE tail = null;

  public SignerInfo getHead() {
    return head;
  }

  public int size() {
    // With the flag set, notLastCompiled() is 0, so a missing tail gives 0 and a present one gives
    // its element count.
    if (RecordDecoder.notLastCompiled() == 0 && tail == null)
      return 0;
    return tail.size();
  }

  public org.mozilla.jss.pkix.cert.Extension getCertificate(int idx) {
    int notLastCompiled = RecordDecoder.notLastCompiled();
    org.mozilla.jss.asn1.ASN1Value element = tail;
    // With the flag set, an absent tail throws ArrayIndexOutOfBoundsException for every index;
    // otherwise the element at idx is cast to Extension.
    if (notLastCompiled == 0) {
      if (tail == null)
        throw new ArrayIndexOutOfBoundsException();
      element = tail.elementAt(idx);
    }
    return (org.mozilla.jss.pkix.cert.Extension) element;
  }

  public CertificateSeq(SignerInfo head, SEQUENCE tail) {
    int lastCompiled = RecordDecoder.isLastCompiled();
    this.tail = null;
    encoder = null;
    encoder = new SEQUENCE();
    this.head = head;
    encoder.addElement(head);
    SEQUENCE target = tail;
    // With the flag set, a null tail returns early and only the head is encoded; a non-null tail
    // is kept and added to encoder under explicit [0], giving SEQUENCE { head, [0] tail }.
    if (lastCompiled != 0) {
      if (tail == null)
        return;
      this.tail = tail;
      target = encoder;
    }
    target.addElement(new EXPLICIT(new Tag(0), tail));
  }

  private static final CertificateSeqDecoder DECODER = new CertificateSeqDecoder();

  private static final Tag TAG = SEQUENCE.TAG;

  private SEQUENCE encoder;

  public Tag getTag() {
    return TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  static Tag getDefaultTag() {
    return TAG;
  }

  public static CertificateSeqDecoder getDecoder() {
    return DECODER;
  }

}
