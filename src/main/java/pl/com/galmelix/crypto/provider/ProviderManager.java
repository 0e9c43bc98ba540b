package pl.com.galmelix.crypto.provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.crypto.provider.hardware.Pkcs11Provider;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.crypto.settings.ProviderStore;

/**
 * Dostawcy kluczy sprzętowych: po jednym dostawcy PKCS#11 dla każdej biblioteki z listy
 * zapisanej przez {@link ProviderStore}.
 */
public class ProviderManager {

	private static ProviderManager instance = null;

	private final List<IPrivateProvider> providers = new ArrayList<IPrivateProvider>();

	private ProviderManager() {
		try {
			List<LibraryEntry> libraries = ProviderStore.loadProviders();
			if (libraries != null) {
				for (LibraryEntry library : libraries) {
					providers.add(new Pkcs11Provider(new File(library.getUrl().getPath()).getAbsolutePath()));
				}
			}
		} catch (Exception e) {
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
		return providers;
	}
}
