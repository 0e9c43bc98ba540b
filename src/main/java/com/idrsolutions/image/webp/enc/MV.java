/*
 * Motion vector with 16-bit components. add changes this vector and returns it for chaining, while
 * copy, div8 and mul8 return new vectors.
 */
package com.idrsolutions.image.webp.enc;

class MV {

    MV() {
        row = 0;
        col = 0;
    }

    MV(short r, short c) {
        row = r;
        col = c;
    }

    MV(int r, int c) {
        // Truncates to short, so 40000 becomes -25536.
        row = (short) r;
        col = (short) c;
    }

    MV(final MV other) {
        // A null source gives the zero vector.
        if(other == null) {
            row = 0;
            col = 0;
        }else {
            row = other.row;
            col = other.col;
        }
    }

    void set(final MV other) {
        if(other == null) {
            setZero();
        }else {
            row = other.row;
            col = other.col;
        }
    }

    MV add(final MV other) {
        // Compound assignment narrows silently, so sums past the short range wrap.
        row += other.row;
        col += other.col;
        return this;
    }

    boolean isZero() {
        return row == 0 && col == 0;
    }

    void setZero() {
        row = 0;
        col = 0;
    }

    MV copy() {
        return new MV(this);
    }

    short row;
    short col;

    MV div8() {
        // An arithmetic shift rounds toward negative infinity, so -9 gives -2.
        return new MV((short)(row >> 3), (short) (col >> 3));
    }

    MV mul8() {
        // Can wrap: 5000 shifted gives 40000, stored as -25536.
        return new MV((short)(row << 3), (short)(col << 3));
    }
}
