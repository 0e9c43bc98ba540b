/*
 * Collects the settings for one encryption run: the algorithm, the public data provider, the input
 * and output URIs, optional ZIP compression and the recipients' key and certificate infos.
 * addRecipientKeyCertInfo appends to the recipient list and setRecipientKeyCertInfos replaces it.
 * findRecipientKeyCertInfo searches it by issuer name and serial number.
 */
package pl.com.galmelix.crypto.library.properties;

import java.net.URI;
import java.util.ArrayList;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.pkix.cert.CertificateInfo;
import org.mozilla.jss.pkix.primitive.Name;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.library.EncryptionType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;

public class EncryptingProperties
{
  //opcje algorytmu treści i otoczki
  private EncryptionType encryptionType = EncryptionType.AES;

  //dostawca danych publicznych
  private IPublicProvider publicProvider;

  //lokalizacja plików wejściowego
  private URI inputFile;

  //lokalizacja pliku wyjściowego
  private URI outputFile;

  //czy wykonać kompresję ZIP bufora przed szyfrowaniem
  private boolean zipCompression = false;

  //istotne informacje o kluczu publicznym używanym do szyfrowania
  private ArrayList<KeyCertInfo> recipientKeyCertInfos = new ArrayList<KeyCertInfo>();


  public EncryptingProperties()
  {

  }

  public void setEncryptionType(EncryptionType encryptionType)
  {
    this.encryptionType = encryptionType;
  }

  public EncryptionType getEncryptionType()
  {
    return encryptionType;
  }

  public void setPublicProvider(IPublicProvider publicProvider)
  {
    this.publicProvider = publicProvider;
  }

  public IPublicProvider getPublicProvider()
  {
    return publicProvider;
  }

  public void setInputFile(URI inputFile)
  {
    this.inputFile = inputFile;
  }

  public URI getInputFile()
  {
    return this.inputFile;
  }

  public void setOutputFile(URI outputFile)
  {
    this.outputFile = outputFile;
  }

  public URI getOutputFile()
  {
    return outputFile;
  }

  public void setZipCompression(boolean zipCompression)
  {
    this.zipCompression = zipCompression;
  }

  public boolean isZipCompression()
  {
    return zipCompression;
  }

  /**
   * Duplicates are not filtered; an info added twice is kept twice, and the search returns the
   * earlier one.
   */
  public void addRecipientKeyCertInfo(KeyCertInfo keyCertInfo)
  {
    this.recipientKeyCertInfos.add(keyCertInfo);
  }

  /**
   * Stores the caller's list itself, so later additions go into that list; a null list makes later
   * adds and searches throw NullPointerException.
   */
  public void setRecipientKeyCertInfos(ArrayList<KeyCertInfo> recipientKeyCertInfos)
  {
    this.recipientKeyCertInfos = recipientKeyCertInfos;
  }

  public ArrayList<KeyCertInfo> getRecipientKeyCertInfos()
  {
    return recipientKeyCertInfos;
  }

  public KeyCertInfo findRecipientKeyCertInfo(Name issuer, INTEGER serialNumber) throws InvalidBERException
  {
    boolean issuerMatches;

    for (KeyCertInfo kci : recipientKeyCertInfos)
    {
      CertificateInfo ci = kci.getCertDecoded().getInfo();
      // Both issuers are rendered as RFC 2253 strings through JssExtras and compared as text, so a
      // match depends on that rendering.
      String crIssuerName = JssExtras.getFullRFC2253(ci.getIssuer());

      issuerMatches = crIssuerName.equals(JssExtras.getFullRFC2253(issuer));

      // compareTo returning 0 means the serials are numerically equal, whatever the INTEGER
      // instances are.
      if (issuerMatches && (ci.getSerialNumber().compareTo(serialNumber)==0))
        return kci;
    }

    // Reached when nothing matched, including when the list is empty.
    return null;
  }



}
