package pl.com.galmelix.xml.base;

/**
 * A value with the algorithm or the encoding it is written in (each may be null).
 */
public class EncodedValue {

	private final String algorithm;
	private final String encoding;
	private final byte[] value;

	public EncodedValue(String algorithm, String encoding, byte[] value) {
		this.algorithm = algorithm;
		this.encoding = encoding;
		this.value = value;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getEncoding() {
		return encoding;
	}

	public byte[] getValue() {
		return value;
	}
}
