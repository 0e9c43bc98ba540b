package pl.com.galmelix.crypto.library.properties;

import com.lowagie.text.Rectangle;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.crypto.common.utils.StampLayout;
import pl.com.galmelix.crypto.library.CommitmentType;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.base.KeyInfo;
import pl.com.galmelix.xml.element.ClaimedRole;
import pl.com.galmelix.xml.element.Panel;
import pl.com.galmelix.xml.tasks.SigningReason;
import pl.com.galmelix.xml.tasks.encoding.PdfSettings;

public class SigningProperties extends CommonProperties
{
 
  private IPublicProvider publicProvider;

  private KeyCertInfo keyCertInfo;

  //lokalny magazyn certyfikatów
  private LocalStore localStore;
 
  private SignatureType signatureType;

  private boolean parallelSignature;

  private boolean eDeklaracja = false;

  //czy dołączać dodatkowo wartość dokumentu znakowanego jako osobny znacznik czasu
  private boolean timeStampInputData = false;

  //opcjonalnie - rodzaj żądanej funkcji skrótu
  private SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.getDefault(); //wartość domyślna

  private CommitmentType commitmentType = CommitmentType.NOT_SET;

  private boolean enveloped = false;

  private List<ReferenceWrapper> referenceWrappers = new ArrayList<ReferenceWrapper>();

  /** Opcjonalne parametry dla formatu XAdES */
  private SignaturePolicyProperties signaturePolicyProperties;

  // lokalizacja danych podpisywanych
  private URI dataLocation;
  
  //ustawienia dla tworzenia PDF
  private PdfSettings pdfProperties;

  //własna grafika w podpisie pdf / adobe apearence / ścieżka pliku obrazu
  private String pdfImagePath;

  //własna grafika w podpisie pdf / adobe apearence / bufor obrazu
  private byte[] pdfImage;

  //własna grafika w podpisie pdf / adobe apearence / obszar podpisu
  private Rectangle itextRectangle;

  //własna grafika w podpisie pdf / adobe apearence / numer strony
  private int pdfGfxPage;

  //własna grafika w podpisie pdf / adobe apearence / rozmiar liter stempla
  private Integer pdfImageFontSize;

  // koordynaty stempla podpisu PAdES
  private StampLayout coordinatesPadesStamp;

  //ustawienia znakowania czasem
  private TimeStampingProperties timeStampingProperties;

  //czy dołączać dane do podpisu
  private boolean dataAttach;

  //domyślne kodowanie napisów XML podpisu
  private static final String defaultEncoding;

  static
  {
    // odszyfrowanie zapisanej wartości domyślnej
    char[] chars = "".toCharArray();
    int index = 0;
    do
    {
      int key;
      switch (index % 7)
      {
        case 0:
          key = 105;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 105;
          break;
        case 3:
          key = 72;
          break;
        case 4:
          key = 73;
          break;
        case 5:
          key = 115;
          break;
        default:
          key = 64;
          break;
      }
      chars[index] = (char) (chars[index] ^ (54 ^ key));
      index++;
    }
    while (index < chars.length);
    defaultEncoding = new String(chars).intern();
  }

  //czy używać kodowania Base64 dla przekazania treści
  private boolean encodeToBase64 = true;

  private Panel signatureProductionPlace = null;
  private ClaimedRole claimedRole = null; //xades:ClaimedRole
  private SigningReason signingReason = null; // dodatkowy atry. CMS SigningReason

  //czy podpis jest kontrasygnatą
  private boolean counterSignature = false;

  private String counterSignatureSigId = null;

  //wskazanie że podpisy mają być pakowane w strukturze kontenera ASiC
  private boolean asic = false;

  //wskazuje czy istniejący podpis w treści ma być wykasowany
  private boolean removeExistedSignature = false;

  //dodatkowa zawartość dołączna do CMS jako znacznik czasu
  private InputData contentTimeStamp = null;
 
  //sposób kodowania napisów XML podpisu
  private String encoding = defaultEncoding;

  //lista dodatkowych transformacji
  private KeyInfo additionalXMLDSigTransforms = null;
  
  //struktura XSLT stosowana przed podpisaniem
  private String xslTransform = null;

  //czy preferować OCSP zamiast CRL
  private boolean useOCSPOverCRL = false;
  
  public SigningProperties()
  {
    signatureType = null;
    parallelSignature = false;
 
    dataLocation = null;
    additionalXMLDSigTransforms = null;
    xslTransform = null;
    useOCSPOverCRL = false;
    
    if (CommonProperties.getSettings() == null)
      NodeHolder.setRootPath("");

    pdfProperties = null;
    /*
     * Dane podpisu wizualnego w PDFie
     */
    pdfImagePath = null;
    pdfImage = null;
    itextRectangle = null;
    pdfGfxPage = 1;
    pdfImageFontSize  = null;
    coordinatesPadesStamp = null;
   }

