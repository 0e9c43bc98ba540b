package pl.com.galmelix.transport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.crypto.common.utils.CommonUtils;

public class InputData
{
	private URI inputUri = null; 
	private byte[] inputBytes = null;
	private boolean serverStorage = false;

	private String fileName = null;

	public boolean isServerStorage() {
		return this.serverStorage;
	}

	public boolean isBigFile()
	{
		boolean result = false;
		try {
			FileInputStream fis = openInputStream();
			if (fis == null)
				return false;
			if (fis.available() > ASN1Utils.getBigFileLimit())
				result = true;
			fis.close();
		} catch (Exception e) { 
			// size unknown, treated as not big
		}

		return result;
	}

	public boolean isFileSizeGreaterThan(int size)
	{
		boolean result = false;
		try {
			FileInputStream fis = openInputStream();
			if (fis == null)
				return false;
			if (fis.available() > size)
				result = true;
			fis.close();
		} catch (Exception e) { 
			// size unknown, treated as not greater
		}

		return result;
	}

	public boolean isURI() {
		return inputUri != null;
	}

	public boolean isFile() {
		return isURI() ? CommonUtils.isURIFile(inputUri) : false; 
	}

	private static final String[] schemes;

	// scheme names, decoded when the class is loaded
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0004';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 25;
					break;
				case 4:
					key = 11;
					break;
				case 5:
					key = 78;
					break;
				default:
					key = 78;
					break;
				}
				chars[j] = (char) (chars[j] ^ (115 ^ key));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			break;
		}
		schemes = decoded;
	}

	private void setInputUri(URI inputUri) {
		this.inputUri = inputUri;

		String scheme = this.inputUri.getScheme();
		this.serverStorage = (scheme != null && scheme.startsWith(schemes[0]));

		this.fileName = CommonUtils.getFileNameFromURI(inputUri);
	}

	public InputData(URI inputUri) {
		this.setInputUri(inputUri);
	}

	public InputData(byte[] inputBytes) {
		this.inputBytes = inputBytes;
	}

	public InputData(byte[] inputBytes, URI originalURI) {
		this.inputBytes = inputBytes;
		if (originalURI != null)
			this.fileName = CommonUtils.getFileNameFromURI(originalURI);
	}

	public byte[] getInputBytes() {
		return inputBytes;
	}

	private FileInputStream openInputStream() throws FileNotFoundException, TransportException {
		if (!this.isURI())
			return null;

		String scheme = inputUri.getScheme();
		if (scheme != null) {
			if (scheme.equalsIgnoreCase(schemes[1]))
				return null;
			if (scheme.equalsIgnoreCase(schemes[2]))
				return null;
		}

		return new FileInputStream(this.inputUri.getPath());
	}

	public String getFileName() {
		return this.fileName;
	}

	public URI getInputURI() {
		return this.inputUri;
	}

	public URI getInputNameAsURI()
	{
		URI result = null;
		try {
			if (this.isURI())
				return new URI(CommonUtils.getASCIIFileNameFromURI(getInputURI()));
			if (this.fileName != null)
				result = new URI(null, null, this.fileName, null);
		} catch (URISyntaxException use) {
			use.printStackTrace();
		}
		return result;
	}

	public File getDataFile()
	{
		try {
			if (this.serverStorage)
				return null;
			return new File(this.inputUri.getPath());
		} catch (Exception e) {
			return null;
		}
	}
}
