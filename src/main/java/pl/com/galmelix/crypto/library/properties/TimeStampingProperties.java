package pl.com.galmelix.crypto.library.properties;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;

public class TimeStampingProperties extends CommonProperties
{
  private KeyCertInfo keyCertInfo;

  private IPublicProvider publicProvider;

  //adres serwera TSA
  private String timeStampHost;

  //identyfikator polityki
  private String policy;

  //czy wymagana jest autoryzacja
  private boolean authorisation;

  /**
   * Ustawia parametry kryptograficzne fukcji skrótu używanej dla potrzeb
   * obliczenia odcisku znakowanej zawartości
   */
  private SupportedDigestAlgorithm digestAlgorithm;

  public TimeStampingProperties()
  {
    digestAlgorithm = SupportedDigestAlgorithm.getDefault(); //wartość domyślna
  }

  public boolean isAuthorisation()
  {
    return authorisation;
  }

  public void setAuthorisation(boolean authorisation)
  {
    this.authorisation = authorisation;
  }

  /**
   * Pobiera identyfikator OID używany przez polityki serwera Timestamping
   * @return identyfikator używanej polityki serwera Timestamping
   */
  public String getPolicy()
  {
    return policy;
  }

  /**
   * Ustala identyfikator OID polityki dla serwera Timestamping
   * @param policy ustawia identyfikator polityki serwera Timestamping
   */
  public void setPolicy(String policy)
  {
    this.policy = policy;
  }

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

  public String getTimeStampHost()
  {
    return timeStampHost;
  }

  public void setTimeStampHost(String timeStampHost)
  {
    this.timeStampHost = timeStampHost;
  }

  public SupportedDigestAlgorithm getDigestAlgorithm()
  {
    return this.digestAlgorithm;
  }

  public void setDigestAlgorithm(SupportedDigestAlgorithm digestAlgortithm)
  {
    this.digestAlgorithm = digestAlgortithm;
  }
}
