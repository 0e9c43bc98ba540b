/*
 * Wraps a key store held either in a file or in a byte array and loads it into a
 * java.security.KeyStore. Each constructor sets one of file or bytes and builds sourceId from a
 * prefix in STRINGS plus either the file path or a name-based UUID of the bytes. openStream picks
 * the file when it is set and the bytes otherwise, and loadKeyStore reads through it: it tries one
 * key store type and, on any failure other than a missing file, reopens the stream and tries a
 * second type from a named provider. STRINGS is filled once by the static block, before any
 * constructor can read it.
 */
package pl.com.galmelix.crypto.provider;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.UUID;

public class KeyStoreSource {
	private String sourceId;
	private File file = null;
	private byte[] bytes = null;
	/**
	 * Seven strings used by the constructors, toString and loadKeyStore.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[7];
		// unpack returns the next free index, so the second call continues filling the same array
		// where the first stopped, with its own first length and key.
		int count = unpack(strings, 0, "", 9, 21);
		unpack(strings, count, "", 14, 30);
		STRINGS = strings;
	}

	/*
	 * Constructors.
	 */

	public KeyStoreSource(File file) {
		this.file = file;
		try {
			// The canonical path resolves "." and ".." and symbolic links, so two File objects
			// naming the same file get the same id; if that fails, the absolute path is used with
			// a different prefix.
			sourceId = STRINGS[6] + file.getCanonicalPath();
		} catch (IOException ioe) {
			sourceId = STRINGS[1] + file.getAbsolutePath();
		}
	}

	public KeyStoreSource(byte[] bytes) {
		this.bytes = bytes;
		// nameUUIDFromBytes hashes the content, so equal byte arrays always give the same id.
		sourceId = STRINGS[0] + UUID.nameUUIDFromBytes(bytes).toString();
	}

	/*
	 * Getters
	 */

	public String getSourceId() {
		return sourceId;
	}

	public File getFile() {
		return file;
	}

	public byte[] getBytes() {
		return bytes;
	}
	@Override
	public String toString() {
		// With the guard state set, a byte-backed source is shown as a fixed string instead of a
		// path.
		if(KeyCertInfo.getGuardState() != null) {
			if(file==null) return STRINGS[5];
			return file.getAbsolutePath();
		};
		return file.getAbsolutePath();
	}

	/*
	 * Open stream method.
	 */

	public InputStream openStream() throws FileNotFoundException {
		// Each call opens a new stream that the caller must close; a file, when set, takes
		// precedence over bytes.
		if (file != null)
			return new FileInputStream(file);
		else {
			return new ByteArrayInputStream(bytes);
		}
	}
	public KeyStore loadKeyStore(char[] password)
			throws FileNotFoundException, ProviderException {
		InputStream in = null;
		if (KeyCertInfo.getGuardState() == null) {
			KeyStore ks = null;
			try {
				in = new BufferedInputStream(openStream());
				ks = KeyStore.getInstance(STRINGS[3]);
				ks.load(in, password);
				return ks;
			} catch (FileNotFoundException fnfe) {
				throw fnfe;
			} catch (Exception e) {
				// The first stream may be partly read, so a new one is opened for the second type,
				// which is taken from the provider named by STRINGS[2].
				try {
					in = new BufferedInputStream(openStream());
					ks = KeyStore.getInstance(STRINGS[4], STRINGS[2]);
					ks.load(in, password);
					return ks;
				} catch (Exception e1) {
					// Only the first failure's message is passed on; e1 is dropped.
					throw new ProviderException(e.getMessage());
				}
			} finally {
				// A close failure is printed, not thrown, so it never replaces the returned key
				// store or the exception already in flight.
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			KeyStore ks = null;
			try {
				in = new BufferedInputStream(openStream());
				ks = KeyStore.getInstance(STRINGS[3]);
				ks.load(in, password);
				return ks;
			} catch (FileNotFoundException fnfe) {
				throw fnfe;
			} catch (Exception e) {
				try {
					in = new BufferedInputStream(openStream());
					ks = KeyStore.getInstance(STRINGS[4], STRINGS[2]);
					ks.load(in, password);
					return ks;
				} catch (Exception e1) {
					throw new ProviderException(e.getMessage());
				}
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	public static KeyStore loadKeyStore(File file, char[] password)
			throws FileNotFoundException, ProviderException {
		return new KeyStoreSource(file).loadKeyStore(password);
	};

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven values by
	 * position; with key 9, position 0 uses 9 ^ 51 = 58. XOR undoes itself, so the same call both
	 * encodes and decodes.
	 */
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 51;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 26;
				break;
			case 4:
				mask = 15;
				break;
			case 5:
				mask = 68;
				break;
			default:
				mask = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	// each chunk after the first is preceded by a character holding its length
	private static int unpack(String[] strings, int count, String packed, int firstLength, int key) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = 0;
		while (true) {
			strings[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset >= length)
				return count;
			chunkLength = packed.charAt(offset);
			offset++;
		}
	}
}
