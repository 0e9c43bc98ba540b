package com.idrsolutions.image.utility.ccitt;

/**
 * <p>
 * Class to store parameters required to de-code CCITT image.
 * </p>
 */
public class CCITTParams {

    /**
     * Width of encoded image in PKD format. Same as width if not specified.
     */
    int width;

    /**
     * height of encoded image in PKD format.
     */
    int height;

    /**
     * Indicates 1-D, 2-D, or mixed encoding scheme.
     */
    int encoding;

    /**
     * Indicates that images are to be decoded with the black pixel value being 1
     */
    boolean blackIs1;

    /**
     * Indicates that images are to be decoded in byte-aligned fashion;
     */
    boolean isByteAligned;

    /**
     * If true the EOL pattern will be expected at the end of decoding the line
     */
    boolean eofline;

    /**
     * Constructor.
     *
     * @param width Image width in PKD format
     * @param height Image height in PKD format
     * @param cols width of encoded image in PKD format. Same as width if -1.
     * @param encoding Indicates 1-D, 2-D, or mixed encoding scheme
     * @param blackIs1 If data is black is1
     * @param isByteAligned  If data is byte aligned.
     * @param eofline If present EOL pattern occur at end.
     */
    public CCITTParams(int width, int height, int cols, int encoding, boolean blackIs1, boolean isByteAligned, boolean eofline) {
        // A cols of -1 means no separate encoded width, so the image width is used; any other
        // value, including zero or negative, is stored as given.
        this.width = cols == -1 ? width : cols;
        this.height = height;
        this.encoding = encoding;
        this.blackIs1 = blackIs1;
        this.isByteAligned = isByteAligned;
        this.eofline = eofline;
    }

    /**
     * Gets the width of the encoded image.
     *
     * @return width
     */
    public int getWidth() {
        // This returns the encoded width, which is cols whenever cols was not -1, not necessarily
        // the width passed in.
        return width;
    }

    /**
     * Gets the height of the encoded image.
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns if the image is byte aligned.
     *
     * @return true if aligned
     */
    public boolean isByteAligned() {
        return isByteAligned;
    }

    /**
     * Returns if the eof is present.
     *
     * @return true if eof is present
     */
    public boolean isEofline() {
        return eofline;
    }

    /**
     * Returns if is black image 1 (true or false).
     *
     * @return true if black image 1
     */
    public boolean isBlack1() {
        // The value is the blackIs1 flag as passed to the constructor; no inversion is applied
        // here.
        return blackIs1;
    }

    /**
     * Returns the encoding scheme.
     *
     * @return encoding scheme
     */
    public int getEncoding() {
        return encoding;
    }
}
