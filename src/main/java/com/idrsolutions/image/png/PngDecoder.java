/*
 * Decodes PNG data from a byte array or a file into a BufferedImage. It checks the signature, then
 * walks the chunks and fills an Info with header, palette, transparency and ICC data. The IDAT
 * bytes are joined and inflated once. The inflated data is split into scanlines (per Adam7 pass
 * when interlaced), unfiltered, expanded back to full rows if interlaced, and copied into an image
 * type chosen by colour type and bit depth. Interlaced 8-bit RGB takes a separate path that
 * unfilters and places pixels straight into the raster. Info is the state shared by every step, so
 * the chunk walk must finish before any later step runs.
 */
package com.idrsolutions.image.png;

import com.idrsolutions.image.Decoder;
import com.idrsolutions.image.JDeliImage;
import com.idrsolutions.image.png.data.Info;
import com.idrsolutions.image.tiff.Deflate;
import com.idrsolutions.image.utility.BitReader;
import com.idrsolutions.image.utility.DataByteBig;
import com.idrsolutions.image.utility.DataFileBig;
import com.idrsolutions.image.utility.DataReader;

import java.awt.Rectangle;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes PNG images
 *
 */
public class PngDecoder extends JDeliImage implements Decoder {

    /**
     * Compared byte by byte with the first eight input bytes in both chunk walkers; any mismatch
     * rejects the input with an IOException.
     */
    private static final byte[] SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    /**
     * Chunk type codes matched against the second 32-bit word of each chunk header. Only IHDR,
     * PLTE, tRNS, iCCP, IDAT and IEND are acted on; every other chunk falls to the empty default
     * case and is skipped.
     */
    private static final int IHDR = 1229472850;
    private static final int PLTE = 1347179589;
    private static final int IDAT = 1229209940;
    private static final int IEND = 1229278788;
    private static final int tRNS = 1951551059;
    private static final int cHRM = 1665684045;
    private static final int gAMA = 1732332865;
    private static final int iCCP = 1766015824;
    private static final int sBIT = 1933723988;
    private static final int sRGB = 1934772034;
    private static final int tEXt = 1950701684;
    private static final int iTXt = 1767135348;
    private static final int zTXt = 2052348020;
    private static final int bKGD = 1649100612;
    private static final int hIST = 1749635924;
    private static final int pHYs = 1883789683;
    private static final int sPLT = 1934642260;
    private static final int tIME = 1950960965;

    /**
     * Colour type values from IHDR byte 9; getImageFromList dispatches on them and returns null
     * for any other value.
     */
    private static final int COLORTYPE_GRAY = 0;
    private static final int COLORTYPE_RGB = 2;
    private static final int COLORTYPE_PALETTE = 3;
    private static final int COLORTYPE_GRAYALPHA = 4;
    private static final int COLORTYPE_RGBALPHA = 6;

    /**
     * Entry n has the low n+1 bits set; fillBits uses an entry as a mask on the byte it merges a
     * pixel into.
     */
    private static final int[] LEFTVALUES = {1, 3, 7, 15, 31, 63, 127, 255};

    /** Added to the filter type of the first row of each interlace pass. */
    private static final int PASS_START = 8;

    private static final boolean debug = false;

    /**
     * Decode a PNG image supplied as a byte[]
     *
     * @param pngRawData a byte[] of raw PNG data
     *
     * @return BufferedImage containing Image
     *
     * @throws Exception on unsupported files
     */
    @Override
    public BufferedImage read(byte[] pngRawData) throws Exception {
        // A fresh Info per call keeps header and palette state from leaking between decodes.
        Info info = new Info();
        DataReader reader = new DataByteBig(pngRawData);
        byte[] pngData = getUncompressedPngData(info, reader);

        // With no inflated image data, a blank image of the header's size is returned instead of
        // decoding rows.
        if (pngData.length == 0) {
            return new BufferedImage(info.width, info.height, BufferedImage.TYPE_INT_RGB);
        }

        /*
         * get a special case call for RGB-Image [we can use arraycopy always]
         * can add more special cases if needed
         */
        if (info.interlace == 1 && info.bps == 8 && info.colorType == COLORTYPE_RGB) {
            // This path returns directly and skips the scan list, row unfiltering and
            // fillInterlaced.
            return readInterlacedRGB(pngData, info);
        }

        // Rows must be unfiltered before de-interlacing, because PNG filters run over each pass's
        // reduced rows, not over full image rows.
        List<byte[]> scanList = getScanList(pngData, info);
        filterScans(scanList, info);

        if (info.interlace == 1) {
            scanList = fillInterlaced(scanList, info);
        }

        // Closed only on the successful path; an exception above leaves the reader open.
        reader.close();
        return optimiseImage(getImageFromList(scanList, info));
    }

    /**
     * Decode a PNG image supplied as a File
     *
     * @param file a File containing raw PNG data
     *
     * @return BufferedImage containing Image
     *
     * @throws Exception on unsupported files
     */
    @Override
    public BufferedImage read(File file) throws Exception {
        Info info = new Info();
        DataReader reader = new DataFileBig(file);

        byte[] pngData;
        // All chunk data is in memory after this call, so the file reader can be closed before any
        // decoding work.
        try {
            pngData = getUncompressedPngData(info, reader);
        } finally {
            reader.close();
        }

        if (pngData.length == 0) {
            return new BufferedImage(info.width, info.height, BufferedImage.TYPE_INT_RGB);
        }

        /*
         * get a special case call for RGB-Image [we can use arraycopy always]
         * can add more special cases if needed
         */
        if (info.interlace == 1 && info.bps == 8 && info.colorType == COLORTYPE_RGB) {
            return readInterlacedRGB(pngData, info);
        }

        List<byte[]> scanList = getScanList(pngData, info);
        filterScans(scanList, info);

        if (info.interlace == 1) {
            scanList = fillInterlaced(scanList, info);
        }

        return optimiseImage(getImageFromList(scanList, info));
    }

