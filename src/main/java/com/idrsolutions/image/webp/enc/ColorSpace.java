/*
 * Subsampling shifts per colour plane for YUV420: the first plane is full size, and the other two
 * are halved in both directions.
 */
package com.idrsolutions.image.webp.enc;

final class ColorSpace {

    private static final int[] subsampleShifts = {0, 1, 1};

    /**
     * Width and height share one array, so changing an entry alters both.
     */
    static final int[] compWidth = subsampleShifts;

    static final int[] compHeight = subsampleShifts;

    static final ColorSpace YUV420 = new ColorSpace();

    private ColorSpace() {}

}
