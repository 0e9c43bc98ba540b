/*
 * Builds, once per JVM, the list of hardware key providers: a PKCS#11 provider for each library
 * entry that ProviderStore loads. getInstance is synchronized, so the list is built only on the
 * first call.
 */
package pl.com.galmelix.crypto.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.crypto.provider.hardware.Pkcs11Provider;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.crypto.settings.ProviderStore;

/**
 * Hardware key providers: one PKCS#11 provider for each library in the list
 * saved by {@link ProviderStore}.
 */
public class ProviderManager {

	private static ProviderManager instance = null;

	private final List<IPrivateProvider> providers = new ArrayList<IPrivateProvider>();

	private ProviderManager() {
		try {
			List<LibraryEntry> libraries = ProviderStore.loadProviders();
			if (libraries != null) {
				for (LibraryEntry library : libraries) {
					// Only the path part of each library URL is used; getAbsolutePath resolves it
					// against the working directory when it is relative.
					providers.add(new Pkcs11Provider(new File(library.getUrl().getPath()).getAbsolutePath()));
				}
			}
		} catch (Exception e) {
			// The failure is only printed. The instance still exists with the providers added
			// before the failure and is never rebuilt.
			e.printStackTrace();
		}
	}

	public static synchronized ProviderManager getInstance() {
		if (instance == null) {
			instance = new ProviderManager();
		}
		return instance;
	}

	public List<IPrivateProvider> getProviders() {
		// Returns the live list rather than a copy.
		return providers;
	}
}
