package pl.com.galmelix.asn1.attrcert;

import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;

import pl.com.galmelix.asn1.envelope2.KeyInfo;

/**
 * The issuer names and serial number of a certificate; the same structure as {@link KeyInfo}.
 */
public class UIID extends KeyInfo {

  /**
   * Adds nothing to KeyInfo; the arguments pass through unchanged, in the same order.
   */
  public UIID(SEQUENCE issuer, INTEGER serial, BIT_STRING issuerUID) {
    super(issuer, serial, issuerUID);
  }
}