    /**
     * Return width/height of PNG image supplied as File
     *
     * @param file a File containing raw PNG data
     *
     * @return Rectangle containing width/height
     *
     * @throws Exception on unsupported files
     */
    @Override
    public Rectangle readDimension(File file) throws Exception {
        Info info = new Info();
        DataReader reader = new DataFileBig(file);
        try {
            getDimensionInfo(info, reader);
        } finally {
            reader.close();
        }
        return new Rectangle(info.width, info.height);
    }

    /**
     * Return width/height of PNG image supplied as byte[]
     *
     * @param pngRawData a byte[] of raw PNG data
     *
     * @return Rectangle containing width/height
     *
     * @throws Exception on unsupported files
     */
    @Override
    public Rectangle readDimension(byte[] pngRawData) throws Exception {
        Info info = new Info();
        DataReader reader = new DataByteBig(pngRawData);
        getDimensionInfo(info, reader);
        return new Rectangle(info.width, info.height);
    }

    /**
     * Walks every chunk with the same length checks as the full decode, but acts only on IHDR and
     * inflates nothing, so only width and height are filled.
     */
    private static void getDimensionInfo(Info info, DataReader reader) throws Exception {
        byte[] temp = new byte[8];
        reader.read(temp);

        for (int i = 0; i < 8; i++) {
            if (PngDecoder.SIGNATURE[i] != temp[i]) {
                throw new IOException("Not a valid PNG File");
            }
        }

        boolean isEnd = false;
        int len = reader.getLength();

        // Stops at the IEND chunk or at the end of the data, whichever comes first.
        while (reader.getPosition() < len && !isEnd) {
            int chunkLen = reader.getU32();
            int chunkType = reader.getU32();

            // A length of 2^31 or more reads as a negative int, and a length past the remaining
            // bytes would overrun; both are rejected.
            if (chunkLen < 0 || chunkLen > len - reader.getPosition()) {
                throw new IOException("Invalid PNG chunk length");
            }

            temp = new byte[chunkLen];
            reader.read(temp);

            // Skips the 4-byte CRC without checking it; a final chunk with no CRC bytes is
            // tolerated.
            if (reader.getPosition() != len) {
                reader.getU32();
            }

            if (chunkType == PngDecoder.IHDR) {
                PngDecoder.handleIHDR(info, temp);
            }

            if (chunkType == PngDecoder.IEND) {
                isEnd = true;
            }
        }
    }

    /**
     * Reads all chunks into Info and returns the inflated image data. PLTE, tRNS and iCCP must
     * appear before use, but their order among themselves does not matter here because they only
     * set Info fields.
     */
    private static byte[] getUncompressedPngData(Info info, DataReader reader) throws Exception {
        byte[] temp = new byte[8];
        reader.read(temp);

        for (int i = 0; i < 8; i++) {
            if (PngDecoder.SIGNATURE[i] != temp[i]) {
                throw new IOException("Not a valid PNG File");
            }
        }

        boolean isEnd = false;

        try (final ByteArrayOutputStream iDataStream = new ByteArrayOutputStream()) {

            int len = reader.getLength();

            while (reader.getPosition() < len && !isEnd) {

                int chunkLen = reader.getU32();
                int chunkType = reader.getU32();

                if (chunkLen < 0 || chunkLen > len - reader.getPosition()) {
                    throw new IOException("Invalid PNG chunk length");
                }

                temp = new byte[chunkLen];
                reader.read(temp);

                if (reader.getPosition() != len) {
                    reader.getU32();
                }

                // A repeated IHDR, PLTE, tRNS or iCCP overwrites the earlier value, so the last
                // occurrence wins.
                switch (chunkType) {
                    case PngDecoder.IHDR:
                        PngDecoder.handleIHDR(info, temp);
                        break;

                    case PngDecoder.PLTE:
                        PngDecoder.handlePLTE(info, temp);
                        break;

                    case PngDecoder.tRNS:
                        info.trnsData = temp.clone();
                        break;

                    case PngDecoder.iCCP:
                        handleiCCP(temp, info);
                        break;

                    case PngDecoder.IDAT:
                        // IDAT payloads are appended in file order because together they form one
                        // compressed stream that is inflated only after IEND or end of data.
                        iDataStream.write(temp);
                        break;

                    case PngDecoder.IEND:
                        isEnd = true;
                        break;
                    default:

                }
            }

            iDataStream.close();
            final byte[] pngData = iDataStream.toByteArray();

            return Deflate.decompress(pngData);
        }
    }

    /**
     * Parses iCCP as a null-terminated name, then a compression byte, then the compressed profile.
     * Only method 0 is inflated into info.cs; with no null byte, nothing is set.
     */
    private static void handleiCCP(byte[] temp, Info info) throws Exception {
        int ni = PngDecoder.findNullIndex(temp);

        if (ni != -1) {
            info.compressionMethod = temp[ni + 1];

            if (info.compressionMethod == 0) {
                // Example: a 20-byte chunk with its null at index 5 gives a compression byte at 6
                // and a 13-byte profile starting at 7.
                int csLen = temp.length - (ni + 2);
                byte[] cp = new byte[csLen];
                System.arraycopy(temp, ni + 2, cp, 0, csLen);

                cp = Deflate.decompress(cp);

                // If the profile can't be built, info.cs stays null, and later steps skip colour
                // conversion.
                try {
                    info.cs = new ICC_ColorSpace(ICC_Profile.getInstance(cp));
                } catch (Exception e) {
                    System.err.println("invalid icc profile");
                }
            }
        }
    }

