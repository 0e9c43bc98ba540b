package pl.com.galmelix.crypto.provider.hardware;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xipki.pkcs11.wrapper.PKCS11Module;
import org.xipki.pkcs11.wrapper.Slot;

import pl.com.galmelix.crypto.provider.ProviderException;

/**
 * PKCS#11 module: the library of a smart card or token, loaded through the PKCS#11 wrapper.
 * A library is initialized once per application, so the modules opened with the same
 * library share it until the last of them is closed.
 */
public class HardwareModule {

	/**
	 * Shared by all instances and guarded by locking on loaded; keyed by the path string as given.
	 */
	private static final Map<String, PKCS11Module> loaded = new HashMap<String, PKCS11Module>();
	private static final Map<String, Integer> openCount = new HashMap<String, Integer>();

	private final String libraryPath;
	private PKCS11Module module = null;

	/**
	 * @param libraryPath path of the PKCS#11 library
	 */
	public HardwareModule(String libraryPath) {
		this.libraryPath = libraryPath;
	}

	public String getLibraryPath() {
		return libraryPath;
	}

	public boolean isOpen() {
		return module != null;
	}

	/**
	 * Loads and initializes the library.
	 * 
	 * @throws ProviderException when the library cannot be loaded or initialized
	 */
	public void open() throws ProviderException {
		synchronized (loaded) {
			// A second open of the same instance counts nothing.
			if (module != null) {
				return;
			}
			PKCS11Module shared = loaded.get(libraryPath);
			if (shared == null) {
				try {
					shared = PKCS11Module.getInstance(libraryPath);
					// When loading or initialization fails nothing is recorded, so the next open
					// tries again.
					shared.initialize();
				} catch (IOException e) {
					throw new ProviderException(e.getMessage());
				} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
					throw toProviderException(e);
				}
				loaded.put(libraryPath, shared);
				// The count starts at zero and is raised to one just below.
				openCount.put(libraryPath, 0);
			}
			openCount.put(libraryPath, openCount.get(libraryPath) + 1);
			module = shared;
		}
	}

	/**
	 * Releases the library; the last module closed finalizes it.
	 * 
	 * @throws ProviderException when the library reports an error
	 */
	public void close() throws ProviderException {
		synchronized (loaded) {
			if (module == null) {
				return;
			}
			int count = openCount.get(libraryPath) - 1;
			PKCS11Module closed = module;
			// The instance is detached before finalize, so it counts as closed even if finalize
			// fails.
			module = null;
			if (count > 0) {
				openCount.put(libraryPath, count);
				return;
			}
			loaded.remove(libraryPath);
			openCount.remove(libraryPath);
			try {
				closed.finalize(null);
			} catch (org.xipki.pkcs11.wrapper.PKCS11Exception e) {
				throw toProviderException(e);
			}
		}
	}

	/**
	 * @return the slots that hold a token
	 */
	Slot[] getSlots() throws org.xipki.pkcs11.wrapper.PKCS11Exception {
		// Requires an open module; true limits the list to slots holding a token.
		return module.getSlotList(true);
	}

	/**
	 * @return the library interface for the calls made with session and object handles
	 */
	iaik.pkcs.pkcs11.wrapper.PKCS11 getPKCS11() {
		return module.getPKCS11Module();
	}

	/**
	 * Converts an error of the wrapper to the provider's error with its PKCS#11 code.
	 */
	static ProviderException toProviderException(org.xipki.pkcs11.wrapper.PKCS11Exception e) {
		return new ProviderException(toPKCS11Exception(e));
	}

	static iaik.pkcs.pkcs11.wrapper.PKCS11Exception toPKCS11Exception(org.xipki.pkcs11.wrapper.PKCS11Exception e) {
		// Only the error code is carried over.
		return new iaik.pkcs.pkcs11.wrapper.PKCS11Exception(e.getErrorCode());
	}
}
