/*
 * Serves DataReader calls from a file opened read-only through RandomAccessFile, whose readInt and
 * readFully read big-endian data and throw at the end of the file; the position is the file
 * pointer, and close releases the file.
 */
package com.idrsolutions.image.utility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads big-endian data from a File
 */
public class DataFileBig extends DataReader {

    private final RandomAccessFile file;
    private final int length;

    public DataFileBig(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.length = (int) this.file.length();
    }

    @Override
    public void read(byte[] buf) throws IOException {
        file.readFully(buf);
    }

    @Override
    public int getU32() throws IOException {
        return file.readInt();
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getPosition() {
        try {
            return (int) file.getFilePointer();
        } catch (IOException e) {
            return length;
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
