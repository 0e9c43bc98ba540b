package pl.com.galmelix.asn1.envelope2;

import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * ASN.1 SignedCertificate: a SEQUENCE of the {@link Envelope}, the signature
 * algorithm and the signature value.
 */
public class SignedCertificate extends SEQUENCE {

  private byte[] signatureValue;

  public SignedCertificate(Envelope envelope, AlgorithmIdentifier algorithm, byte[] signatureValue) {
    this.signatureValue = signatureValue;
    addElement(envelope);
    addElement(algorithm);
    addElement(new BIT_STRING(signatureValue, 0));
  }

  public byte[] getSignatureValue() {
    return signatureValue;
  }
}
