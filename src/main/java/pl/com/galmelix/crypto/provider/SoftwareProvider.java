package pl.com.galmelix.crypto.provider;

import java.net.URI;
import java.util.ArrayList;

/**
 * Opis dostawcy programowego (pliki kluczy i klucze w pamięci) w {@link ProvidersDescription}.
 */
public class SoftwareProvider {

	private String name;
	private ArrayList<URI> keyFiles = new ArrayList<URI>();
	private ArrayList<byte[]> keyBuffers = new ArrayList<byte[]>();

	public SoftwareProvider(String name) {
		this.name = name;
	}

	public void addKeyFile(URI keyFile) {
		keyFiles.add(keyFile);
	}

	/**
	 * The array is kept as passed, not copied, so later changes by the caller show through.
	 */
	public void addKeyBuffer(byte[] keyBuffer) {
		keyBuffers.add(keyBuffer);
	}
}
