package pl.com.galmelix.crypto.library.properties;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.xml.NodeHolder;

public class VerifyingProperties extends CommonProperties
{
  private LocalStore localStore;
  
  private boolean performOnlyCryptoVerification = false;

  private boolean verifyWithRevocationValues;

  //typ weryfikowanego podpisu
  private SignatureType signatureType;

  //po zakończeniu procesu walidacji sygnatura podlegać będzie konwersji do innego typu
  private SignatureType newSignatureType;

  private Date verifyingDate;

  private String timeStampId;

  //ustawienia znakowania czasem
  private TimeStampingProperties timeStampingProperties;

  //opcjonalnie - rodzaj żądanej funkcji skrótu
  private SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.getDefault(); //wartość domyślna

  private ArrayList<ReferenceWrapper> referenceWrappers = new ArrayList<ReferenceWrapper>();

  //bufor wejściowy
  private byte[] signedDataBuffer;

  //lokalizacja pliku z podpisem
  private URI signatureFileLocation;

  //lokalizacja katalogu z plikami zależnymi dokumentu
  private URI documentDependenciesFolder = null;

  //URI pliku podpisu
  private URI signatureFileURI;

  //czy weryfikować na podstawie listy CRL
  private boolean verifyOnCRL = true;

  private boolean envelopedSignature=  false;

  public VerifyingProperties()
  {
    signatureType = null;

    documentDependenciesFolder = null;
    envelopedSignature = false;
    verifyOnCRL = true;

    if (NodeHolder.getRootPath() == null)
      CommonProperties.setSettings(new String[2]);
  }

  public boolean isPerformOnlyCryptoVerification()
  {
    return performOnlyCryptoVerification;
  }

  public void setPerformOnlyCryptoVerification(boolean performOnlyCryptoVerification)
  {
    this.performOnlyCryptoVerification = performOnlyCryptoVerification;
  }

  /**
   * Pobiera URI folderu z plikami zależnymi dokumentu
   * @return URI folderu z plikami zależnymi
   */
  public URI getDocumentDependenciesFolder()
  {
    return documentDependenciesFolder;
  }

  public void setDocumentDependenciesFolder(URI documentDependenciesFolder)
  {
    this.documentDependenciesFolder = documentDependenciesFolder;
  }

  public boolean isEnvelopedSignature()
  {
    return envelopedSignature;
  }

  public void setEnvelopedSignature(boolean envelopedSignature)
  {
    this.envelopedSignature = envelopedSignature;
  }

  public byte[] getSignedDataBuffer()
  {
    return signedDataBuffer;
  }

  public void setSignedDataBuffer(byte[] signedDataBuffer)
  {
    this.signedDataBuffer = signedDataBuffer;
  }

  public TimeStampingProperties getTimeStampingProperties()
  {
    return timeStampingProperties;
  }

  public void setTimeStampingProperties(TimeStampingProperties timeStampingProperties)
  {
    this.timeStampingProperties = timeStampingProperties;
  }

  public SignatureType getNewSignatureType()
  {
    return newSignatureType;
  }

  public void setNewSignatureType(SignatureType newSignatureType)
  {
    this.newSignatureType = newSignatureType;
  }

  public boolean isVerifyWithRevocationValues()
  {
    return verifyWithRevocationValues;
  }

  public void setVerifyWithRevocationValues(boolean verifyWithRevocationValues)
  {
    this.verifyWithRevocationValues = verifyWithRevocationValues;
  }

  public Date getVerifyingDate()
  {
    return verifyingDate;
  }

  public void setVerifyingDate(Date verifyingDate)
  {
    this.verifyingDate = verifyingDate;
  }
  
  public LocalStore getLocalStore()
  {
    return this.localStore;
  }
  
  public void setLocalStore(LocalStore localStore)
  {
    this.localStore = new LocalStore(localStore);
  }

  public String getTimeStampId()
  {
    return timeStampId;
  }

  public void setTimeStampId(String timeStampId)
  {
    this.timeStampId = timeStampId;
  }

  /**
   * Pobiera identyfikator pliku (URI), w którym zawarty jest podpis.
   */
  public URI getSignatureFileLocation()
  {
    return signatureFileLocation;
  }

  public void setSignatureFileLocation(URI signatureFileLocation)
  {
    this.signatureFileLocation = signatureFileLocation;
  }

  public boolean isVerifyOnCRL()
  {
    return verifyOnCRL;
  }
  
  public void setVerifyOnCRL(boolean verifyOnCRL)
  {
    this.verifyOnCRL = verifyOnCRL;
  }

  /**
   * Ustawia parametry kryptograficzne fukcji skrótu używanej dla potrzeb
   * obliczenia odcisku znakowanej zawartości
   */
  public void setDigestAlgorithm(SupportedDigestAlgorithm digestAlgorithm)
  {
    this.digestAlgorithm = digestAlgorithm;
  }

  public SupportedDigestAlgorithm getDigestAlgorithm()
  {
    return this.digestAlgorithm;
  }

  /**
   * Dodaje nowy identyfikator zasobu na podstawie którego ma być odnaleziona
   * zawartość (treść) podpisu
   */
  public void addReferenceWrapper(ReferenceWrapper referenceWrapper)
  {
    if (referenceWrapper != null)
      this.referenceWrappers.add(referenceWrapper);
  }

  /**
   * Ustala listę identyfikatorów zasobów, na podstawie których ma być odnaleziona
   * zawartość (treść) podpisu
   */
  public void setReferenceWrappers(List<ReferenceWrapper> referenceWrappers)
  {
    if (CommonProperties.getSettings() != null)
    {
      if (referenceWrappers == null)
        return;
      else
        this.referenceWrappers.clear();
    }
    this.referenceWrappers.addAll(referenceWrappers);
  }

  /**
   * Pobiera listę identyfikatorów zasobow które należy wykorzystać
   * dla podpisu
   */
  public List<ReferenceWrapper> getReferenceWrappers()
  {
    return this.referenceWrappers;
  }

  public void clearReferenceWrappers()
  {
    this.referenceWrappers.clear();
  }

  public URI getSignatureFileURI()
  {
    return signatureFileURI;
  }

  public void setSignatureFileURI(URI signatureFileURI)
  {
    this.signatureFileURI = signatureFileURI;
  }

  public SignatureType getSignatureType()
  {
    return signatureType;
  }

  public void setSignatureType(SignatureType signatureType)
  {
    this.signatureType = signatureType;
  }
}
