package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;

/**
 * SEQUENCE of a {@link SignerInfo} head and an optional sequence of
 * certificates.
 */
public class CertificateSeq implements org.mozilla.jss.asn1.i {

  private SignerInfo head = null;

  private ac tail = null;

  public SignerInfo getHead() {
    return head;
  }

  public int size() {
    if (RecordDecoder.notLastCompiled() == 0 && tail == null)
      return 0;
    return tail.a();
  }

  public org.mozilla.jss.pkix.cert.a getCertificate(int idx) {
    int notLastCompiled = RecordDecoder.notLastCompiled();
    org.mozilla.jss.asn1.i element = tail;
    if (notLastCompiled == 0) {
      if (tail == null)
        throw new ArrayIndexOutOfBoundsException();
      element = tail.a(idx);
    }
    return (org.mozilla.jss.pkix.cert.a) element;
  }

  public CertificateSeq(SignerInfo head, ac tail) {
    int lastCompiled = RecordDecoder.isLastCompiled();
    this.tail = null;
    encoder = null;
    encoder = new ac();
    this.head = head;
    encoder.a(head);
    ac target = tail;
    if (lastCompiled != 0) {
      if (tail == null)
        return;
      this.tail = tail;
      target = encoder;
    }
    target.a(tail);
  }

  private static final CertificateSeqDecoder DECODER = new CertificateSeqDecoder();

  private static final ah TAG = ac.e;

  private ac encoder;

  public ah getTag() {
    return TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  public void encode(ah tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  static ah getDefaultTag() {
    return TAG;
  }

  public static CertificateSeqDecoder getDecoder() {
    return DECODER;
  }

}
