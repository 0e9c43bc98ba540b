package pl.com.galmelix.util.image;

import java.awt.image.BufferedImage;

/**
 * Scales an image to fit the given rectangle, keeping its aspect ratio.
 */
public abstract class AbstractImageScaler {

	/**
	 * @param imageSource source image
	 * @param width target rectangle width
	 * @param height target rectangle height
	 * @param targetImageFormat format the image will be saved in (e.g. "jpg", "png")
	 * @return scaled image
	 */
	public abstract BufferedImage scale(BufferedImage imageSource, int width, int height, String targetImageFormat);

	/**
	 * Save format of the result image; scalers without an alpha channel give RGB images, so "jpg".
	 */
	public String getDefaultTargetImageFormat() {
		// Subclasses that keep an alpha channel should return a format that can store it.
		return "jpg";
	}
}
