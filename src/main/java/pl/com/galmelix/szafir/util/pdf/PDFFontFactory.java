/*
 * Builds iText Font objects of a given size from the shared BaseFont cache, so each call blocks
 * until the background font search has finished. The colour variant returns null for a null font
 * and leaves the colour unset when it is null.
 */
package pl.com.galmelix.szafir.util.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;

import java.awt.Color;
import java.io.IOException;

public class PDFFontFactory {
		
	private PDFFontFactory() {
	}
	
	public static Font getFont(PDFFont font, int size) 
			throws DocumentException, IOException {
		return new Font(PDFBaseFontFactory.getInstance().
						getBaseFont(font), size);
	}
	
	public static Font getFont(PDFFont font, int size, Color color) 
			throws DocumentException, IOException {
		Font result = null;
		if (font != null) {
			result = new Font(
					PDFBaseFontFactory.getInstance().getBaseFont(font), size);
			if (color != null) {
				result.setColor(color);
			}
		}
		return result;
	}
}
