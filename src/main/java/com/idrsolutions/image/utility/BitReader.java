package com.idrsolutions.image.utility;

/**
 * Reads bit fields from a byte[], most significant bit first
 */
public class BitReader {

    private final byte[] data;
    private int bitPos;

    public BitReader(byte[] data) {
        this.data = data;
    }

    /**
     * @param count number of bits (up to 32)
     * @return the next count bits as an unsigned number; bits past the end read as 0
     */
    public int readBits(int count) {
        int v = 0;

        for (int i = 0; i < count; i++) {
            int index = bitPos >> 3;
            // Bits count from the high end, so bitPos 10 reads byte 1 under mask 0x20.
            int bit = index < data.length ? (data[index] >> (7 - (bitPos & 7))) & 1 : 0;
            // For a count above 32 the earliest bits are shifted out.
            v = (v << 1) | bit;
            bitPos++;
        }
        return v;
    }
}
