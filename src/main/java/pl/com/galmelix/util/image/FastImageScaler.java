/*
 * Scales an image to fit inside the given width and height while keeping its aspect ratio, using
 * AWT's pixel replication filter, then draws the result into an RGB BufferedImage. The time taken
 * is logged to standard error.
 */
package pl.com.galmelix.util.image;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;

import javax.swing.ImageIcon;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.Timer;

public class FastImageScaler extends AbstractImageScaler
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
	
		int widthIN 	= imageSource.getWidth();
		int heightIN 	= imageSource.getHeight();

		int widthOUT 	= width;
		// Integer division rounds down: 800x600 into 200x200 gives 200*600/800 = 150, so 200x150.
		int heightOUT 	= (widthOUT * heightIN / widthIN);

		// A tall image overflows when fitted by width, so it is fitted by height instead: 600x800
		// into 200x200 gives 266 > 200, then width 200*600/800 = 150.
		if (heightOUT > height) 
		{
			heightOUT 	= height;
			widthOUT 	= (heightOUT * widthIN / heightIN);
		}

		// Scales the original image
		ImageFilter replicate 	= new ReplicateScaleFilter(widthOUT, heightOUT);
		ImageProducer producer 	= new FilteredImageSource(imageSource.getSource(), replicate);
		
		Image 	   imageOUT 	= new Canvas().createImage(producer);
		// Wrapping the image in an ImageIcon waits until the filtered image has loaded, so
		// drawImage gets the whole picture.
		ImageIcon  imageIcon 	= new ImageIcon(imageOUT);

		// TYPE_INT_RGB has no alpha channel, so any transparency is lost.
		BufferedImage imageTarget = new BufferedImage(widthOUT, heightOUT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imageTarget.createGraphics();
		g.drawImage(imageIcon.getImage(), 0, 0, null);
		
		t.stop();
		
		System.err.println("FastPhotoScaler.scale() -> " + t.getTimeString());
		
		return imageTarget;
	}
	
}
