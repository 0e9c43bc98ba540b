package pl.com.galmelix.crypto.provider;

/**
 * Result of generating a key or certificate request: its bytes and status.
 */
public class GeneratedKey {

	private byte[] bytes = null;
	/**
	 * Bytes stay null and status 0 until they are set.
	 */
	private int status = 0;

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
