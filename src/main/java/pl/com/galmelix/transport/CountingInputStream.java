/*
 * Wraps a stream and keeps a running total of the bytes that pass through it. Single-byte reads,
 * bulk reads and skips all add to the same total, which getNumRead reports.
 */
package pl.com.galmelix.transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Strumień liczący bajty przeczytane ze strumienia źródłowego.
 */
public class CountingInputStream extends FilterInputStream {

    private long numRead = 0;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            numRead++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        // A result of -1 at end of stream, or 0 from a zero-length request, leaves the total
        // unchanged.
        if (n > 0) {
            numRead += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        // Skipped bytes are counted as read, so the total follows the position in the source
        // stream.
        numRead += skipped;
        return skipped;
    }

    /**
     * @return liczba przeczytanych bajtów
     */
    public int getNumRead() {
        return (int) numRead;
    }
}
