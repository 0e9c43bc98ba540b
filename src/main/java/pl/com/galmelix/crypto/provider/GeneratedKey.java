package pl.com.galmelix.crypto.provider;

/**
 * Wynik wygenerowania klucza lub żądania certyfikacyjnego: jego bajty i status.
 */
public class GeneratedKey {

	private byte[] bytes = null;
	private int status = 0;

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
