package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public class OCSPSingleResponse extends NodeHolder {

	public static final String elementTag;

	private OCSPCertStatus certStatus;

	private OCSPUpdateTime updateTime;

	private ArrayList<OCSPSingleExtension> singleExtensions;

	private static final String[] strings;
	static {
		// the strings are stored XOR-encoded in length-prefixed chunks, split over two blocks with different keys
		String[] strs = new String[6];
		int strsCount = 0;
		String str = "";
		int len = str.length();
		int c = '\u000e';
		int key = 6;
		boolean secondBlock = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = str.substring(i, i + c).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0: mask = 0x5c; break;
					case 1: mask = 0x27; break;
					case 2: mask = 0x62; break;
					case 3: mask = 0x40; break;
					case 4: mask = 0x13; break;
					case 5: mask = 0x34; break;
					default: mask = 0x32;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			strs[strsCount++] = new String(chars).intern();
			if ((i += c) < len) {
				c = str.charAt(i);
			} else if (!secondBlock) {
				str = "";
				len = str.length();
				c = '\u0012';
				key = 26;
				secondBlock = true;
				i = -1;
			} else {
				break;
			}
		}
		strings = strs;
		elementTag = strings[2];
	}
	
	public OCSPSingleResponse() {
		super();
		singleExtensions = new ArrayList<OCSPSingleExtension>();
	}
	
	public byte[] encodeXML(String xmlVersion, String xmlEncoding) {
		XmlWriter2 writer = new XmlWriter2(xmlVersion, xmlEncoding);
		int flag = DataObject.getFlag();
		String wa_tag = strings[4];
		writer.writeIndentedLine(wa_tag, modified);
		
		OCSPSingleResponse xa = this;
		if (flag == 0 && xa.certStatus != null) {
			writer.writeRawBytes(certStatus.encodeXML(xmlVersion, xmlEncoding));
		}
		
		if (flag == 0 && xa.updateTime != null) {
			writer.writeRawBytes(updateTime.encodeXML(xmlVersion, xmlEncoding));
		}
		
		ArrayList<OCSPSingleExtension> list = xa.singleExtensions;
		if (flag == 0 && (list == null || list.isEmpty())) {
			writer.writeElement(strings[2]);
			return writer.toByteArray();
		}
		list = singleExtensions;
		for (OCSPSingleExtension wa : list) {
			writer.writeRawBytes(wa.encodeXML(xmlVersion, xmlEncoding));
			if (flag != 0) {
				return writer.toByteArray();
			}
		}
		
		writer.writeElement(strings[2]);
		return writer.toByteArray();
	}
	
	public static OCSPSingleResponse decode(Node node) throws XmlException {
		OCSPSingleResponse xa = new OCSPSingleResponse();
		NodeList nl = node.getChildNodes();
		int state = DataObject.getState();
		int start = nl.getLength();
		if (state != 0) {
			if (start == 0) {
				throw new XmlException(strings[3]);
			}
			xa.setNode(node);
			start = 0;
		}
		for (int i = start; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			String lname = child.getLocalName();
			if (!(lname == null)) {
				lname = nl.item(i).getLocalName();
				if (lname.equals(strings[0])) {
					OCSPCertStatus status = OCSPCertStatus.decode(nl.item(i));
					xa.setOcspCertStatus(status);
					continue;
				}
				else if (nl.item(i).getLocalName().equals(strings[5])) {
					OCSPUpdateTime time = OCSPUpdateTime.decode(nl.item(i));
					xa.setOcspUpdateTime(time);
					continue;
				}
				else if (nl.item(i).getLocalName().equals(strings[1])) {
					OCSPSingleExtension extension = OCSPSingleExtension.decode(nl.item(i));
					xa.addOcspSingleExtensions(extension);
					continue;
				}
			}
		}
		return xa;
	}

	public OCSPCertStatus getOcspCertStatus() {
		return certStatus;
	}
	
	public void setOcspCertStatus(OCSPCertStatus ws_certStatus) {
		this.certStatus = ws_certStatus;
	}
	
	public OCSPUpdateTime getOcspUpdateTime() {
		return updateTime;
	}
	
	public void setOcspUpdateTime(OCSPUpdateTime ws_updateTime) {
		this.updateTime = ws_updateTime;
	}
	
	public ArrayList<OCSPSingleExtension> getOcspSingleExtensions() {
		return singleExtensions;
	}
	
	public void setOcspSingleExtensions(ArrayList<OCSPSingleExtension> singleExtensions) {
		this.singleExtensions = singleExtensions;
	}
	
	public void addOcspSingleExtensions(OCSPSingleExtension ws_singleExtensions) {
		singleExtensions.add(ws_singleExtensions);
	}
	
}