    /**
     * Splits the RGB triples into three arrays of length/3 entries; a 10-byte chunk gives 3
     * entries, and the last byte is ignored.
     */
    private static void handlePLTE(Info info, byte[] temp) {
        info.rr = new byte[temp.length / 3];
        info.gg = new byte[temp.length / 3];
        info.bb = new byte[temp.length / 3];

        int i = 0;

        for (int p = 0; p < info.rr.length; p++) {
            info.rr[p] = temp[i++];
            info.gg[p] = temp[i++];
            info.bb[p] = temp[i++];
        }
    }

    /**
     * Needs at least 13 bytes; width and height are big-endian 32-bit values, and the rest are
     * single unsigned bytes.
     */
    private static void handleIHDR(final Info info, final byte[] temp) {
        info.width = (temp[0] & 0xff) << 24 | (temp[1] & 0xff) << 16 | (temp[2] & 0xff) << 8 | temp[3] & 0xff;
        info.height = (temp[4] & 0xff) << 24 | (temp[5] & 0xff) << 16 | (temp[6] & 0xff) << 8 | temp[7] & 0xff;
        info.bps = temp[8] & 0xff;
        info.colorType = temp[9] & 0xff;
        info.compression = temp[10] & 0xff;
        info.filter = temp[11] & 0xff;
        info.interlace = temp[12] & 0xff;
    }

    /**
     * Splits inflated data into scanlines and records each row's filter byte in info.filters, one
     * per list entry in the same order. Rows of interlaced passes are listed pass by pass.
     */
    private static List<byte[]> getScanList(final byte[] pngData, final Info info) throws IOException {

        List<byte[]> scanList = new ArrayList<>();

        int scanFillLen = info.getScaneLineLength();

        if (info.interlace == 0) {

            // Non-interlaced rows run back to back as one filter byte plus scanFillLen data bytes.
            info.filters = new byte[info.height];
            int p = 0;

            for (int i = 0; i < info.height; i++) {
                // A row is taken only if its filter byte and all its data lie inside the buffer,
                // so truncated data yields fewer rows than the height.
                if (p + scanFillLen < pngData.length) {
                    final byte[] b = new byte[scanFillLen];
                    info.filters[i] = pngData[p++];
                    System.arraycopy(pngData, p, b, 0, scanFillLen);
                    p += scanFillLen;
                    scanList.add(b);
                }
            }
        } else {
            // A palette pixel is one index sample wide whatever getNComp returns.
            int nComp = info.colorType == 3 ? 1 : info.getNComp();
            // Adam7 start row, start column and steps for the seven passes.
            final int[] startRow = {0, 0, 4, 0, 2, 0, 1};
            final int[] startCol = {0, 4, 0, 2, 0, 1, 0};
            final int[] rowInc = {8, 8, 8, 4, 4, 2, 2};
            final int[] colInc = {8, 8, 4, 4, 2, 2, 1};
            int p = 0;

            try (final ByteArrayOutputStream filterBos = new ByteArrayOutputStream()) {

                for (int i = 0; i < 7; i++) {
                    for (int y = startRow[i]; y < info.height; y += rowInc[i]) {

                        // Counts the columns this pass hits in a row; width 10 with pass 1 (start
                        // 4, step 8) gives 1, and pass 5 (start 1, step 2) gives 5.
                        int totalPixels = 0;
                        int x = startCol[i];

                        if (x < info.width) {

                            while (x < info.width) {
                                x += colInc[i];
                                totalPixels++;
                            }
                        }

                        // Passes with no columns, and rows outside a pass, have no bytes in the
                        // data, so nothing is consumed for them.
                        if (totalPixels > 0) {
                            // Marks the first row of each pass by adding PASS_START to its filter
                            // byte; for example, filter 2 becomes 10, which filterScans detects to
                            // reset the row above.
                            filterBos.write(pngData[p++] + (y == startRow[i] ? PASS_START : 0));
                            // Bytes per reduced row, rounded up; 5 pixels of 1-bit gray give
                            // (5+7)>>3 = 1 byte.
                            int scanLen = (totalPixels * info.bps * nComp + 7) >> 3;
                            final byte[] temp = new byte[scanLen];
                            System.arraycopy(pngData, p, temp, 0, scanLen);
                            p += scanLen;
                            scanList.add(temp);
                        }
                    }
                }

                info.filters = filterBos.toByteArray();
            }
        }

        return scanList;
    }

