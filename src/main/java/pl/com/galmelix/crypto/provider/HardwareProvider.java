package pl.com.galmelix.crypto.provider;

import java.net.URI;

/**
 * Hardware provider description (PKCS#11 library and optional slot) in {@link ProvidersDescription}.
 */
public class HardwareProvider {

	private String name;
	private URI library;
	/**
	 * The slot is optional and stays null unless setSlot is called.
	 */
	private String slot = null;

	/**
	 * @param name provider name
	 * @param library PKCS#11 library location
	 */
	public HardwareProvider(String name, URI library) {
		this.name = name;
		this.library = library;
	}

	public void setSlot(String slot) {
		this.slot = slot;
	}
}
