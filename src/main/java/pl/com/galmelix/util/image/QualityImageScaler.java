/*
 * Scales an image to fit inside the given width and height while keeping its aspect ratio, using
 * AWT's area-averaging filter for smoother results. The filtered pixels are pushed to a private
 * ImageConsumer, which builds a BufferedImage and lets scale block until production signals
 * completion. The time taken is logged to standard error.
 */
package pl.com.galmelix.util.image;

import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.Timer;

public class QualityImageScaler extends AbstractImageScaler 
{
	
	@Override
	public BufferedImage scale(BufferedImage imageSource, int width, int height, String targetImageFormat) 
	{
		ParameterValidator.assertNotNull("imageSource", imageSource);
		ParameterValidator.assertPositiveNumber("width", width);
		ParameterValidator.assertPositiveNumber("height", height);
		ParameterValidator.assertNotEmpty("targetImageFormat", targetImageFormat);
		
		Timer t = new Timer();
		t.start();
	
		int widthIN 	= imageSource.getWidth(null);
		int heightIN 	= imageSource.getHeight(null);

		int widthOUT 	= width;
		int heightOUT 	= (widthOUT * heightIN / widthIN);

		if (heightOUT > height) {
			heightOUT 	= height;
			widthOUT 	= (heightOUT * widthIN / heightIN);
		}

		float xScale = (float) widthIN / widthOUT;
		float yScale = (float) heightIN / heightOUT;

		// bias towards minimizing differences in x and y scale
		xScale = Math.max(xScale, yScale);
		yScale = xScale;

		ImageFilter scaleFilter = 
			new AreaAveragingScaleFilter(Math.round(widthIN / xScale), Math.round(heightIN / yScale));
		
		ImageProducer producer = 
			new FilteredImageSource(imageSource.getSource(), scaleFilter);

		ImageGenerator m_silentOut = new ImageGenerator();
		// Pushes the scaled pixels into the consumer; getImage then waits until imageComplete has
		// been called if it has not happened yet.
		producer.startProduction(m_silentOut);
		BufferedImage imageTarget = m_silentOut.getImage();
		
		t.stop();
		
		System.err.println("QualityPhotoScaler.scale(..., " + width + ", " + height + ") -> " + t.getTimeString());
		
		return imageTarget;
	}
	

	/**
	 * Collects the pixels from the filter into a TYPE_INT_RGB image; the image exists only once
	 * both the dimensions and a color model have been supplied.
	 */
	private class ImageGenerator implements ImageConsumer 
	{
		private Object holder = new Object();
		private ColorModel colorModel;
		private WritableRaster raster;
		private int width = -1;
		private int height = -1;
		private BufferedImage image;
		private int[] intBuffer;
		/**
		 * Set by imageComplete and checked by getImage to decide whether to wait on holder.
		 */
		private boolean loadComplete = false;

		public ImageGenerator() 
		{
		}

		/**
		 * Called whatever the status, so getImage wakes even if production failed.
		 */
		public void imageComplete(int status) {
			synchronized (holder) {
				loadComplete = true;
				holder.notify();
			}
		}

		public void setColorModel(ColorModel model) {
			colorModel = model;
			createImage();
		}

		public void setDimensions(int w, int h) {
			width = w;
			height = h;
			createImage();
		}

		public void setHints(int flags) {
		}

		public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
			if (intBuffer == null || pixels.length > intBuffer.length) {
				intBuffer = new int[pixels.length];
			}

			for (int i = pixels.length - 1; i >= 0; i--) {
				intBuffer[i] = pixels[i] & 0xff;
			}

			raster.setPixels(x, y, w, h, intBuffer);
		}

		public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) 
		{
			// Writes the int pixels with setRGB, which reads them in the default RGB model; the
			// model argument is not consulted.
			image.setRGB(x, y, w, h, pixels, off, scansize);
		}

		public void setProperties(Hashtable props) 
		{
			createImage();
		}

		public BufferedImage getImage() 
		{
			if (!loadComplete)
				synchronized (holder) {
				try {
					holder.wait();
				} catch (InterruptedException exc) {
				}
			}
			return image;
		}

		private void createImage() 
		{
			// The image is built only once; later calls to setDimensions or setColorModel do not
			// rebuild it.
			if (image != null || width == -1 || colorModel == null) {
				return;
			}

			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		}
	}
}
