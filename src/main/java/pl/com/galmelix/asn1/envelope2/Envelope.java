package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.attrcert.ValidityPeriod;

/**
 * ASN.1 Envelope: a SEQUENCE of the version, the holder, the issuer, the
 * signature algorithm, the serial number, the validity period, the attributes,
 * and the optional issuer unique id and extensions.
 */
public class Envelope implements ASN1Value {

  public static final Tag TAG = SEQUENCE.TAG;

  private AlgorithmIdentifier signature;
  private SEQUENCE contents = new SEQUENCE();

  public Envelope(
          INTEGER version,
          ContextInfo holder,
          CertIssuer issuer,
          AlgorithmIdentifier signature,
          INTEGER serialNumber,
          ValidityPeriod validity,
          SEQUENCE attributes,
          BIT_STRING issuerUniqueID,
          SEQUENCE extensions) {
    this.signature = signature;
    contents.addElement(version);
    contents.addElement(holder);
    contents.addElement(issuer);
    contents.addElement(signature);
    contents.addElement(serialNumber);
    contents.addElement(validity);
    contents.addElement(attributes);
    if (issuerUniqueID != null) {
      contents.addElement(issuerUniqueID);
    }
    if (extensions != null) {
      contents.addElement(extensions);
    }
  }

  public AlgorithmIdentifier getSignature() {
    return signature;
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
