package com.idrsolutions.image.png.data;

import java.awt.color.ColorSpace;

/**
 * Header data of a PNG file (IHDR, PLTE, tRNS, iCCP) and the filter type of each scan line
 */
public class Info {

    public int width;
    public int height;
    public int bps;
    public int colorType;
    public int compression;
    public int filter;
    public int interlace;
    public int compressionMethod;

    public byte[] trnsData;
    public byte[] rr;
    public byte[] gg;
    public byte[] bb;
    public byte[] filters;

    public ColorSpace cs;

    /**
     * @return samples per pixel stored in the file: 1 for gray and palette (an index), 2 for gray
     * with alpha, 3 for RGB, 4 for RGB with alpha
     */
    public int getNComp() {
        // Color types 0 (gray) and 3 (palette) fall to the default of one sample, since a palette
        // pixel stores only its index.
        switch (colorType) {
            case 2:
                return 3;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * @return bytes in one scan line of the whole image, without the filter byte
     */
    public int getScaneLineLength() {
        // Rounds the bit count up to whole bytes. Example: width 10, bps 4, one sample gives (40 +
        // 7) >> 3 = 5 bytes.
        return (width * bps * getNComp() + 7) >> 3;
    }
}
