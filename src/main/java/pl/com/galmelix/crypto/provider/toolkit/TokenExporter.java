package pl.com.galmelix.crypto.provider.toolkit;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.settings.HardwareProviderSettings;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.tasks.Certificate;
import pl.com.galmelix.xml.tasks.Issuer;
import pl.com.galmelix.xml.tasks.Serial;
import pl.com.galmelix.xml.tasks.Subject;

public class TokenExporter {

	// presented parameters during export to XML
	private String moduleName;
	private String serialNumber;
	private String tokenLabel;
	private String slotDescription;
	private SlotState tokenInfo;
	private TreeMap<Long, List<KeyCertInfo>> certificatesByKeyId;
	private TreeMap<Long, String> labelsByKeyId;
	private boolean exportEnabled = true;
	private int slotIndex = 0;
	
	private static final String[] decodedStrings;

	// string table, XOR-decoded chunk by chunk
	static {
		String[] strings = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int key = 92;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 18;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			// the remaining entries come from a second block with its own key
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 106;
			secondPart = true;
		}

		decodedStrings = strings;
	}

	public TokenExporter() {
		tokenLabel = "";
		slotDescription = "";
		slotIndex = 0;
		certificatesByKeyId = new TreeMap<Long, List<KeyCertInfo>>();
		labelsByKeyId = new TreeMap<Long, String>();
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getTokenLabel() {
		return tokenLabel;
	}

	public void setTokenLabel(String tokenLabel) {
		this.tokenLabel = tokenLabel;
	}

	public String getSlotDescription() {
		return slotDescription;
	}

	public void setSlotDescription(String slotDescription) {
		this.slotDescription = slotDescription;
	}

	public SlotState getTokenInfo() {
		return tokenInfo;
	}

	public void setTokenInfo(SlotState protectedAuthenticationPath) {
		this.tokenInfo = protectedAuthenticationPath;
	}

	public TreeMap<Long, List<KeyCertInfo>> getCertificatesByKeyId() {
		return certificatesByKeyId;
	}

	public void setCertificatesByKeyId(
			TreeMap<Long, List<KeyCertInfo>> certificatesByKeyId) {
		this.certificatesByKeyId.clear();
		TreeMap<Long, List<KeyCertInfo>> target = certificatesByKeyId;
		if (TokenObject.getShared() == null) {
			if (certificatesByKeyId == null)
				return;
			target = this.certificatesByKeyId;
		}
		target.putAll(certificatesByKeyId);
	}

	public TreeMap<Long, String> getLabelsByKeyId() {
		return labelsByKeyId;
	}

	public void setLabelsByKeyId(TreeMap<Long, String> labelsByKeyId) {
		this.labelsByKeyId.clear();
		TreeMap<Long, String> target = labelsByKeyId;
		if (TokenObject.getShared() == null) {
			if (labelsByKeyId == null)
				return;
			target = this.labelsByKeyId;
		}
		target.putAll(labelsByKeyId);
	}

	public int getSlotIndex() {
		return slotIndex;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public byte[] exportXml(String moduleName, String info) {
		XmlWriter2 xw;
		String condition;
		xw = new XmlWriter2("", decodedStrings[8]);
		xw.writeIndentedLine(HardwareProviderSettings.hardwareTag, true);

		xw.writeIndentedLine(decodedStrings[0], false);
		xw.writeEscaped(this.moduleName);
		xw.writeElement(decodedStrings[4]);

		xw.writeIndentedLine(decodedStrings[12], false);
		xw.writeEscaped(serialNumber);

		condition = TokenObject.getShared();
		xw.writeElement(decodedStrings[7]);

		xw.writeIndentedLine(decodedStrings[1], false);
		xw.writeEscaped(tokenLabel.trim());
		xw.writeElement(decodedStrings[18]);

		xw.writeIndentedLine(decodedStrings[2], false);
		xw.writeEscaped(slotDescription);
		xw.writeElement(decodedStrings[11]);

		xw.writeIndentedLine(decodedStrings[17], false);
		xw.writeEscaped(tokenInfo.toString());
		xw.writeElement(decodedStrings[9]);

		xw.writeIndentedLine(decodedStrings[13], false);
		xw.writeEscaped(slotIndex + "");
		xw.writeElement(decodedStrings[16]);

		if (condition == null) {
			// the key list is written only for a positive slot index
			if (slotIndex > 0) {

				Iterator<Long> it = labelsByKeyId.keySet().iterator();

				xw.writeIndentedLine(decodedStrings[15], true);
				while (it.hasNext()) {
					long keyId = it.next();

					xw.writeIndented(decodedStrings[3]);
					xw.writeAttribute(decodedStrings[6], labelsByKeyId.get(keyId).trim());
					xw.writeEmpty(false);

					List<KeyCertInfo> cis = certificatesByKeyId.get(keyId);
					if (condition != null)
						break;
					for (int i = 0; (cis != null) && (condition == null)
							&& (i < cis.size()); ++i) {
						KeyCertInfo ki = cis.get(i);
						Certificate c = new Certificate();
						try {
							c.setIssuer(new Issuer(JssExtras.getRFC2253(
									ki.getIssuerName())));

							c.setSubject(new Subject(JssExtras.getRFC2253(
									ki.getSubjectName())));

						} catch (IllegalArgumentException ibe) {
							ibe.printStackTrace();
						}
						c.setSerial(new Serial(ki.getSerial()));

						xw.writeRawBytes(c.encodeXML("", decodedStrings[5]));
					}
					xw.writeElement(decodedStrings[14]);
				}
				xw.writeElement(decodedStrings[10]);

			}
			xw.writeElement(HardwareProviderSettings.hardwareTag);
		}

		byte[] res = xw.toByteArray();

		if (NodeHolder.getRootPath() == null)
			TokenObject.setShared("");

		return res;
	}

}
