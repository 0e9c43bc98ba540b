package pl.com.galmelix.crypto.provider.interfaces;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/*
 * IQualifyingCertificate
 *
 * Interface for providers able to verify whether the certificate is qualyfying or not.
 */
public interface IQualifyingCertificate {

  /**
   * Verifies whether the certificate is qualyfying or not.
   *
   * @param keyCertInfo Identifier of key to verify.
   * @return Operation status.
   * @throws InvalidBERException ASN.1 error.
   * @throws NoSuchFieldException ASN.1 error.
   */
  boolean isQualifyingCertificicate(KeyCertInfo keyCertInfo) throws InvalidBERException, NoSuchFieldException;
}
