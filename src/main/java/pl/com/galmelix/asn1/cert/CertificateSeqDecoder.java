package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.K;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;

/**
 * Template decoding {@link CertificateSeq}.
 */
public class CertificateSeqDecoder implements org.mozilla.jss.asn1.h {

  private Z sequence = new Z();

  public CertificateSeqDecoder() {
    sequence.a(SignerInfo.getDecoder());
    sequence.b(new K(new ah(0L), new Y(new org.mozilla.jss.pkix.cert.d())));
  }

  public boolean tagMatch(ah tag) {
    return CertificateSeq.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.i decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(CertificateSeq.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.i decode(ah tag, InputStream istream) throws InvalidBERException,
      IOException {
    ac seq = (ac) this.sequence.decode(tag, istream);
    J tail = (J) seq.a(1);
    if (tail == null)
      return new CertificateSeq((SignerInfo) seq.a(0), (ac) null);
    return new CertificateSeq((SignerInfo) seq.a(0), (ac) tail.a());
  }
}
