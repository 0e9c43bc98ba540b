/*
 * Checks the download-cache switches of UriClassifier. The cache counts as on only while the
 * system property naming its folder is set. Each address maps to its own file directly in that
 * folder, and an address counts as cached once that file exists.
 */
package pl.com.galmelix.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The download cache of DataReader.fetchWithCache: on only when its folder is set, one file per address.
 */
class UriClassifierTest {

    @TempDir
    File dir;

    @AfterEach
    void cacheOff() {
        // The property is JVM-wide, so it is cleared after each test to leave the cache off for
        // other tests.
        System.clearProperty(UriClassifier.CACHE_DIR_PROPERTY);
    }

    @Test
    void eachAddressIsCachedInItsOwnFileOfTheCacheFolder() throws Exception {
        assertFalse(UriClassifier.isCacheEnabled());
        System.setProperty(UriClassifier.CACHE_DIR_PROPERTY, dir.getPath());
        assertTrue(UriClassifier.isCacheEnabled());

        URI crl = new URI("http://127.0.0.1:8080/ca.crl");
        URI other = new URI("http://127.0.0.1:8080/other.crl");
        assertEquals(dir, UriClassifier.getCacheFile(crl).getParentFile());
        assertNotEquals(UriClassifier.getCacheFile(crl), UriClassifier.getCacheFile(other));

        // Before anything is written the file is absent; writing it for one address then marks
        // only that address as cached.
        assertFalse(UriClassifier.isCached(crl));
        Files.write(UriClassifier.getCacheFile(crl).toPath(), new byte[] {1});
        assertTrue(UriClassifier.isCached(crl));
        assertFalse(UriClassifier.isCached(other));
    }
}