  public String getCounterSignatureSigId()
  {
    return counterSignatureSigId;
  }

  public void setCounterSignatureSigId(String counterSignatureSigId)
  {
    this.counterSignatureSigId = counterSignatureSigId;
  }

  public KeyInfo getAdditionalXMLDSigTransforms()
  {
    return additionalXMLDSigTransforms;
  }

  public void setAdditionalXMLDSigTransforms(KeyInfo additionalXMLDSigTransforms)
  {
    this.additionalXMLDSigTransforms = additionalXMLDSigTransforms;
  }

  public String getXslTransform()
  {
    return xslTransform;
  }

  public void setXslTransform(String xslTransform)
  {
    this.xslTransform = xslTransform;
  }

  public boolean isUseOCSPOverCRL()
  {
    return useOCSPOverCRL;
  }

  public void setUseOCSPOverCRL(boolean useOCSPOverCRL)
  {
    this.useOCSPOverCRL = useOCSPOverCRL;
  }
  
  public InputData getContentTimeStamp()
  {
    return contentTimeStamp;
  }

  public void setContentTimeStamp(InputData contentTimeStamp)
  {
    this.contentTimeStamp = contentTimeStamp;
  }

  public boolean isCounterSignature()
  {
    return counterSignature;
  }

  public void setCounterSignature(boolean counterSignature)
  {
    this.counterSignature = counterSignature;
  }

  public ClaimedRole getClaimedRole()
  {
    return claimedRole;
  }

  public SigningReason getSigningReason()
  {
    return signingReason;
  }

  public void setSigningReason(SigningReason sigReason)
  {
    this.signingReason = sigReason;
  }

  public void setClaimedRole(ClaimedRole claimedRole)
  {
    this.claimedRole = claimedRole;
  }

  public boolean isDataAttach()
  {
    return dataAttach;
  }

  public void setDataAttach(boolean dataAttach)
  {
    this.dataAttach = dataAttach;
  }

  public Panel getSignatureProductionPlace()
  {
    return signatureProductionPlace;
  }

  public void setSignatureProductionPlace(Panel signatureProductionPlace)
  {
    this.signatureProductionPlace = signatureProductionPlace;
  }

  public boolean isRemoveExistedSignature()
  {
    return removeExistedSignature;
  }

  public void setRemoveExistedSignature(boolean removeExistedSignature)
  {
    this.removeExistedSignature = removeExistedSignature;
  }

  public TimeStampingProperties getTimeStampingProperties()
  {
    return timeStampingProperties;
  }

  public void setTimeStampingProperties(TimeStampingProperties timeStampingProperties)
  {
    this.timeStampingProperties = timeStampingProperties;
  }

  public KeyCertInfo getKeyCertInfo()
  {
    return keyCertInfo;
  }

  public void setKeyCertInfo(KeyCertInfo keyCertInfo)
  {
    this.keyCertInfo = keyCertInfo;
  }
  
  public IPublicProvider getPublicProvider()
  {
    return publicProvider;
  }

  public void setPublicProvider(IPublicProvider publicProvider)
  {
    this.publicProvider = publicProvider;
  }

  public LocalStore getLocalStore()
  {
    return this.localStore;
  }
  
  public void setLocalStore(LocalStore localStore)
  {
    this.localStore = new LocalStore(localStore);
  }


  public boolean isTimeStampInputData()
  {
    return timeStampInputData;
  }

  public void setTimeStampInputData(boolean timeStampInputData)
  {
    this.timeStampInputData = timeStampInputData;
  }

  public SignatureType getSignatureType()
  {
    return signatureType;
  }

  public void setSignatureType(SignatureType signatureType)
  {
    this.signatureType = signatureType;
  }

  public boolean isParallelSignature()
  {
    return parallelSignature;
  }

  public void setParallelSignature(boolean parallelSignature)
  {
    this.parallelSignature = parallelSignature;
  }

  public boolean isEncodeToBase64()
  {
    return encodeToBase64;
  }

  public void setEncodeToBase64(boolean encodeToBase64)
  {
    this.encodeToBase64 = encodeToBase64;
  }

  /**
   * Pobiera kodowanie napisów pliku XML podpisu
   * @return kodowanie napisów pliku XML podpisu
   */
  public String getEncoding()
  {
    return encoding;
  }

  /**
   * Ustawia kodowanie napisów pliku XML podpisu
   * @param xmlEncoding kodowanie napisów pliku XML podpisu
   */
  public void setEncoding(String xmlEncoding)
  {
    this.encoding = xmlEncoding;
  }

  public SupportedDigestAlgorithm getDigestAlgorithm()
  {
    return this.digestAlgorithm;
  }

  public void setDigestAlgorithm(SupportedDigestAlgorithm digestAlgortithm)
  {
    this.digestAlgorithm = digestAlgortithm;
  }

  public void setEDeklaracja(boolean eDeklaracja)
  {
    this.eDeklaracja = eDeklaracja;
  }

