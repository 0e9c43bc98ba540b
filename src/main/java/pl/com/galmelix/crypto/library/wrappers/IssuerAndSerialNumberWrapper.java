/*
 * Serializable pair of issuer and serial-number strings. toString prints them between two labels
 * that the static initializer builds once, when the class loads.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;

public class IssuerAndSerialNumberWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	private String issuer = null;
	/**
	 * The issuer starts null but the serial starts empty, so an unset issuer prints as the text
	 * null while an unset serial prints as nothing.
	 */
	private String serialNumber = "";

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(labels[0]);
		sb.append(issuer);
		sb.append(labels[1]);
		sb.append(serialNumber);
		return sb.toString();
	}

	private static final String[] labels;

	static {
		// the labels are XOR-encoded and packed into one string, each part prefixed by its length
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first part's length is fixed at 8. Each later part's length is read from the
		// character just before it, which the pos++ at the top of the loop then steps over.
		char partLength = '\b';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 68;
					break;
				}
				// The key is 17 XOR a mask chosen by index % 7, so it repeats every seven
				// characters. For example, index 8 takes mask 24, giving key 9.
				chars[index] = (char) (chars[index] ^ (17 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		labels = decoded;
	}
}