    /**
     * Undoes PNG row filters in place on every scanline, using the previous scanline as the row
     * above. A PASS_START marker starts a new pass with a row of zeros above.
     */
    private static void filterScans(final List<byte[]> scanList, final Info info) {

        final int nComp = info.colorType == 3 ? 1 : info.getNComp();

        // Takes the high byte of each 16-bit sample into a half-length row, unfilters that with
        // nComp bytes per pixel, and writes the bytes back to the even positions. The low bytes
        // are left as stored.
        if (info.bps == 16 && info.colorType != COLORTYPE_GRAY) { // 8-bit output: only the high bytes are needed

            byte[] prevScan = null;
            int p = 0;
            for (byte[] scan : scanList) {

                int filter = info.filters[p++];
                if (filter >= PASS_START) { // the first row of a pass has no row above it
                    filter -= PASS_START;
                    // A null row above makes Up and Average treat it as zeros, and filterBytes
                    // turns Paeth into Sub.
                    prevScan = null;
                }
                // Example: a 16-bit RGB row of 2 pixels is 12 bytes; curScan gets the 6 bytes at
                // even offsets 0, 2, ..., 10.
                byte[] curScan = new byte[scan.length >> 1];
                int k = 0;

                for (int i = 0; i < curScan.length; i++) {
                    curScan[i] = scan[k++];
                    k++;
                }

                if (filter != 0) {
                    PngDecoder.filterBytes(filter, curScan, prevScan, curScan.length / nComp, nComp);
                }

                k = 0;

                for (byte aCurScan : curScan) {
                    scan[k++] = aCurScan;
                    k++;
                }

                // The unfiltered high bytes become the row above for the next scanline.
                prevScan = curScan.clone();
            }
        } else {

            // RGBA at 8 bits gives 4; 16-bit gray, which reaches this branch, gives 2; sub-byte
            // depths give 1.
            final int bpp = nComp * (info.bps == 16 ? 2 : 1); // bytes per pixel
            // Starts as all zeros, which is the row above the first non-interlaced row; it must be
            // at least as long as any scan for the copy below.
            byte[] prevScan = new byte[bpp * info.width];
            int p = 0;

            for (final byte[] scan : scanList) {

                int filter = info.filters[p++];
                if (filter >= PASS_START) { // the first row of a pass has no row above it
                    filter -= PASS_START;
                    Arrays.fill(prevScan, (byte) 0);
                }

                if (filter != 0) {
                    // scan.length / bpp is the pixel count passed to the filter routines, with bpp
                    // bytes per pixel.
                    PngDecoder.filterBytes(filter, scan, prevScan, scan.length / bpp, bpp);
                }

                // Only scan.length bytes are copied, so a shorter reduced pass row leaves older
                // bytes beyond its end unused.
                System.arraycopy(scan, 0, prevScan, 0, scan.length);
            }
        }
    }

    /**
     * Decodes interlaced 8-bit RGB directly. Each pass is unfiltered in place by filterZero, and
     * its pixels are then copied to their full-image positions in a 3-byte raster.
     */
    private static BufferedImage readInterlacedRGB(byte[] data, final Info info) {

        int w = info.width;
        int h = info.height;
        // bpp is in bits (24 here), cbpp in bytes (3), and bpl is bytes per full image row.
        int bpp = info.bps * info.getNComp();
        int cbpp = bpp >> 3;
        int bpl = (w * bpp) / 8;

        BufferedImage img = new BufferedImage(info.width, info.height, BufferedImage.TYPE_3BYTE_BGR);
        byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

        int[] starting_row = {0, 0, 4, 0, 2, 0, 1};
        int[] starting_col = {0, 4, 0, 2, 0, 1, 0};
        int[] row_increment = {8, 8, 8, 4, 4, 2, 2};
        int[] col_increment = {8, 8, 4, 4, 2, 2, 1};

        int di = 0;

        for (int pass = 0; pass < 7; pass++) {
            int ri = row_increment[pass];
            int ci = col_increment[pass];
            int sw = 0;
            int sh = 0;
            int cr = starting_row[pass];

            // Counts the rows and columns in this pass; width 10 with pass 0 (start 0, step 8)
            // gives sw = 2 and a reduced row of bpll = 6 bytes.
            while (cr < h) {
                cr += ri;
                sh++;
            }

            int cc = starting_col[pass];

            while (cc < w) {
                cc += ci;
                sw++;
            }

            int bpll = (sw * bpp) / 8;
            if (sw * sh != 0) { // an empty pass has no rows in the data
                // filterZero packs the unfiltered rows of this pass back to back from di, dropping
                // the filter bytes, so row y starts at di + y * bpll.
                PngDecoder.filterZero(data, info, di, sw, sh);
            }
            int y = 0;

            for (int row = starting_row[pass]; row < h; row += ri) {
                int col = starting_col[pass];
                // Bit offset of the pass row; the shift applies to the whole sum (di + y * bpll),
                // and cdi >> 3 turns it back into a byte index.
                int cdi = di + y * bpll << 3;

                while (col < w) {
                    int i1 = row * bpl + col * cbpp;

                    if (cbpp >= 0) {
                        System.arraycopy(data, cdi >> 3, imgData, i1, cbpp);
                    }

                    cdi += bpp;
                    col += ci;
                }
                y++;
            }
            if (sw * sh != 0) {
                // Moves di past this pass's filtered bytes, one filter byte plus bpll data bytes
                // per row, to reach the next pass.
                di += sh * (1 + bpll);
            }
        }

        int p = 0;

        // PNG gives R,G,B, while TYPE_3BYTE_BGR stores B,G,R, so the first and third byte of every
        // pixel are swapped.
        while (p < imgData.length) {
            byte t0 = imgData[p];
            imgData[p] = imgData[p + 2];
            imgData[p + 2] = t0;
            p += 3;
        }
        return img;
    }

