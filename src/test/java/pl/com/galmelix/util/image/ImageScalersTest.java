/*
 * Checks that each of the three image scalers fits an image into a box while keeping its
 * width-to-height ratio, and that only the transparent scaler keeps an alpha channel.
 */
package pl.com.galmelix.util.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageScalersTest {

	/** 800x600: left half red, right half blue. */
	private static BufferedImage source(int type) {
		// 800x600 is a 4:3 ratio, so each scaled width below is four thirds of its height.
		BufferedImage image = new BufferedImage(800, 600, type);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 400, 600);
		g.setColor(Color.BLUE);
		g.fillRect(400, 0, 400, 600);
		g.dispose();
		return image;
	}

	@Test
	void scalersFitTheImageInTheBoxKeepingItsProportions() {
		AbstractImageScaler[] scalers = {new FastImageScaler(), new QualityImageScaler(), new TransparentImageScaler()};
		for (AbstractImageScaler scaler : scalers) {
			String name = scaler.getClass().getSimpleName();
			// 200/800 = 0.25 is smaller than 200/600, so the result is 200 by 150.
			BufferedImage wide = scaler.scale(source(BufferedImage.TYPE_INT_RGB), 200, 200, "jpg");
			assertEquals(200, wide.getWidth(), name);
			assertEquals(150, wide.getHeight(), name);
			// x=20 and x=180 lie well inside the scaled red half (0 to 100) and blue half (100 to
			// 200), away from the border where smoothing may mix colours.
			assertEquals(Color.RED.getRGB(), wide.getRGB(20, 75), name);
			assertEquals(Color.BLUE.getRGB(), wide.getRGB(180, 75), name);

			// a box narrower than the image's proportions makes the width the limit
			BufferedImage narrow = scaler.scale(source(BufferedImage.TYPE_INT_RGB), 100, 300, "jpg");
			// 100/800 = 0.125 is smaller than 300/600 = 0.5, so the result is 100 by 75.
			assertEquals(100, narrow.getWidth(), name);
			assertEquals(75, narrow.getHeight(), name);
		}
	}

	@Test
	void onlyTheTransparentScalerKeepsAlpha() {
		// A fresh ARGB image has every pixel fully transparent.
		BufferedImage translucent = new BufferedImage(40, 80, BufferedImage.TYPE_INT_ARGB);

		BufferedImage kept = new TransparentImageScaler().scale(translucent, 10, 10, "png");
		// 10/80 is smaller than 10/40, giving 5 by 10; the alpha value, which is the top byte,
		// stays 0.
		assertEquals(5, kept.getWidth());
		assertEquals(10, kept.getHeight());
		assertEquals(0, kept.getRGB(2, 5) >>> 24);

		// The fast scaler with a jpg target gives alpha 255, so the transparency is lost.
		assertEquals(255, new FastImageScaler().scale(translucent, 10, 10, "jpg").getRGB(2, 5) >>> 24);
	}
}
