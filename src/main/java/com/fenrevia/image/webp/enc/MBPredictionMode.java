package com.fenrevia.image.webp.enc;

/** VP8 macroblock prediction modes, in their bitstream order. */
enum MBPredictionMode { DC_PRED, V_PRED, H_PRED, TM_PRED, B_PRED, NEARESTMV, NEARMV, ZEROMV, NEWMV, SPLITMV }
