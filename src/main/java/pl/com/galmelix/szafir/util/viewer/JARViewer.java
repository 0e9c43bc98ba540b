/*
 * Supplies the archive viewer with a JAR's entry list and an HTML summary of its manifest's main
 * attributes. Each method opens its own JarFile and closes it in a finally block before returning.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import pl.com.galmelix.util.html.HTMLBuilder;

/**
 * Viewer dla plików jar
 */
public class JARViewer extends AbstractArchiveFileViewer {

    public JARViewer(boolean smallMode) {
        super(smallMode);
    }

    @Override
    protected ArchiveElement[] getArchiveElements(File file) throws Exception {
        ArrayList result = new ArrayList();
        JarFile jarFile = new JarFile(file);
        try {
            Enumeration en = jarFile.entries();
            while (en.hasMoreElements()) {
                JarEntry entry = (JarEntry) en.nextElement();
                ArchiveElement element;
                if (entry.isDirectory()) {
                    element = new ArchiveElement(entry.getName());
                } else {
                    element = new ArchiveElement(entry.getName(), entry.getSize(), new Date(entry.getTime()));
                }
                result.add(element);
            }
        } finally {
            jarFile.close();
        }
        // The raw list is copied into a typed array sized to the entry count.
        return (ArchiveElement[]) result.toArray(new ArchiveElement[result.size()]);
    }

    @Override
    protected String getAdditionalInfo(File file) throws Exception {
        JarFile jarFile = new JarFile(file);
        Manifest manifest;
        try {
            // The manifest is read before the file is closed, and only its in-memory attributes
            // are used afterwards.
            manifest = jarFile.getManifest();
        } finally {
            jarFile.close();
        }
        HTMLBuilder builder = new HTMLBuilder();
        // The heading and rule are always written; the table is added only when there is at least
        // one main attribute.
        builder.addText("Manifest");
        builder.addHTMLText("<hr>");
        Attributes.Name key;
        Object value;
        Attributes attrs = manifest.getMainAttributes();
        if (attrs.size() > 0) {
            builder.openTABLE();
            Iterator iterator = attrs.keySet().iterator();
            while (iterator.hasNext()) {
                key = (Attributes.Name) iterator.next();                
                value = attrs.get(key);
                // Each attribute becomes one three-cell row: name, " = ", value.
                builder.openTR();
                builder.addTD(key.toString());
                builder.addTD(" = ");
                builder.addTD(value.toString());
                builder.closeTR();
            }
            builder.closeTABLE();
        }
        return builder.toHTMLString();
    }
}
