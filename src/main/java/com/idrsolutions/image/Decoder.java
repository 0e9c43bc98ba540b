package com.idrsolutions.image;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Decoder of one image format
 */
public interface Decoder {

    /**
     * Decode an image supplied as a byte[]
     *
     * @param rawData a byte[] of raw image data
     * @return BufferedImage containing Image
     * @throws Exception on unsupported files
     */
    BufferedImage read(byte[] rawData) throws Exception;

    /**
     * Decode an image supplied as a File
     *
     * @param file a File containing raw image data
     * @return BufferedImage containing Image
     * @throws Exception on unsupported files
     */
    BufferedImage read(File file) throws Exception;

    /**
     * Return width/height of an image supplied as File
     *
     * @param file a File containing raw image data
     * @return Rectangle containing width/height
     * @throws Exception on unsupported files
     */
    Rectangle readDimension(File file) throws Exception;

    /**
     * Return width/height of an image supplied as byte[]
     *
     * @param rawData a byte[] of raw image data
     * @return Rectangle containing width/height
     * @throws Exception on unsupported files
     */
    Rectangle readDimension(byte[] rawData) throws Exception;
}
