/*
 * Mutable holder for certificate settings: a public data provider, key and certificate info, a
 * policy identifier and a digest algorithm. Only the digest algorithm starts with a value, taken
 * from SupportedDigestAlgorithm.getDefault() when the object is created. Every other field stays
 * null until its setter runs.
 */
package pl.com.galmelix.crypto.library.properties;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;

public class CertificateProperties
{
  //miejsce pobrania danych publicznych
  private IPublicProvider publicProvider;

  private KeyCertInfo keyCertInfo;

  private String policy;

  /**
   * Algorytm funkcji skrótu
   */
  private SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.getDefault();

  public IPublicProvider getPublicProvider()
  {
    return publicProvider;
  }

  public void setPublicProvider(IPublicProvider publicProvider)
  {
    this.publicProvider = publicProvider;
  }

  public KeyCertInfo getKeyCertInfo()
  {
    return keyCertInfo;
  }

  public void setKeyCertInfo(KeyCertInfo keyCertInfo)
  {
    this.keyCertInfo = keyCertInfo;
  }

  /**
   * Pobiera identyfikator polityki
   * @return identyfikator polityki
   */
  public String getPolicy()
  {
    return policy;
  }

  /**
   * Ustala identyfikator polityki
   * @param policy identyfikator polityki
   */
  public void setPolicy(String policy)
  {
    this.policy = policy;
  }
    
  public SupportedDigestAlgorithm getDigestAlgorithm()
  {
    return this.digestAlgorithm;
  }

  /**
   * There is no null check here, so passing null replaces the default digest, and the getter then
   * returns null.
   */
  public void setDigestAlgorithm(SupportedDigestAlgorithm digestAlgortithm)
  {
    this.digestAlgorithm = digestAlgortithm;
  }
}