  public boolean isEDeklaracja()
  {
    return eDeklaracja;
  }

  /**
   * <b> Pobiera typ zobowiązania związanego z podpisem</b>
   *
   */
  public CommitmentType getCommitmentType()
  {
    return commitmentType;
  }

  public void setCommitmentType(CommitmentType commitmentType)
  {
    this.commitmentType = commitmentType;
  }

  public void setDataLocation(URI dataLocation)
  {
    this.dataLocation = dataLocation;
  }

  public URI getDataLocation()
  {
    return dataLocation;
  }

  public PdfSettings getPdfProperties()
  {
    return pdfProperties;
  }

  public void setPdfProperties(PdfSettings pdfProperties)
  {
    this.pdfProperties = pdfProperties;
  }

  public void setEnveloped(boolean enveloped)
  {
    this.enveloped = enveloped;
  }

  public boolean isEnveloped()
  {
    return enveloped;
  }

   public SignaturePolicyProperties getSignaturePolicyProperties()
  {
    return signaturePolicyProperties;
  }

  public void setSignaturePolicyProperties(SignaturePolicyProperties signaturePolicyProperties)
  {
    this.signaturePolicyProperties = signaturePolicyProperties;
  }

 
  /**
   * Zastępuje listę referencji do podpisywanych danych
   * @param referenceWrappers nowa lista referencji
   */
  public void setReferenceWrappers(List<ReferenceWrapper> referenceWrappers)
  {
    List<ReferenceWrapper> target = referenceWrappers;
    if (CommonProperties.getSettings() != null)
    {
      if (referenceWrappers == null)
        return;

      referenceWrappers = new ArrayList<ReferenceWrapper>(referenceWrappers);
      this.referenceWrappers.clear();
      target = this.referenceWrappers;
    }
    target.addAll(referenceWrappers);
  }

  public List<ReferenceWrapper> getReferenceWrappers()
  {
   return this.referenceWrappers;
  }

  public void addReferenceWrapper(ReferenceWrapper referenceWrapper)
  {
    if (referenceWrapper != null)
      this.referenceWrappers.add(referenceWrapper);
  }

  /**
   * Pobiera nazwę pliku obrazu używanego dla podpisu PAdeS
   * @return nazwa pliku obrazu podpisu PAdeS
   */
  public String getPdfImagePath()
  {
    return pdfImagePath;
  }

  /**
   * Ustawia nazwę pliku obrazu używanego dla podpisu PAdeS.
   * @param pdfImagePath nazwa pliku używanego w podpisie PAdES
   */
  public void setPdfImagePath(String pdfImagePath)
  {
    this.pdfImagePath = pdfImagePath;
  }

  /**
   * Pobiera zawartość binarną pliku obrazu
   * @return bufor pliku obrazu
   */
  public byte[] getPdfImage()
  {
    return pdfImage;
  }

  /**
   * Ustawia bufor pliku obrazu
   * @param pdfImage bufor pliku obrazu
   */
  public void setPdfImage(byte[] pdfImage)
  {
    this.pdfImage = pdfImage;
  }

  /**
   * Pobiera współrzędne okalające dla wstawianego podpisu graficznego
   * @return koordynaty dla obszaru w jakim mieści się podpis
   */
  public Rectangle getItextRectangle()
  {
    return itextRectangle;
  }

  /**
   * Ustawia współrzędne okalające dla wstawianego podpisu graficznego
   * @param rect koordynaty dla obszaru w jaki ma mieścić się podpis
   */
  public void setItextRectangle(Rectangle rect)
  {
    itextRectangle = rect;
  }

  /**
   * Pobiera numer strony wstawianego podpisu
   * @return numer strony, na której ma być umieszczony podpis
   */
  public int getPdfGfxPage()
  {
    return pdfGfxPage;
  }

  /**
   * Ustawia numer strony wstawianego podpisu
   * @param gfxPage numer strony na której ma być umieszczony podpis
   */
  public void setPdfGfxPage(int gfxPage)
  {
    pdfGfxPage = gfxPage;
  }
  

  public StampLayout getCoordinatesPadesStamp()
  {
    return coordinatesPadesStamp;
  }

  public void setCoordinatesPadesStamp(StampLayout coordinatesPadesStamp)
  {
    this.coordinatesPadesStamp = coordinatesPadesStamp;
  }

  /**
   * Pobiera wielkość czcionki tekstu podpisu
   * @return rozmiar czcionki, jeżeli nie został ustawiony null
   */
  public Integer getPdfImageFontSize()
  {
    return pdfImageFontSize;
  }

  public void setPdfImageFontSize(Integer pdfImageFontSize)
  {
    this.pdfImageFontSize = pdfImageFontSize;
  }

  public boolean isAsic()
  {
    return asic;
  }

  public void setAsic(boolean asic)
  {
    this.asic = asic;
  }
}
