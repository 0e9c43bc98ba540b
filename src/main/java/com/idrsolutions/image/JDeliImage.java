package com.idrsolutions.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Base of the image decoders
 */
public class JDeliImage {

    /**
     * Drops an alpha channel that is opaque everywhere: a TYPE_4BYTE_ABGR image whose every pixel
     * has alpha 255 is returned as TYPE_3BYTE_BGR with the same colours; any other image is
     * returned as it is.
     *
     * @param img decoded image
     * @return the image in its smallest type
     */
    public static BufferedImage optimiseImage(BufferedImage img) {
        if (img == null || img.getType() != BufferedImage.TYPE_4BYTE_ABGR) {
            return img;
        }

        // TYPE_4BYTE_ABGR stores A, B, G, R per pixel, so alpha is every fourth byte from index 0.
        // One pixel below 255 keeps the image as it is.
        byte[] abgr = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < abgr.length; i += 4) {
            if (abgr[i] != (byte) 255) {
                return img;
            }
        }

        BufferedImage result = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        byte[] bgr = ((DataBufferByte) result.getRaster().getDataBuffer()).getData();

        // Drops the alpha byte; pixel 2 reads bytes 9 to 11 into bgr 6 to 8.
        for (int i = 0, j = 0; i < abgr.length; i += 4) {
            bgr[j++] = abgr[i + 1];
            bgr[j++] = abgr[i + 2];
            bgr[j++] = abgr[i + 3];
        }
        return result;
    }
}
