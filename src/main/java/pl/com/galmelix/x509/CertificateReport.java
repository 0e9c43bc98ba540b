package pl.com.galmelix.x509;

import pl.com.galmelix.asn1.JssExtras;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter;

public class CertificateReport {
  private KeyCertInfo certInfo;
  private String label;
  private boolean verified = true;
  private String comment = "";

  public CertificateReport() {
  }

  public CertificateReport(KeyCertInfo certInfo, boolean verified, String comment) {
    setCertInfo(certInfo);
    this.verified = verified;
    this.comment = comment;
  }

  public KeyCertInfo getCertInfo() {
    return certInfo;
  }

  public void setCertInfo(KeyCertInfo certInfo) {
    this.certInfo = certInfo;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public boolean isVerified() {
    return verified;
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  private static final String[] xmlNames;

  // Decodes the XML element names used by the report.
  static {
    String[] decoded = new String[13];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u0007';
    int position = -1;
    outer: while (true) {
      int key = 121;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int currentKey = key;
        boolean checkEnd = charCount > 1;
        while (true) {
          if (checkEnd) {
            if (charCount <= index) {
              String value = new String(chars).intern();
              switch (currentMode) {
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    break;
                  }
                  xmlNames = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = '\t';
                  position = -1;
                  break;
              }
              key = 31;
              position++;
              chunk = encoded.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int charKey = currentKey;
          int charIndex = index;
          while (true) {
            char original = chars[charIndex];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 46;
                break;
              case 1:
                mask = 27;
                break;
              case 2:
                mask = 45;
                break;
              case 3:
                mask = 119;
                break;
              case 4:
                mask = 95;
                break;
              case 5:
                mask = 37;
                break;
              default:
                mask = 54;
                break;
            }
            chars[charIndex] = (char) (original ^ (charKey ^ mask));
            index++;
            if (currentKey != 0) {
              checkEnd = true;
              break;
            }
            charKey = currentKey;
            charIndex = currentKey;
          }
        }
      }
    }
  }

  public String toXml() throws ParserConfigurationException, UnsupportedEncodingException, TransformerException,
          InvalidBERException, ProviderException {
    XmlWriter xw = new XmlWriter(xmlNames[7]);
    xw.append(xw.createElement(xmlNames[0],
            JssExtras.getExtendedInterpretedRFC2253(certInfo.getCertDecoded().getInfo().getSubject())));
            NodeHolder[] entries = X509ErrorException.getEntries();
    xw.append(xw.createElement(xmlNames[12],
            JssExtras.getExtendedInterpretedRFC2253(certInfo.getCertDecoded().getInfo().getIssuer())));
    xw.append(xw.createElement(xmlNames[2], certInfo.getSerial()));
    xw.append(xw.createElement(xmlNames[3], certInfo.getKeyUsage()));
    xw.append(xw.createElement(xmlNames[11], DateUtils.formatDate(certInfo.getValidityNotBefore())));
    xw.append(xw.createElement(xmlNames[6], DateUtils.formatDate(certInfo.getValidityNotAfter())));
    xw.append(xw.createElement(xmlNames[1], new PublicProvider().binToB64(certInfo.getCert())));
    xw.append(xw.createElement(xmlNames[9], certInfo.getModuleSerialNumber()));
    xw.append(xw.createElement(xmlNames[8], label));
    xw.append(xw.createElement(xmlNames[10], Boolean.toString(verified)));
    xw.append(xw.createElement(xmlNames[4], comment));
    String s = xw.toXmlString();
    if (entries != null) {
        NodeHolder.setRootPath("");
      }
    return s;
  }

  public static CertificateReport verify(KeyCertInfo certInfo, CertVerifier verifier) {
    CertificateReport report = new CertificateReport();
    report.setCertInfo(certInfo);
    try {
      verifier.verifyCertificate(certInfo.getCertDecoded(), true, 1, null);
      report.setComment(xmlNames[5]);
    } catch (Exception e) {
      report.setComment(e.getMessage());
      report.setVerified(false);
    }
    return report;
  }
}