    /**
     * Unfilters the h rows of w pixels that start at off and writes row y to off + y * bpl,
     * overwriting the filter bytes. The writes sit at or before the bytes still to be read, so
     * in-place work is possible. Here bpp is bytes per pixel.
     */
    private static void filterZero(byte[] data, Info info, int off, int w, int h) {
        int i;
        int di;
        int type;
        int bpp = info.bps * info.getNComp();
        int bpl = (w * bpp) / 8;
        bpp /= 8;

        // The first row has no row above it, so its filter is rewritten: 2 and 3 become 0, and 4
        // (Paeth with nothing above) becomes 1.
        type = data[off];

        if (type > 1) {
            byte[] temp = {0, 0, 1};
            data[off] = temp[type - 2];
        }

        // The loop runs left to right, so each left byte at x - bpp has already been rebuilt when
        // read; the first bpp bytes equal their stored values because both neighbours are zero.
        if (type == 3) { // make first predictor to respect bpp
            for (int x = bpp; x < bpl; x++) {
                data[off + x + 1] = (byte) (((data[off + x + 1] & 0xff) + ((data[off + x + 1 - bpp] & 0xff) >>> 1)) & 0xff);
            }
        }

        for (int y = 0; y < h; y++) {
            i = off + y * bpl;
            // Row y's filter byte sits at off + y * (bpl + 1), so skipping it leaves di one byte
            // past that.
            di = i + y + 1;
            type = data[di - 1];
            int x;
            if (type == 0) {
                for (x = 0; x < bpl; x++) {
                    data[i + x] = data[di + x];
                }
            } else if (type == 1) {
                for (x = 0; x < bpp; x++) {
                    data[i + x] = data[di + x];
                }
                for (; x < bpl; x++) {
                    data[i + x] = (byte) ((data[di + x] & 0xff) + (data[i + x - bpp] & 0xff));
                }
            } else if (type == 2) {
                // For y >= 1, i - bpl is the previous row, already unfiltered and packed, and it
                // serves as the row above.
                for (x = 0; x < bpl; x++) {
                    data[i + x] = (byte) ((data[di + x] & 0xff) + (data[i + x - bpl] & 0xff));
                }
            } else if (type == 3) {
                for (x = 0; x < bpp; x++) {
                    data[i + x] = (byte) ((data[di + x] & 0xff) + ((data[i + x - bpl] & 0xff) >>> 1));
                }
                for (; x < bpl; x++) {
                    data[i + x] = (byte) ((data[di + x] & 0xff) + (((data[i + x - bpl] & 0xff) + (data[i + x - bpp] & 0xff)) >>> 1));
                }
            } else {
                for (x = 0; x < bpp; x++) {
                    // With no left pixel, Paeth(0, b, 0) picks b, so the first bpp bytes add the
                    // byte above.
                    data[i + x] = (byte) ((data[di + x] & 0xff) + PngDecoder.paeth(0, data[i + x - bpl] & 0xff, 0));
                }
                for (; x < bpl; x++) {
                    data[i + x] = (byte) ((data[di + x] & 0xff) + PngDecoder.paeth(data[i + x - bpp] & 0xff, data[i + x - bpl] & 0xff, data[i + x - bpp - bpl] & 0xff));
                }
            }
        }
    }

    /**
     * Paeth predictor comparing squared distances, which orders the same way as absolute values;
     * ties prefer a, then b.
     */
    private static int paeth(int a, int b, int c) {
        int p = a + b - c;
        int pa = p - a;
        int pb = p - b;
        int pc = p - c;

        if (pa * pa <= pb * pb && pa * pa <= pc * pc) {
            return a;
        } else if (pb * pb <= pc * pc) {
            return b;
        }
        return c;
    }

    /**
     * create a scan list where all interlaced scan lines are properly decoded
     *
     * @param scanList
     * @return returns same size arraylist for interlaced image
     */
    private static List<byte[]> fillInterlaced(List<byte[]> scanList, final Info info) {

        // Full-size zeroed rows are built first, so every pass can write into any row.
        final List<byte[]> result = new ArrayList<>();

        for (int i = 0; i < info.height; i++) {
            byte[] temp = new byte[info.getScaneLineLength()];
            result.add(temp);
        }
        final int nComp = info.colorType == 3 ? 1 : info.getNComp();
        // Next full-image row to fill for each pass, starting at the pass's start row and stepping
        // by rowInc after each consumed pass row.
        final int[] tempScans = {0, 0, 4, 0, 2, 0, 1};
        final int[] startRow = {0, 0, 4, 0, 2, 0, 1};
        final int[] startCol = {0, 4, 0, 2, 0, 1, 0};
        final int[] rowInc = {8, 8, 8, 4, 4, 2, 2};
        final int[] colInc = {8, 8, 4, 4, 2, 2, 1};
        int p = 0;

        for (int i = 0; i < 7; i++) {

            for (int y = startRow[i]; y < info.height; y += rowInc[i]) {

                int totalPixels = 0;
                int x = startCol[i];

                if (x < info.width) {

                    while (x < info.width) {
                        x += colInc[i];
                        totalPixels++;
                    }
                }

                if (totalPixels > 0) {
                    // Pass rows are taken in the same pass-then-row order getScanList produced
                    // them in.
                    byte[] interScan = scanList.get(p++);
                    byte[] imgScan = result.get(tempScans[i]);

                    switch (i) {

                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            handleCases0to5(i, info, totalPixels, imgScan, interScan, nComp);
                            break;

                        case 6:
                            // Pass 6 covers every column of its rows in order, so its row already
                            // matches the full row and is copied as is.
                            System.arraycopy(interScan, 0, imgScan, 0, interScan.length);
                            break;
                    }
                    tempScans[i] += rowInc[i];
                }
            }
        }
        return result;
    }

    /**
     * Spreads one reduced pass row over a full row, placing pixel z at column starts[i] + z *
     * counts[i]. Sub-byte pixels are read bit by bit; wider ones are read whole.
     */
    private static void handleCases0to5(int i, final Info info, int totalPoints, byte[] imgScan, byte[] interScan, int nComp) {
        int[] starts = {0, 4, 0, 2, 0, 1, 0};
        int[] counts = {8, 8, 4, 4, 2, 2, 1};
        // Bytes per pixel for depths of 8 and above; 16-bit RGB gives 6.
        byte[] pixels = new byte[(info.bps * nComp) / 8];
        int pixLen = info.bps * nComp;
        int x = starts[i];
        DataByteBig buffer = new DataByteBig(interScan);
        BitReader reader = new BitReader(interScan);

        if (info.bps < 8) {
            for (int z = 0; z < totalPoints; z++) {
                int pixel = reader.readBits(pixLen);
                PngDecoder.fillBits(imgScan, x, pixel, pixLen);
                x += counts[i];
            }
        } else {
            for (int z = 0; z < totalPoints; z++) {
                buffer.read(pixels);
                // Example: 8-bit RGB in pass 1 writes its first pixel at column 4 (byte 12) and
                // the next at column 12 (byte 36).
                System.arraycopy(pixels, 0, imgScan, x * pixels.length, pixels.length);
                x += counts[i];
            }
        }
    }

