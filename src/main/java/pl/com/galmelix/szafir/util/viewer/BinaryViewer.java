/*
 * Loads the whole file into memory and turns it into plain text, one line per 16 bytes. Each line
 * has a space-padded ASCII part, " | ", and the same bytes in hex. The text is then passed to the
 * inherited showText.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.io.File;

import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.FileUtil;

/**
 * Binary viewer. Format: <ASCII> | <HEX> 16 pozycji w JEDNOJ linii
 */
public class BinaryViewer extends TextViewer {

    private static final long serialVersionUID = -7775198262842681174L;
    private final int LINE_SIZE = 16;

    public BinaryViewer(boolean smallMode) {
        super(smallMode);
    }

    /**
     * Example: 3 bytes 0x41 0x0A 0x42 give "A.B", padded with 13 spaces, then " | " and their hex.
     * Control bytes and 127 become '.'.
     */
    private String generateLine(byte[] buff, int start, int size) {
        String txt = "";
        int val;
        for (int i = 0; i < size; i++) {
            val = buff[start + i];
            if (val < 0) {
                val += 256;
            }
            if (val == 127 || val < 32) {
                txt += ".";
            } else {
                txt += new String(buff, start + i, 1);
            }
        }
        //Alignment
        if (txt.length() == 15) {
            System.out.println(15);
        }
        while (txt.length() < LINE_SIZE) {
            txt += " ";
        }

        txt += " | ";

        txt += ByteArrayUtil.toHexString(ByteArrayUtil.getArray(buff, start, size), " ");

        txt += "\n";
        return txt;
    }

    @Override
    public void open(File file) throws Exception {
        byte[] bin = FileUtil.loadFile(file);
        open(bin, file.getName());
    }

    public void open(byte[] buffer, String fileName) throws Exception {
        StringBuilder processedText = new StringBuilder();
        byte[] bin = buffer;
        int totalProcessed = 0;
        // Example: 40 bytes give 2 full lines here, and the 8 bytes left over are handled by the
        // remainder branch below.
        for (int i = 0; i < (bin.length / LINE_SIZE); i++) {
            processedText.append(generateLine(bin, totalProcessed, LINE_SIZE));
            totalProcessed += LINE_SIZE;
        }
        if (bin.length > totalProcessed) {
            //Process remaining
            int size = bin.length - totalProcessed;
            processedText.append(generateLine(bin, totalProcessed, size));
        }
        showText(processedText.toString());
    }
}
