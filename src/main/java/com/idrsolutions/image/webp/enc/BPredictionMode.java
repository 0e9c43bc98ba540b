package com.idrsolutions.image.webp.enc;

/** VP8 sub-block (4x4) prediction modes, intra then inter, in their bitstream order. */
enum BPredictionMode { B_DC_PRED, B_TM_PRED, B_VE_PRED, B_HE_PRED, B_LD_PRED, B_RD_PRED, B_VR_PRED, B_VL_PRED, B_HD_PRED, B_HU_PRED, LEFT4X4, ABOVE4X4, ZERO4X4, NEW4X4 }
