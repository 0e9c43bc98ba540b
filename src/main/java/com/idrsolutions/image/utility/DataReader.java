package com.idrsolutions.image.utility;

import java.io.IOException;

/**
 * Sequential reader of image data
 */
public abstract class DataReader {

    /**
     * Fills the array with the next bytes
     *
     * @param buf array to fill
     * @throws IOException when the data ends before the array is full
     */
    public abstract void read(byte[] buf) throws IOException;

    /**
     * @return the next 4 bytes as an unsigned 32-bit number (in an int)
     * @throws IOException when the data ends
     */
    public abstract int getU32() throws IOException;

    /**
     * @return length of the data in bytes
     */
    public abstract int getLength();

    /**
     * @return number of bytes read so far
     */
    public abstract int getPosition();

    /**
     * Releases the source
     *
     * @throws IOException on I/O error
     */
    public abstract void close() throws IOException;
}
