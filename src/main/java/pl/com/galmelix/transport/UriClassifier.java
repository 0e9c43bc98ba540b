package pl.com.galmelix.transport;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import pl.com.galmelix.util.ByteArrayUtil;

/**
 * Pamięć podręczna danych pobieranych przez HTTP ({@link DataReader#fetchWithCache(URI)}).
 * Jest włączona, gdy właściwość systemowa {@value #CACHE_DIR_PROPERTY} wskazuje katalog; każdy adres ma w nim
 * swój plik, nazwany skrótem SHA-256 adresu.
 */
public class UriClassifier {

    /** Właściwość systemowa z katalogiem pamięci podręcznej. */
    public static final String CACHE_DIR_PROPERTY = "pl.com.galmelix.transport.cacheDir";

    private UriClassifier() {
    }

    /**
     * @return czy pamięć podręczna jest włączona
     */
    public static boolean isCacheEnabled() {
        // Caching is off when the property is unset or does not name an existing directory.
        String dir = System.getProperty(CACHE_DIR_PROPERTY);
        return dir != null && new File(dir).isDirectory();
    }

    /**
     * @param uri adres danych
     * @return czy dane spod adresu są w pamięci podręcznej
     */
    public static boolean isCached(URI uri) {
        File file = getCacheFile(uri);
        // An empty cache file counts as not cached, so an interrupted write is fetched again.
        return file.isFile() && file.length() > 0;
    }

    /**
     * @param uri adres danych
     * @return plik, w którym są zapisywane dane spod adresu
     */
    public static File getCacheFile(URI uri) {
        try {
            // Hashing the full URI string gives one fixed-length file name per address, with no
            // characters invalid in file names. Addresses that differ only in spelling get
            // different files.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(uri.toString().getBytes(StandardCharsets.UTF_8));
            return new File(System.getProperty(CACHE_DIR_PROPERTY), ByteArrayUtil.toHexString(hash));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-256, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
