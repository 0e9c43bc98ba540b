package pl.com.galmelix.crypto.provider;

import java.net.URI;

/**
 * Opis dostawcy sprzętowego (biblioteka PKCS#11 i opcjonalnie gniazdo) w {@link ProvidersDescription}.
 */
public class HardwareProvider {

	private String name;
	private URI library;
	private String slot = null;

	/**
	 * @param name nazwa dostawcy
	 * @param library położenie biblioteki PKCS#11
	 */
	public HardwareProvider(String name, URI library) {
		this.name = name;
		this.library = library;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}
}
