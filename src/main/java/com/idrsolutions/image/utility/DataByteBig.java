package com.idrsolutions.image.utility;

import java.io.IOException;

/**
 * Reads big-endian data from a byte[]
 */
public class DataByteBig extends DataReader {

    private final byte[] data;
    private int pos;

    public DataByteBig(byte[] data) {
        this.data = data;
    }

    /**
     * Fills the array with the next bytes; past the end of the data the rest stays as it is
     */
    @Override
    public void read(byte[] buf) {
        // At or past the end this copies nothing and throws nothing, unlike getU32.
        int n = Math.min(buf.length, data.length - pos);
        System.arraycopy(data, pos, buf, 0, n);
        pos += n;
    }

    @Override
    public int getU32() throws IOException {
        if (pos + 4 > data.length) {
            throw new IOException("Unexpected end of data");
        }
        // Bytes 0x12 0x34 0x56 0x78 give 0x12345678; a first byte of 0x80 or more gives a negative
        // int.
        int v = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | data[pos + 3] & 0xff;
        pos += 4;
        return v;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public int getPosition() {
        return pos;
    }

    @Override
    public void close() {
    }
}
