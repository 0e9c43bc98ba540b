/*
 * Scales an image to fit inside the given width and height while keeping its aspect ratio, using a
 * bilinear affine transform. Unlike the other scalers it keeps the source's image type, so alpha
 * survives, and it suggests png as the default format. The time taken is logged to standard error.
 */
package pl.com.galmelix.util.image;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.Timer;

public class TransparentImageScaler extends AbstractImageScaler {

    @Override
    public String getDefaultTargetImageFormat() {
    	return "png";
    }
	
	@Override
	public BufferedImage scale(BufferedImage imageSource, int width, int height, String targetImageFormat) 
	{
		ParameterValidator.assertNotNull("imageSource", imageSource);
		ParameterValidator.assertPositiveNumber("width", width);
		ParameterValidator.assertPositiveNumber("height", height);
		ParameterValidator.assertNotEmpty("targetImageFormat", targetImageFormat);
		
		Timer t = new Timer();
		t.start();

		int sourceWidth 	= imageSource.getWidth(null);
		int sourceHeight 	= imageSource.getHeight(null);
		
		int targetWidth = width;
		// Math.max keeps each side at least one pixel: a 1000x1 source scaled to width 100 would
		// otherwise get height 100*1/1000 = 0.
		int targetHeight = Math.max(1, (targetWidth * sourceHeight / sourceWidth));
		
		if (targetHeight > height) {
			targetHeight 	= height;
			targetWidth 	= Math.max(1, (targetHeight * sourceWidth / sourceHeight));
		}
		
		// The factors come from the whole-pixel target sizes, so the transform maps the source
		// exactly onto the destination's width and height.
		double scaleWidth 	= (double)targetWidth  / (double)sourceWidth ;
		double scaleHeight 	= (double)targetHeight / (double)sourceHeight;
		
		BufferedImage 	  sourceImage 	= imageSource;
		AffineTransform   at 			= AffineTransform.getScaleInstance(scaleWidth, scaleHeight);
		AffineTransformOp bilinearScaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
		
		// Reusing the source type keeps any alpha channel; a source of TYPE_CUSTOM (0) is scaled
		// into TYPE_INT_ARGB instead.
		BufferedImage destinationImage 	  = new BufferedImage(targetWidth, targetHeight,
				sourceImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : sourceImage.getType());
		
		// The op draws into destinationImage and returns that same image.
		BufferedImage imageTarget = bilinearScaleOp.filter(sourceImage, destinationImage);
		
		t.stop();
		
		System.err.println("TransparentImageScaler.scale(..., " + width + ", " + height + ") -> " + t.getTimeString());
		
		return imageTarget;
	}
	
}
