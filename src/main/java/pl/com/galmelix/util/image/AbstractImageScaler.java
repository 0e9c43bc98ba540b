package pl.com.galmelix.util.image;

import java.awt.image.BufferedImage;

/**
 * Skalowanie obrazu tak, by zmieścił się w podanym prostokącie z zachowaniem proporcji.
 */
public abstract class AbstractImageScaler {

	/**
	 * @param imageSource obraz źródłowy
	 * @param width szerokość prostokąta docelowego
	 * @param height wysokość prostokąta docelowego
	 * @param targetImageFormat format, w jakim obraz ma być zapisany (np. "jpg", "png")
	 * @return obraz przeskalowany
	 */
	public abstract BufferedImage scale(BufferedImage imageSource, int width, int height, String targetImageFormat);

	/**
	 * Format zapisu obrazu wynikowego; skalery bez kanału alfa dają obrazy RGB, więc "jpg".
	 */
	public String getDefaultTargetImageFormat() {
		return "jpg";
	}
}
