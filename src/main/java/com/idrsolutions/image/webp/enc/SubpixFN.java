package com.idrsolutions.image.webp.enc;

/** Sub-pixel interpolation filter of one block size (see {@link SubPixFnCollector}). */
public interface SubpixFN {}
