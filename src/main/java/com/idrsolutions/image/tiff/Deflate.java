package com.idrsolutions.image.tiff;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib (Deflate) decompression
 */
public class Deflate {

    private Deflate() {
    }

    /**
     * @param data zlib stream
     * @return decompressed bytes (as many as the stream holds)
     * @throws DataFormatException on a damaged stream
     */
    public static byte[] decompress(byte[] data) throws DataFormatException {
        // Every path through the loop ends in the finally block, so end() always frees the
        // Inflater's native memory, even when inflate throws.
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length * 2 + 64);
        byte[] buf = new byte[65536];

        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);

                // A truncated stream or one needing a preset dictionary would return 0 forever;
                // stopping keeps whatever was already inflated.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                bos.write(buf, 0, n);
            }
        } finally {
            inflater.end();
        }
        return bos.toByteArray();
    }
}
