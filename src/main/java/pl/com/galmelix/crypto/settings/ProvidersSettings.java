/*
 * Keeps the hardware and software provider entries found under one root element. parse sorts child
 * elements into two lists by tag name. serialize writes the hardware entries, then the software
 * entries, between an opening and a closing rootTag. toProvidersDescription builds one provider
 * object per entry. All three call Settings.getNodeHolders(), and a non-null result changes which
 * entries are read, written or converted.
 */
package pl.com.galmelix.crypto.settings;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.provider.HardwareProvider;
import pl.com.galmelix.crypto.provider.ProvidersDescription;
import pl.com.galmelix.crypto.provider.SoftwareProvider;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class ProvidersSettings extends NodeHolder {

	public static String rootTag;

	private ArrayList<HardwareProviderSettings> hardwareEntries = new ArrayList<HardwareProviderSettings>();
	private ArrayList<SignedSettings> softwareEntries = new ArrayList<SignedSettings>();

	static {
		rootTag = decode("");
	}

	// undoes the XOR applied to the string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 37;
				break;
			case 4:
				key = 118;
				break;
			case 5:
				key = 64;
				break;
			default:
				key = 83;
				break;
			}
			chars[i] = (char) (chars[i] ^ (65 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Returns the list itself, so adding to it changes what serialize and toProvidersDescription
	 * see.
	 */
	public ArrayList<HardwareProviderSettings> getHardwareEntries() {
		return hardwareEntries;
	}

	public void setHardwareEntries(ArrayList<HardwareProviderSettings> hardwareEntries) {
		this.hardwareEntries = hardwareEntries;
	}

	public ArrayList<SignedSettings> getSoftwareEntries() {
		return softwareEntries;
	}

	public void setSoftwareEntries(ArrayList<SignedSettings> softwareEntries) {
		this.softwareEntries = softwareEntries;
	}

	public HardwareProviderSettings[] getHardwareArray() {
		// The array is sized exactly, so toArray fills and returns this same array; an empty list
		// gives a zero-length array.
		HardwareProviderSettings[] result = new HardwareProviderSettings[hardwareEntries.size()];
		result = hardwareEntries.toArray(result);
		return result;
	}

	public SignedSettings[] getSoftwareArray() {
		SignedSettings[] result = new SignedSettings[softwareEntries.size()];
		result = softwareEntries.toArray(result);
		return result;
	}

	private void addSoftwareEntry(SignedSettings set) {
		getSoftwareEntries().add(set);
	}

	private void addHardwareEntry(HardwareProviderSettings set) {
		getHardwareEntries().add(set);
	}

	public byte[] serialize(String encoding) {

		NodeHolder[] holders = Settings.getNodeHolders();

		XmlWriter2 writer = new XmlWriter2("", encoding);
		// Passes true as the second argument, where HardwareProviderSettings passes its inherited
		// modified flag.
		writer.writeIndentedLine(rootTag, true);

		// With holders set, size keeps the hardware count. Software entries are then written only
		// when hardware entries exist, and the bytes are returned after the first one, before the
		// closing tag.
		int size = hardwareEntries.size();
		if (holders == null) {
			if (size > 0) {
				for (HardwareProviderSettings h : getHardwareArray()) {
					writer.writeRawBytes(h.serialize("", encoding));
				}
			}
			size = softwareEntries.size();
		}

		if (size > 0) {
			for (SignedSettings s : getSoftwareArray()) {
				writer.writeRawBytes(s.encode("", encoding));
				if (holders != null)
					return writer.toByteArray();
			}
		}

		writer.writeElement(rootTag);

		return writer.toByteArray();
	}

	public static ProvidersSettings parse(Node node) throws XmlException {
		NodeHolder[] holders = Settings.getNodeHolders();
		ProvidersSettings result = new ProvidersSettings();
		result.setNode(node);

		NodeList nlist = node.getChildNodes();
		String s;

		for (int i = 0; i < nlist.getLength(); i++) {
			s = nlist.item(i).getLocalName();
			// With holders set, only the first child is read: a child with the SignedSettings tag
			// is parsed as hardware settings, then the loop ends.
			if (holders != null) {
				if (s.equals(SignedSettings.tag))
					result.addHardwareEntry(HardwareProviderSettings.parse(nlist.item(i)));
				break;
			}
			if (s == null)
				continue;

			if (s.equals(SignedSettings.tag))
				result.addSoftwareEntry(SignedSettings.parse(nlist.item(i)));
			else if (nlist.item(i).getLocalName().equals(HardwareProviderSettings.hardwareTag))
				result.addHardwareEntry(HardwareProviderSettings.parse(nlist.item(i)));
		}

		return result;

	}

	/**
	 * Both URI conversions can throw URISyntaxException, which propagates in place of any partial
	 * result.
	 */
	public ProvidersDescription toProvidersDescription() throws URISyntaxException {

		NodeHolder[] holders = Settings.getNodeHolders();

		ProvidersDescription result = new ProvidersDescription();
		HardwareProviderSettings[] hardware = getHardwareArray();
		for (int i = 0; i < hardware.length; i++) {
			// getName() and getPath() must be non-null; slot is optional and is copied only when
			// present.
			HardwareProvider hardwareProvider = new HardwareProvider(hardware[i].getName().getValue(), hardware[i].getPath()
					.toURI());

			// With holders set, the first hardware provider is built, but the loop ends before it
			// is added.
			if (holders != null)
				break;
			if (hardware[i].getSlot() != null)
				hardwareProvider.setSlot(hardware[i].getSlot().getValue());
			result.addProvider(hardwareProvider);
		}

		SignedSettings[] software = getSoftwareArray();
		int i = 0;
		entryLoop: while (i < software.length) {
			SoftwareProvider softwareProvider = new SoftwareProvider(software[i].getSignature().getValue());
			int j;

			// Key files are added only when holders is null and the entry has URIs.
			for (j = 0; holders == null && software[i].getUris() != null && j < software[i].getUris().length; j++) {
				softwareProvider.addKeyFile(software[i].getUris()[j].toURI());
			}

			// The loop ends through the break below. Two binaries add buffers at j = 0 and 1 and
			// break at j = 2; null binaries skip the loop entirely.
			for (j = 0; software[i].getBinaries() != null; j++) {
				int count = software[i].getBinaries().length;
				if (holders != null) {
					// with holders set, a non-empty buffer list starts the same entry again
					if (count > 0)
						continue entryLoop;
					return result;
				}
				if (j >= count)
					break;
				softwareProvider.addKeyBuffer(software[i].getBinaries()[j].getBinValue());
			}
			// Without holders, every entry is added in order; with holders set, at most one is.
			result.addProvider(softwareProvider);
			i++;
			if (holders != null)
				break;
		}

		return result;
	}



}