    /**
     * Merges a pixel of pixLen bits into column x of a packed row, with bits counted from the most
     * significant bit of each byte.
     */
    private static void fillBits(byte[] imgScan, int x, int pixel, int pixLen) {
        if (pixLen == 8) {
            imgScan[x] = (byte) pixel;
        } else {
            // Example: pixLen 2, x = 5 gives bit 10, so bp = 1, l = 2, r = 6, m = 4; the top 2
            // bits of the byte are kept, the pixel is shifted left by 4, and the byte's other bits
            // are masked by LEFTVALUES[4].
            final int bp = (x * pixLen) >> 3;
            final int vv = imgScan[bp] & 0xff;
            final int l = (x * pixLen) % 8;
            final int r = 8 - l;
            final int m = r - pixLen;
            imgScan[bp] = (byte) (((vv >> r) << r) | (pixel << m) | (vv & LEFTVALUES[m]));
        }
    }

    private static BufferedImage getImageFromList(final List<byte[]> scanList, final Info info) {

        switch (info.colorType) {

            case COLORTYPE_GRAY:
            case COLORTYPE_GRAYALPHA:
                return getGrayImage(scanList, info);

            case COLORTYPE_RGB:
            case COLORTYPE_RGBALPHA:
                return getRGBImage(scanList, info);

            case COLORTYPE_PALETTE:
                return getPaletteImage(scanList, info);

        }
        return null;
    }

