package com.idrsolutions.image.webp.enc;

/** VP8 reference frame of a macroblock. */
enum MVReferenceFrame { INTRA_FRAME }
