/*
 * Lists the entries of a ZIP file as ArchiveElement objects for the archive viewer base class, in
 * the order ZipFile.entries yields them. Directories get only their name, while files also get
 * their uncompressed size and modification time. No additional info is given, as null is returned
 * for every file.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Podgl¹d pliku ZIP.
 */
public class ZIPViewer extends AbstractArchiveFileViewer {
    /**
     * Konstruktor klasy.
     * 
     * @param smallMode
     *            jeœli równe {@code true}, to ustawiona jest ma³a rozmiar
     *            w³asnych komponentów
     */
    public ZIPViewer(final boolean smallMode) {
        super(smallMode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ArchiveElement[] getArchiveElements(final File file)
            throws Exception {
        final ArrayList result = new ArrayList();

        // The finally block closes the ZipFile even when reading an entry throws.
        final ZipFile zipFile = new ZipFile(file);
        try {
            final Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) entries.nextElement();
                final ArchiveElement element;
                if (entry.isDirectory()) {
                    element = new ArchiveElement(entry.getName());
                } else {
                    // ZipEntry reports -1 for an unknown size or time, and these values are passed
                    // on unchanged.
                    element = new ArchiveElement(entry.getName(), entry.getSize(),
                            new Date(entry.getTime()));
                }
                result.add(element);
            }
        } finally {
            zipFile.close();
        }
        // Passing a typed array makes toArray return ArchiveElement[], so the cast holds.
        return (ArchiveElement[]) result
                .toArray(new ArchiveElement[result.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getAdditionalInfo(final File file) throws Exception {
        return null;
    }
}
