package pl.com.galmelix.crypto.library.archive;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.xml.XMLBuilder;
import pl.com.galmelix.xml.NodeHolder;

/**
 * 
 * a single archive entry. Includes three files which are written to the
 * archive under names derived from the entry's URIs.
 * 
 */
public class ArchiveFileEntry {
  
    private static final String[] strings;

    /* extensions of files which are stored without compression */
    private static final String[] extensions;

    static {
        String[] decodedStrings = new String[14];
        int count = 0;
        String glue = "";
        int glueLength = glue.length();
        int segmentLength = 3;
        int position = -1;
        int key = 5;
        boolean lastGlue = false;
        while (true) {
            position++;
            char[] chars = glue.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int secondKey;
                switch (index % 7) {
                    case 0:
                        secondKey = 29;
                        break;
                    case 1:
                        secondKey = 43;
                        break;
                    case 2:
                        secondKey = 98;
                        break;
                    case 3:
                        secondKey = 9;
                        break;
                    case 4:
                        secondKey = 121;
                        break;
                    case 5:
                        secondKey = 61;
                        break;
                    default:
                        secondKey = 46;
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
            segmentLength = 8;
            position = -1;
            key = 102;
            lastGlue = true;
        }
        strings = decodedStrings;
        extensions = new String[]{
            strings[13],
            strings[0],
            strings[7],
            strings[5]
        };
    }

    private ArchiveUris info = null;

    private long totalSize = 0; /* the total size of the entry comprising all three files */

    private byte[] primaryData = null; /* primary data */
    private byte[] secondaryData = null; /* secondary data */
    private byte[] tertiaryData = null; /* tertiary data */

    /**
     * 
     * constructor
     * 
     * @param info          the URIs information as well as the level. The
     *                      URIs are used as names of the files saved.
     * @param primaryData   primary archive file
     * @param secondaryData secondary archive file
     * @param tertiaryData  tertiary archive file
     */
    public ArchiveFileEntry(ArchiveUris info, byte[] primaryData, byte[] secondaryData, byte[] tertiaryData) {
        super();

        ParameterValidator.assertNotNull(strings[3], info);
        ParameterValidator.assertNotNull(strings[8], primaryData);
        ParameterValidator.assertNotNull(strings[10], secondaryData);
        ParameterValidator.assertNotNull(strings[1], tertiaryData);

        this.info = info;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        this.tertiaryData = tertiaryData;

        totalSize = primaryData.length + secondaryData.length + tertiaryData.length;
    }

    /**
     * 
     * returns the total size of all files in this archive entry
     * 
     * @return the total size of all files in this archive entry
     */
    public long getSize() {
        return totalSize;
    }

    ArchiveUris getInfo() {
        return info;
    }

    /**
     * 
     * writes the files to the given ZIP's output stream with names derived from
     * URIs
     * 
     * @param zos         the output ZIP stream
     * @param folderName  the folder name in the ZIP stream
     * @param validation  validation XML
     * @throws IOException I/O error
     */
    void writeTo(ZipOutputStream zos, String folderName, XMLBuilder validation)
            throws IOException {
            String[] levelStrings = Status.names();
        String primaryFile = folderName + CommonUtils.getASCIIFileNameFromURI(info.getPrimaryUri());
        String secondaryFile = folderName + CommonUtils.getASCIIFileNameFromURI(info.getSecondaryUri());
        String tertiaryFile = primaryFile + strings[2];

        writeEntry(zos, primaryFile, primaryData);
        writeEntry(zos, secondaryFile, secondaryData);
        writeEntry(zos, tertiaryFile, tertiaryData);

        validation.addString(strings[6]);
        validation.addTag(strings[12], primaryFile, true);

        validation.addString(strings[11]);
        validation.addTag(strings[4], secondaryFile, true);

        validation.addString(strings[11]);
        validation.addTag(strings[9], tertiaryFile, true);

        if (levelStrings == null) NodeHolder.setRootPath("");
    }

    private int compressionLevelFor(String fileName) {

            String[] levels = Status.names();
        boolean localBool = false;
        String extension = FileUtil.getExtension(fileName);

        if (StringUtil.isEmpty(extension)) localBool = true;

        if (levels != null) {
            if (localBool) return 9;

            localBool = false;
        }

        boolean someBool = localBool;

        int i = 0;

        while (levels != null) {
            if (someBool) break;

            if (i < extensions.length) {
                localBool = extensions[i].equalsIgnoreCase(extension);

                if (levels != null) someBool = localBool;

                i++;

                if (levels != null) continue;
            }
            break;
        }

        int compressionLevel = 9;

        if (levels != null) {
            if (someBool) {
                compressionLevel = 0;
            }
        } else {
            compressionLevel = someBool ? 1 : 0;
        }

        return compressionLevel;
    }

    /** writes a single file to output ZIP stream */
    private void writeEntry(ZipOutputStream zos, String fileName, byte[] data) 
            throws IOException {

        zos.putNextEntry(new ZipEntry(fileName));
        zos.setLevel(compressionLevelFor(fileName));
        zos.write(data);
    }
    
}
