/*
 * The two frame kinds: key frames and inter frames.
 */
package com.idrsolutions.image.webp.enc;

public enum FrameType {

    KEY_FRAME,
    INTER_FRAME
}
