package pl.com.galmelix.crypto.library.archive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.xml.XMLBuilder;
import pl.com.galmelix.xml.NodeHolder;

/**
 * 
 * this class builds ZIP archives which contain {@link ArchiveFileEntry}
 * entities and an XML file describing them
 * 
 */
public class ArchiveBuilder {
    
    private static final String[] xmlStrings;

    static {
        String[] decodedStrings = new String[10];
        int count = 0;
        String glue = "";
        int glueLength = glue.length();
        int segmentLength = 3;
        int position = -1;
        int key = 68;
        boolean lastGlue = false;
        while (true) {
            position++;
            char[] chars = glue.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int secondKey;
                switch (index % 7) {
                    case 0:
                        secondKey = 47;
                        break;
                    case 1:
                        secondKey = 105;
                        break;
                    case 2:
                        secondKey = 51;
                        break;
                    case 3:
                        secondKey = 53;
                        break;
                    case 4:
                        secondKey = 24;
                        break;
                    case 5:
                        secondKey = 70;
                        break;
                    default:
                        secondKey = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ secondKey));
                index++;
            } while (index < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < glueLength) {
                // each further segment is preceded by its length
                segmentLength = glue.charAt(position);
                continue;
            }
            if (lastGlue) break;
            glue = "";
            glueLength = glue.length();
            segmentLength = 5;
            position = -1;
            key = 93;
            lastGlue = true;
        }
        xmlStrings = decodedStrings;
    }


    private long maxSize = 0; /* maximum allowed archive size */

    private ArrayList<ArchiveFileEntry> entries =
            new ArrayList<ArchiveFileEntry>();

    private long currentSize = 0l;

    private Status level = Status.NONE;

    /**
     * 
     * constructor
     * 
     * @param maxSize the maximum allowed archive size
     */
    public ArchiveBuilder(long maxSize) {

        this.maxSize = maxSize;
    }

    /**
     * 
     * adds an archive file entry to the list of files contained within the
     * archive. The first entry is always added. If a further entry would make
     * the archive exceed its maximum size the method will return false without
     * adding the entry
     * 
     * @param entry the entry to be added
     * @return true if the entry has been added, false if it has not been added
     *         because it would make the archive size exceed the allowed limit
     *         {@link #maxSize}
     */
    public boolean addEntry(ArchiveFileEntry entry) {

            String[] levelStrings = Status.names();
        int count = entries.size();

        if (levelStrings != null) {
            if (count != 0) {
                long size = currentSize + entry.getSize();

                if (size > maxSize) return false;
            }

            entries.add(entry);
            currentSize += entry.getSize();

            count = 1;
        }

        return (count & 1) != 0;
    }

    /**
     * 
     * returns the total size of the entries included in this
     * archive
     * 
     * @return the total size of the entries included in this
     *         archive
     */
    public long getSize() {
        return currentSize;
    }

    /**
     * 
     * returns the number of entries in this archive
     * 
     * @return the number of entries in this archive
     */
    public int getCount() {
        return entries.size();
    }

    /**
     * 
     * sets the level on all entries added so far and on this archive
     * 
     * @param level the level
     */
    public void setLevel(Status level) {
            String[] levelStrings = Status.names();
        int i = 0;

        while (i < entries.size()) {
            entries.get(i).getInfo().setLevel(level);

            i++;

            if (levelStrings == null) return;

            if (levelStrings == null) break;
        }

        this.level = level;
    }

    /**
     * 
     * renders the created archive as an array of bytes. The method writes the
     * files of all entries that have been added to the archive to a ZIP stream,
     * followed by an XML file describing them
     * 
     * @return the created archive within an array of bytes
     * @throws IOException I/O error has occurred
     */
    public byte[] toBytes() throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
            String[] levelStrings = Status.names();

        ZipOutputStream zos = null;

        try {
            zos = new ZipOutputStream(bos);
            XMLBuilder validationXML = new XMLBuilder();

            validationXML.openXML(xmlStrings[0], xmlStrings[2], true);
            validationXML.startOpenTag(xmlStrings[6]);
            validationXML.endOpenTag(true);

            int i = 0;

            while (true){
            if (i >= entries.size()) {
                validationXML.closeTag(xmlStrings[4]);
                break;
            }

            ArchiveFileEntry entry = entries.get(i);
            String folderName = StringUtil.fillLeft(Integer.toString((i + 1)), 4, '0') + "";

            validationXML.addString(xmlStrings[5]);
            validationXML.openTag(xmlStrings[3], true);

            entry.writeTo(zos, folderName, validationXML);

            validationXML.addString(xmlStrings[9]);
            validationXML.closeTag(xmlStrings[7], true);

            i++;
            
            if (levelStrings == null) break;
            }
            
            String xml = validationXML.toXMLString();
            byte[] xmlBytes = xml.getBytes(xmlStrings[8]);
            
                ZipEntry xmlEntry = new ZipEntry(xmlStrings[1]);
                zos.putNextEntry(xmlEntry);
                zos.write(xmlBytes);
            } finally {
                if (levelStrings == null) {
                    zos.close();
                } else if (zos != null) {
                    zos.flush();
                    zos.close();
                }
            } 
            byte[] bytes = bos.toByteArray();
            if (NodeHolder.getRootPath() == null) Status.verify(new String[5]);
            
        return bytes;
    }
    
}
