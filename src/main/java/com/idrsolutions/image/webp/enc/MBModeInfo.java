/*
 * Per-macroblock modes, reference frame, motion vector, skip flag and segment, defaulting to DC
 * prediction on the intra frame.
 */
package com.idrsolutions.image.webp.enc;

class MBModeInfo {

    MBModeInfo() {
        mode = MBPredictionMode.DC_PRED;
        uv_mode = MBPredictionMode.DC_PRED;
        ref_frame = MVReferenceFrame.INTRA_FRAME;
    }

    MBPredictionMode mode;
    MBPredictionMode uv_mode;
    MVReferenceFrame ref_frame;
    final MV mv = new MV();
    boolean mb_skip_coeff;
    int segment_id;
}
