/*
 * Builds the PDF objects for a stamp annotation that shows a raster image. getDictString writes
 * the annotation dictionary, which points at the appearance object through apRef. getAPString
 * writes a form XObject that draws /Im1 through resRef. getResources encodes the image XObject,
 * and adds a soft mask when the image carries alpha. Each override calls its superclass version
 * before building its own output. The stored width and height are the box size in PDF units and do
 * not depend on the image's pixel size.
 */
package org.jpedal.io.annotation;

import com.idrsolutions.image.pdf.PdfEncoder;
import com.idrsolutions.image.tiff.Deflate;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import org.jpedal.io.annotation.utils.AnnotLEX;
import org.jpedal.utils.LogWriter;

/**
 * An annotation which displays the supplied Image
 */
public class ImageAnnotation extends WritableAnnotation {

    /**
     * The image to be written
     */
    private BufferedImage image;

    /**
     * The width the image will be displayed
     */
    private final float width;

    /**
     * The height the image will be displayed
     */
    private final float height;

    /**
     * Create a new Stamp annotation showing an image
     * @param page The page to write the annotation into
     * @param x0 The left x of the bounding box
     * @param y0 The bottom y of the bounding box
     * @param x1 The right x of the bounding box
     * @param y1 The top y of the bounding box
     * @param image The image to be drawn
     */
    public ImageAnnotation(final int page, final float x0, final float y0, final float x1, final float y1, final BufferedImage image) {
        super(AnnotationType.STAMP, page, x0, y0, x1, y1);
        // The absolute difference keeps the size positive even when the corners come in reverse
        // order; for example, y0=100 and y1=40 give a height of 60.
        this.height = Math.abs(y1-y0);
        this.width = Math.abs(x1-x0);
        this.image = image;
    }

    @Override
    public String getDictString() {
        final StringBuilder sb = new StringBuilder();


        sb.append("<</Type /Annot /Subtype /").append(getTypeString());
        sb.append(" /IT /StampImage");

        sb.append(" /Rect [ ");
        for(final float value :rect){
            sb.append(value).append(' ');
        }
        sb.append("] ");
        // Flag value 4 is the Print bit, so viewers include the annotation when printing.
        sb.append("/F 4 ");

        // Indirect reference to the appearance object, always with generation 0.
        sb.append("/AP << /N ").append(apRef).append(" 0 R >>");

        sb.append(">>");

        return sb.toString();
    }

    @Override
    public String getAPString(final int parentObj) {
        super.getAPString(parentObj);
        // An image XObject paints into a unit square, so the cm matrix scales it to the box; a 200
        // by 100 box gives "200.0 0 0 100.0 0 0 cm".
        final String stream = "q\n"+width+" 0 0 "+height+" 0 0 cm\n/Im1 Do\nQ";
        // /Length uses the string length, which equals the byte count only because the content
        // stream holds nothing but ASCII digits and operators.
        return "<</Type /XObject /Subtype /Form /FormType 1 /BBox [ 0 0 "+width+' '+height+"] /Resources << /XObject << /Im1 "+resRef+" 0 R >>>> /Length "+stream.length()+" >>stream\n"+
                stream +
                "\nendstream";
    }

    @Override
    public byte[][] getResources(final int parentObj) {
        super.getResources(parentObj);

        byte[][] resources;

        try {
            final StringBuilder xObject = new StringBuilder();
            xObject.append("<< /Type /XObject /Subtype /Image /Name /Im1 ");
            xObject.append("/Width ");
            xObject.append(image.getWidth());
            xObject.append(" /Height ");
            xObject.append(image.getHeight());

            byte[] alphas=null, pixels;

            // Each PdfEncoder handler appends its own dictionary entries to xObject and returns
            // the pixel bytes. Only the two alpha cases also fill alphas, so a null alphas later
            // means no soft mask is written.
            switch (image.getType()) {
                case BufferedImage.TYPE_INT_ARGB:
                case BufferedImage.TYPE_INT_ARGB_PRE:
                    // One alpha byte per pixel; a 10 by 20 image needs 200 bytes.
                    alphas = new byte[image.getWidth()*image.getHeight()];
                    pixels = PdfEncoder.handleIntARGBRef(image,alphas, xObject, parentObj+1);
                    break;
                case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                case BufferedImage.TYPE_4BYTE_ABGR:
                    alphas = new byte[image.getWidth()*image.getHeight()];
                    pixels = PdfEncoder.handle4ByteABGRRef(image,alphas, xObject, parentObj+1);
                    break;
                case BufferedImage.TYPE_BYTE_GRAY:
                    pixels = PdfEncoder.handleByteGray(image, xObject);
                    break;
                case BufferedImage.TYPE_BYTE_BINARY:
                    pixels = PdfEncoder.handleByteBinary(image, xObject);
                    break;
                default:
                    pixels = PdfEncoder.handleDefault(image, xObject);
            }

            final ByteArrayOutputStream xObjectBos = new ByteArrayOutputStream();
            xObjectBos.write(AnnotLEX.textToBytes(xObject.toString()));

            xObjectBos.write(AnnotLEX.textToBytes("stream\n"));

            xObjectBos.write(pixels);

            xObjectBos.write(AnnotLEX.textToBytes("\nendstream"));

            // Without alpha, only the image object is returned.
            if (alphas == null) {
                resources = new byte[][]{xObjectBos.toByteArray()};
            } else {
                // images with alpha get a separate soft mask object
                final StringBuilder sMask = new StringBuilder();

                sMask.append("<< /Type /XObject /Subtype /Image /Name /Sm1 ");
                sMask.append("/Width ");
                sMask.append(image.getWidth());
                sMask.append(" /Height ");
                sMask.append(image.getHeight());
                // The mask is compressed at level 9 before /Length is appended, so the length
                // matches the bytes actually written.
                alphas = Deflate.compress(alphas, 9);
                sMask.append(" /Length ");
                sMask.append(alphas.length);
                sMask.append(" /Filter /FlateDecode /ColorSpace /DeviceGray /BitsPerComponent 8 >>\nstream\n");

                final ByteArrayOutputStream sMaskBos = new ByteArrayOutputStream();
                sMaskBos.write(AnnotLEX.textToBytes(sMask.toString()));

                sMaskBos.write(alphas);

                sMaskBos.write(AnnotLEX.textToBytes("\nendstream"));

                // The image comes first and the mask second.
                resources = new byte[][]{xObjectBos.toByteArray(),sMaskBos.toByteArray()};
            }

        } catch (final Exception e) {
            LogWriter.writeLog(e);
            // Any failure is logged and yields an empty array, so the caller receives no resources
            // instead of an exception.
            resources = new byte[][]{};
        }
        return resources;
    }
}
