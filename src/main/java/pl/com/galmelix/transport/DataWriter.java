package pl.com.galmelix.transport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Zapisuje dane we wskazanej lokalizacji (plik lokalny lub ścieżka adresu URI).
 */
public class DataWriter {

    /**
     * Zapisuje bajty do pliku.
     *
     * @param filePath ścieżka pliku
     * @param data dane
     * @throws TransportException w przypadku błędu zapisu zwraca kod błędu 1300
     */
    public static void writeData(String filePath, byte[] data) throws TransportException {
        // An existing file is truncated and overwritten. The stream is closed even if the write
        // fails.
        try (OutputStream out = new FileOutputStream(filePath)) {
            out.write(data);
        } catch (IOException e) {
            // Every I/O failure maps to the same code 1300; only the message differs.
            throw new TransportException(e.getMessage(), 1300);
        }
    }

    /**
     * Zapisuje bajty do pliku wskazanego ścieżką adresu URI.
     *
     * @param target lokalizacja docelowa
     * @param data dane
     * @throws TransportException w przypadku błędu zapisu zwraca kod błędu 1300
     */
    public static void writeData(URI target, byte[] data) throws TransportException {
        // Only the decoded path of the URI is used; scheme and host are ignored.
        writeData(target.getPath(), data);
    }

    /**
     * Zapisuje zawartość pliku do pliku wskazanego ścieżką adresu URI.
     *
     * @param target lokalizacja docelowa
     * @param source plik z danymi
     * @throws TransportException w przypadku błędu zapisu zwraca kod błędu 1300
     */
    public static void writeData(URI target, File source) throws TransportException {
        writeToFile(new File(target.getPath()), source);
    }

    /**
     * Kopiuje zawartość pliku do pliku docelowego.
     *
     * @param target plik docelowy
     * @param source plik z danymi
     * @throws TransportException w przypadku błędu zapisu zwraca kod błędu 1300
     */
    public static void writeToFile(File target, File source) throws TransportException {
        try {
            // Comparing canonical paths skips copying a file onto itself, including through
            // different spellings of the same path. Resolving them can itself throw and gives code
            // 1300.
            if (!target.getCanonicalFile().equals(source.getCanonicalFile())) {
                // Creates the target or replaces an existing one.
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new TransportException(e.getMessage(), 1300);
        }
    }
}
