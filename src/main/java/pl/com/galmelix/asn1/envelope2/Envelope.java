package pl.com.galmelix.asn1.envelope2;

import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.attrcert.ValidityPeriod;

/**
 * ASN.1 Envelope: a SEQUENCE of the version, the holder, the issuer, the
 * signature algorithm, the serial number, the validity period, the attributes,
 * and the optional issuer unique id and extensions.
 */
public class Envelope extends SEQUENCE {

  private AlgorithmIdentifier signature;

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
    // Kept for the getter, and also written as the fourth element.
    this.signature = signature;
    // The seven required elements are always added, in this fixed order.
    addElement(version);
    addElement(holder);
    addElement(issuer);
    addElement(signature);
    addElement(serialNumber);
    addElement(validity);
    addElement(attributes);
    // A null unique id or null extensions is left out; when both are given, the id comes first.
    if (issuerUniqueID != null) {
      addElement(issuerUniqueID);
    }
    if (extensions != null) {
      addElement(extensions);
    }
  }

  public AlgorithmIdentifier getSignature() {
    return signature;
  }
}
