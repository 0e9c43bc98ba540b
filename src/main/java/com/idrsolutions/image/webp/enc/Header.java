/*
 * Packs the three-byte VP8 frame tag, low byte first: bit 0 is 0 for a key frame, bits 1-3 the
 * version, bit 4 show_frame, the partition length from bit 5.
 */
package com.idrsolutions.image.webp.enc;

class Header {

    static final int VP8_HEADER_SIZE = 3;

    Header() {}

    FrameType type;
    byte version;
    boolean show_frame;
    int first_partition_length_in_bytes;

    short[] asThreeBytes() {
        final int threeBytes = first_partition_length_in_bytes << 5
                | (show_frame?1:0) << 4
                | version << 1
                | (type == FrameType.KEY_FRAME ? 0:1);
        final short[] retVal = new short[VP8_HEADER_SIZE];
        // Example: length 10, shown key frame, version 0 gives 336, bytes 0x50, 0x01, 0x00.
        retVal[0] = (short) (threeBytes & 0xff);
        retVal[1] = (short) ((threeBytes >> 8)& 0xff);
        retVal[2] = (short) ((threeBytes >> 16) & 0xff);
        return retVal;
    }

}
