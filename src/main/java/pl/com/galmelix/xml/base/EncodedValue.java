package pl.com.galmelix.xml.base;

/**
 * A value with the algorithm or the encoding it is written in (each may be null).
 */
public class EncodedValue {

	private String algorithm;
	private String encoding;
	private byte[] value;

	public String getAlgorithm() {
		return algorithm;
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Returns the array itself, so changes made by a caller alter this value.
	 */
	public byte[] getValue() {
		return value;
	}
}
