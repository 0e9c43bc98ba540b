/*
 * Stores a sub-block prediction mode in a motion vector's column and reads it back from the
 * column's low four bits by ordinal.
 */
package com.idrsolutions.image.webp.enc;

class BModeInfo {

    BModeInfo() {}

    BPredictionMode as_mode() {
        final int x = mv.col & 0xf;
        for (final BPredictionMode b : BPredictionMode.values()) {
            if (x == b.ordinal()) {
                return b;
            }
        }
        // Null when the low four bits match no constant's ordinal, for example 15.
        return null;
    }

    void as_mode(final BPredictionMode b) {
        mv.col =(short) b.ordinal();
    }

    final MV mv = new MV();
}
