package com.idrsolutions.image.webp.enc;

/** VP8 macroblock prediction mode. */
enum MBPredictionMode { DC_PRED }
