package com.idrsolutions.image.webp.enc;

/**
 * Supplies one SubpixFN for each block size, from 4x4 up to 16x16.
 */
public interface SubPixFnCollector {
        SubpixFN get4x4();
        SubpixFN get8x4();
        SubpixFN get8x8();
        SubpixFN get16x16();
}