    /**
     * Builds an indexed image from the PLTE arrays; any bit depth other than 1, 2, 4 or 8 leaves
     * img null, and null is returned.
     */
    private static BufferedImage getPaletteImage(final List<byte[]> scanList, final Info info) {

        int width = info.width;
        int height = info.height;
        int bps = info.bps;
        BufferedImage img = null;
        int p = 0;
        int scaneLine = (width * bps + 7) / 8;
        IndexColorModel cm;

        if (info.trnsData == null) {
            cm = new IndexColorModel(bps, info.rr.length, info.rr, info.gg, info.bb);
        } else {
            // Alpha per palette entry comes from tRNS; entries beyond the tRNS length stay 255,
            // fully opaque.
            byte[] aa = new byte[info.rr.length];
            Arrays.fill(aa, (byte) 255);

            System.arraycopy(info.trnsData, 0, aa, 0, Math.min(info.rr.length, info.trnsData.length));

            cm = new IndexColorModel(bps, info.rr.length,
                    info.rr, info.gg, info.bb, aa);
        }

        switch (bps) {

            case 1:
            case 2:
            case 4:
                img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, cm);
                break;

            case 8:
                img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, cm);
                break;
        }

        if (img != null) {
            byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

            for (byte[] scan : scanList) {
                // Packed raster rows are byte-aligned, so each row is (width * bps + 7) / 8 bytes,
                // the same as a scanline; there must be no more scans than the height.
                System.arraycopy(scan, 0, imgData, p * scaneLine, scaneLine);
                p++;
            }
        }
        return img;
    }

    /**
     * Copies RGB or RGBA rows into a 3- or 4-byte raster, using the high byte of 16-bit samples,
     * then converts and reorders the bytes.
     */
    private static BufferedImage getRGBImage(final List<byte[]> scanList, final Info info) {

        int width = info.width;
        int height = info.height;
        int bps = info.bps;
        int p = 0;
        int nComp = info.getNComp();
        // Bytes per output row at 8 bits per sample; 16-bit rows are twice this long and are
        // halved below.
        int scanLen = width * nComp;
        BufferedImage img;

        if (info.colorType == COLORTYPE_RGB) {
            img = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        } else {
            img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        }

        byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

        if (bps == 8) {
            for (byte[] scan : scanList) {
                System.arraycopy(scan, 0, imgData, p * scanLen, scanLen);
                p++;
            }
        } else {
            for (byte[] scan : scanList) {
                int k = 0;
                final byte[] curScan = new byte[scanLen];

                for (int j = 0; j < curScan.length; j++) {
                    curScan[j] = scan[k++];
                    k++;
                }

                System.arraycopy(curScan, 0, imgData, p * scanLen, scanLen);
                p++;
            }
        }

        // Colour conversion and byte reordering run after all rows are copied, so both see the
        // whole raster in R,G,B(,A) order.
        if (info.colorType == COLORTYPE_RGB) {
            handleRGB(info, imgData);
        } else {
            handleNonRGB(info, imgData);
        }

        return img;
    }

    /**
     * Converts RGBA pixels through a 3-component ICC colour space and then reverses each 4-byte
     * group into the A,B,G,R order of TYPE_4BYTE_ABGR. Alpha is never converted.
     */
    private static void handleNonRGB(Info info, byte[] imgData) {
        int p = 0;
        int i;
        int key;
        int lastKey;
        byte byte_r = 0, byte_g = 0, byte_b = 0;
        int length = imgData.length;

        if (info.cs != null && info.cs.getNumComponents() == 3) {
            float[] rgb = new float[3];
            lastKey = 0;
            for (i = 0; i < length; i += 4) {

                int r = imgData[i] & 0xff;
                int g = imgData[i + 1] & 0xff;
                int b = imgData[i + 2] & 0xff;

                // Packs the pixel into one key so that a run of equal colours reuses the last
                // converted bytes instead of calling toRGB again.
                key = (r << 16) + (g << 8) + b;

                if (key != lastKey) {
                    lastKey = key;

                    rgb[0] = r / 255f;
                    rgb[1] = g / 255f;
                    rgb[2] = b / 255f;

                    rgb = info.cs.toRGB(rgb);

                    // Scaling and casting truncate, so 0.999 * 255 becomes 254.
                    byte_r = (byte) (rgb[0] * 255);
                    byte_g = (byte) (rgb[1] * 255);
                    byte_b = (byte) (rgb[2] * 255);

                }

                imgData[i] = byte_r;
                imgData[i + 1] = byte_g;
                imgData[i + 2] = byte_b;

            }
        }

        // R,G,B,A becomes A,B,G,R by reversing the four bytes of each pixel.
        while (p < length) {
            byte t0 = imgData[p];
            byte t1 = imgData[p + 1];
            byte t2 = imgData[p + 2];
            byte t3 = imgData[p + 3];
            imgData[p] = t3;
            imgData[p + 1] = t2;
            imgData[p + 2] = t1;
            imgData[p + 3] = t0;
            p += 4;
        }
    }

    /**
     * Converts each RGB pixel through info.cs when an ICC profile was read, then swaps to B,G,R.
     */
    private static void handleRGB(Info info, byte[] imgData) {
        int p = 0;

        if (info.cs != null) {
            float[] rgb = new float[3];

            for (int i = 0; i < imgData.length; i += 3) {

                rgb[0] = (imgData[i] & 0xff) / 255f;
                rgb[1] = (imgData[i + 1] & 0xff) / 255f;
                rgb[2] = (imgData[i + 2] & 0xff) / 255f;

                rgb = info.cs.toRGB(rgb);

                imgData[i] = (byte) (rgb[0] * 255);
                imgData[i + 1] = (byte) (rgb[1] * 255);
                imgData[i + 2] = (byte) (rgb[2] * 255);
            }
        }

        while (p < imgData.length) {
            byte t0 = imgData[p];
            imgData[p] = imgData[p + 2];
            imgData[p + 2] = t0;
            p = p + 3;
        }
    }

    /**
     * Picks a grayscale builder by bit depth; 16-bit gray with alpha goes to handleCase8, and any
     * other depth returns null.
     */
    private static BufferedImage getGrayImage(final List<byte[]> scanList, final Info info) {

        int bps = info.bps;
        BufferedImage img = null;

        switch (bps) {
            case 1:
                img = handleCase1(scanList, info, bps);
                break;

            case 2:
                img = handleCase2(scanList, info, bps);
                break;

            case 4:
                img = handleCase4(scanList, info, bps);
                break;

            case 8:
                img = handleCase8(scanList, info, bps);
                break;

            case 16:
                img = info.getNComp() == 2 ? handleCase8(scanList, info, bps) : handleCase16(scanList, info);
                break;
        }
        return img;
    }

    /**
     * Builds a 16-bit gray image, combining each big-endian sample pair into one unsigned short.
     */
    private static BufferedImage handleCase16(final List<byte[]> scanList, final Info info) {
        final BufferedImage img;
        int width = info.width;
        int height = info.height;
        int p = 0;

        img = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
        short[] imgDataShort = ((DataBufferUShort) img.getRaster().getDataBuffer()).getData();

        for (byte[] scan : scanList) {

            int k = 0;
            for (int j = 0; j < width; j++) {
                imgDataShort[p++] = (short) (((scan[k++] & 0xff) << 8) | (scan[k++] & 0xff));
            }
        }
        return img;
    }

    /**
     * Builds 8-bit gray, or ABGR from gray with alpha where the gray value fills R, G and B. At 16
     * bits only the high byte of each sample is used.
     */
    private static BufferedImage handleCase8(final List<byte[]> scanList, final Info info, int bps) {
        BufferedImage img;
        int width = info.width;
        int height = info.height;
        int nComp = info.getNComp();
        int scaneLine = (width * bps * nComp + 7) / 8;
        int p = 0;

        if (info.getNComp() == 2) {
            img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

            for (byte[] scan : scanList) {
                int k = 0;

                for (int j = 0; j < width; j++) {

                    // bps >> 3 is 1 at 8 bits and 2 at 16 bits, so k steps over whole samples and
                    // lands on each high byte.
                    byte r = scan[k];
                    k += bps >> 3;
                    byte a = scan[k]; // 16-bit samples keep their high byte
                    k += bps >> 3;

                    imgData[p++] = a;
                    imgData[p++] = r;
                    imgData[p++] = r;
                    imgData[p++] = r;
                }
            }
        } else {
            img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

            for (byte[] scan : scanList) {
                // Gray rows are copied whole since a scanline matches the raster row of width
                // bytes.
                System.arraycopy(scan, 0, imgData, p * scaneLine, scaneLine);
                p++;
            }

            // Each gray value goes through the ICC space and the first RGB component becomes the
            // new gray.
            if (info.cs != null) {
                float[] rgb = new float[1];
                for (int i = 0; i < imgData.length; i++) {
                    rgb[0] = (imgData[i] & 0xff) / 255f;
                    rgb = info.cs.toRGB(rgb);
                    imgData[i] = (byte) (rgb[0] * 255);
                }
            }
        }
        return img;
    }

    /**
     * Maps 4-bit gray through a 16-entry palette of even steps; value v shows as v * 0x11, so 5
     * gives 0x55.
     */
    private static BufferedImage handleCase4(List<byte[]> scanList, final Info info, int bps) {
        byte[] bits4Pal = {0, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff};

        BufferedImage img;
        int width = info.width;
        int height = info.height;
        int nComp = info.getNComp();
        int scaneLine = (width * bps * nComp + 7) / 8;
        IndexColorModel cm = new IndexColorModel(4, 16, bits4Pal, bits4Pal, bits4Pal);
        img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, cm);
        byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
        int p = 0;

        for (byte[] scan : scanList) {
            System.arraycopy(scan, 0, imgData, p * scaneLine, scaneLine);
            p++;
        }
        return img;
    }

    private static BufferedImage handleCase2(List<byte[]> scanList, final Info info, int bps) {
        BufferedImage img;
        // Value v shows as v * 0x55, giving levels 0, 85, 170 and 255.
        byte[] bits2Pal = {0, (byte) 0x55, (byte) 0xAA, (byte) 0xFF};

        int width = info.width;
        int height = info.height;
        int nComp = info.getNComp();
        int scaneLine = (width * bps * nComp + 7) / 8;
        IndexColorModel cm = new IndexColorModel(2, 4, bits2Pal, bits2Pal, bits2Pal);
        img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, cm);
        byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
        int p = 0;

        for (byte[] scan : scanList) {
            System.arraycopy(scan, 0, imgData, p * scaneLine, scaneLine);
            p++;
        }
        return img;
    }

    /**
     * Uses the default two-level TYPE_BYTE_BINARY image, so 0 is black and 1 is white.
     */
    private static BufferedImage handleCase1(List<byte[]> scanList, final Info info, int bps) {
        BufferedImage img;
        int width = info.width;
        int height = info.height;
        int nComp = info.getNComp();
        int scaneLine = (width * bps * nComp + 7) / 8;
        img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        byte[] imgData = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
        int p = 0;

        for (byte[] scan : scanList) {
            System.arraycopy(scan, 0, imgData, p * scaneLine, scaneLine);
            p++;
        }
        return img;
    }

    /**
     * Dispatches on a filter type, with cpp as the pixel count and nComp as the bytes per pixel;
     * filter 0 and unknown types leave the row unchanged.
     */
    private static void filterBytes(final int filter, final byte[] curScan, final byte[] prevScan, final int cpp, final int nComp) {

        switch (filter) {
            case 1:
                PngDecoder.handleSub(cpp, nComp, curScan);
                break;
            case 2:
                PngDecoder.handleUp(cpp, nComp, curScan, prevScan);
                break;
            case 3:
                PngDecoder.handleAverage(cpp, nComp, curScan, prevScan);
                break;
            case 4:
                // With no row above, Paeth's b and c are zero, so it reduces to Sub.
                if (prevScan == null) {
                    PngDecoder.handleSub(cpp, nComp, curScan);
                } else {
                    PngDecoder.handleCase4(cpp, nComp, curScan, prevScan);
                }
                break;
            default:

        }
    }

    /**
     * Paeth unfilter in place. Example: a = 10, b = 20, c = 15 gives p = 15 and distances 5, 5, 0,
     * so c = 15 is added.
     */
    private static void handleCase4(final int cpp, final int nComp, final byte[] curScan, final byte[] prevScan) {
        int pr;
        for (int i = 0; i < cpp; i++) {
            for (int j = 0; j < nComp; j++) {
                int off = j + i * nComp;
                int x = curScan[off] & 0xff; // unsigned char
                int a = i == 0 ? 0 : curScan[j + (i - 1) * nComp] & 0xff;
                int b = prevScan[off] & 0xff;
                int c = i == 0 ? 0 : prevScan[j + (i - 1) * nComp] & 0xff;
                int p = a + b - c; // sign
                int pa = p - a;
                if (pa < 0) {
                    pa = -pa;
                }
                int pb = p - b;
                if (pb < 0) {
                    pb = -pb;
                }
                int pc = p - c;
                if (pc < 0) {
                    pc = -pc;
                }
                if (pa <= pb && pa <= pc) {
                    pr = a;
                } else if (pb <= pc) {
                    pr = b;
                } else {
                    pr = c;
                }
                curScan[off] = (byte) ((x + pr) & 0xff);
            }
        }
    }

    /**
     * Adds the floor of the mean of left and above; x = 5, a = 10, b = 3 gives 11, and sums wrap
     * modulo 256, so 250 + 20 becomes 14.
     */
    private static void handleAverage(final int cpp, final int nComp, final byte[] curScan, final byte[] prevScan) {
        for (int i = 0; i < cpp; i++) {
            for (int j = 0; j < nComp; j++) {
                int off = j + i * nComp;
                int x = curScan[off] & 0xff; // unsigned char
                int a = i == 0 ? 0 : curScan[j + (i - 1) * nComp] & 0xff;
                int b = prevScan != null ? prevScan[off] & 0xff : 0;
                curScan[off] = (byte) ((x + (a + b) / 2) & 0xff);
            }
        }
    }

    /**
     * Adds the byte above at the same offset modulo 256; a null row above adds zero.
     */
    private static void handleUp(final int cpp, final int nComp, final byte[] curScan, final byte[] prevScan) {
        for (int i = 0; i < cpp; i++) {
            for (int j = 0; j < nComp; j++) {
                int off = j + i * nComp;
                int x = curScan[off] & 0xff; // unsigned char
                int b = prevScan != null ? prevScan[off] & 0xff : 0;
                curScan[off] = (byte) ((x + b) & 0xff);
            }
        }
    }

    /**
     * The left neighbour was rebuilt earlier in the same pass, so each byte adds an already
     * unfiltered value.
     */
    private static void handleSub(final int cpp, final int nComp, final byte[] curScan) {
        for (int i = 0; i < cpp; i++) {
            for (int j = 0; j < nComp; j++) {
                int off = j + i * nComp;
                int a = i == 0 ? 0 : curScan[j + (i - 1) * nComp] & 0xff;
                int x = curScan[off] & 0xff;
                curScan[off] = (byte) ((a + x) & 0xff);
            }
        }
    }

    /**
     * Index of the first zero byte, or -1 if there is none; handleiCCP uses it to find the end of
     * the profile name.
     */
    private static int findNullIndex(final byte[] temp) {
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] == 0) {
                return i;
            }
        }
        return -1;
    }
}
