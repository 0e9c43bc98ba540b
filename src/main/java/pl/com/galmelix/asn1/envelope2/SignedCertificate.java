package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * ASN.1 SignedCertificate: a SEQUENCE of the {@link Envelope}, the signature
 * algorithm and the signature value.
 */
public class SignedCertificate implements ASN1Value {

  public static final Tag TAG = SEQUENCE.TAG;

  private byte[] signatureValue;
  private SEQUENCE contents = new SEQUENCE();

  public SignedCertificate(Envelope envelope, AlgorithmIdentifier algorithm, byte[] signatureValue) {
    this.signatureValue = signatureValue;
    contents.addElement(envelope);
    contents.addElement(algorithm);
    contents.addElement(new BIT_STRING(signatureValue, 0));
  }

  public byte[] getSignatureValue() {
    return signatureValue;
  }

  public void encode(OutputStream ostream) throws IOException {
    contents.encode(ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    contents.encode(tag, ostream);
  }

  public Tag getTag() {
    return TAG;
  }
}
