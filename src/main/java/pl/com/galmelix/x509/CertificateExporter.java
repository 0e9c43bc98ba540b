package pl.com.galmelix.x509;

import pl.com.galmelix.asn1.JssExtras;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.mozilla.jss.asn1.InvalidBERException;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.xml.XmlWriter;

public class CertificateExporter {

    private List<CertificateReport> entries = new ArrayList<CertificateReport>();

    /* XML element names, decoded once from the packed table */
    private static final String[] XML_NAMES;

    static {
	String[] decoded = new String[12];
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char partLength = '\t';
	int offset = -1;
	outer: while (true) {
	    int key = 117;
	    offset++;
	    String part = packed.substring(offset, offset + partLength);
	    int stage = -1;
	    while (true) {
		int currentStage = stage;
		char[] chars = part.toCharArray();
		int charCount = chars.length;
		int position = 0;
		int currentKey = key;
		boolean checkEnd = charCount > 1;
		while (true) {
		    if (checkEnd) {
			if (charCount <= position) {
			    String value = new String(chars).intern();
			    switch (currentStage) {
			    case 0:
				decoded[count++] = value;
				if ((offset += partLength) < packedLength) {
				    partLength = packed.charAt(offset);
				    break;
				}
				XML_NAMES = decoded;
				break outer;
			    default:
				decoded[count++] = value;
				if ((offset += partLength) < packedLength) {
				    partLength = packed.charAt(offset);
				    continue outer;
				}
				packed = "";
				packedLength = "".length();
				partLength = '\u0006';
				offset = -1;
				break;
			    }
			    key = 95;
			    offset++;
			    part = packed.substring(offset, offset + partLength);
			    stage = 0;
			    break;
			}
			checkEnd = false;
			continue;
		    }
		    int mask = currentKey;
		    int target = position;
		    while (true) {
			int salt;
			switch (position % 7) {
			case 0:
			    salt = 54;
			    break;
			case 1:
			    salt = 66;
			    break;
			case 2:
			    salt = 17;
			    break;
			case 3:
			    salt = 63;
			    break;
			case 4:
			    salt = 79;
			    break;
			case 5:
			    salt = 112;
			    break;
			default:
			    salt = 27;
			    break;
			}
			chars[target] = (char) (chars[target] ^ (mask ^ salt));
			position++;
			if (currentKey != 0) {
			    checkEnd = true;
			    break;
			}
			mask = currentKey;
			target = currentKey;
		    }
		}
	    }
	}
    }

    public void addEntry(CertificateReport entry) {
	entries.add(entry);
    }

    public String toXml() throws ParserConfigurationException, UnsupportedEncodingException, TransformerException, DOMException, ProviderException,
	    InvalidBERException {
	XmlWriter xml = new XmlWriter(XML_NAMES[7]);
	for (CertificateReport report : entries) {
	    KeyCertInfo certInfo = report.getCertInfo();
	    Element entry = xml.getDocument().createElement(XML_NAMES[6]);
	    entry.appendChild(xml.createElement(XML_NAMES[11], JssExtras.getExtendedInterpretedRFC2253(certInfo.getCertDecoded().getInfo().getSubject())));
	    entry.appendChild(xml.createElement(XML_NAMES[10], JssExtras.getExtendedInterpretedRFC2253(certInfo.getCertDecoded().getInfo().getIssuer())));
	    entry.appendChild(xml.createElement(XML_NAMES[9], certInfo.getSerial()));
	    entry.appendChild(xml.createElement(XML_NAMES[2], certInfo.getKeyUsage()));
	    entry.appendChild(xml.createElement(XML_NAMES[0], DateUtils.formatDate(certInfo.getValidityNotBefore())));
	    entry.appendChild(xml.createElement(XML_NAMES[1], DateUtils.formatDate(certInfo.getValidityNotAfter())));
	    entry.appendChild(xml.createElement(XML_NAMES[4], new PublicProvider().binToB64(certInfo.getCert())));
	    entry.appendChild(xml.createElement(XML_NAMES[3], certInfo.getModuleSerialNumber()));
	    entry.appendChild(xml.createElement(XML_NAMES[8], Boolean.toString(report.isVerified())));
	    entry.appendChild(xml.createElement(XML_NAMES[5], report.getComment()));
	    xml.append(entry);
	}
	return xml.toXmlString();
    }

}
