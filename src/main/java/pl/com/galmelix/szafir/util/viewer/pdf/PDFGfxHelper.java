package pl.com.galmelix.szafir.util.viewer.pdf;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.ParameterValidator;

/**
 * Klasa z pomocniczymi metodami.
 */
public class PDFGfxHelper {
    /**
     * Konstruktor klasy.
     */
    private PDFGfxHelper() {
    }

    /**
     * Metoda tworzy kwadratowy obrazek (dla trybu HORIZONTAL):
     * 
     * <pre>
     * 	 1 -------
     *    |       | 3
     *    |       |
     *    --------
     *         2
     * </pre>
     * 
     * @param imageSource
     *            obrazek
     * @param targetFile
     *            plik docelowy
     * @throws IOException
     *             b³¹d zapisu obrazka
     */
    public static void createGfxImageForHorizontal(
            final BufferedImage imageSource, final File targetFile)
            throws IOException, IOException {
        ParameterValidator.assertNotNull("imageSource", imageSource);
        ParameterValidator.assertNotNull("targetFile", targetFile);

        // Canvas is a square of the longer side; the source is aligned right and centred
        // vertically, e.g. 200x100 goes into 200x200 at (0, 50).
        final int imageSize = Math.max(imageSource.getWidth(), imageSource
                .getHeight());
        final BufferedImage imageHorizontal = new BufferedImage(imageSize,
                imageSize, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graph = imageHorizontal.createGraphics();
        // Remaining area stays transparent because ARGB pixels start at zero alpha.
        graph.drawImage(imageSource, imageHorizontal.getWidth()
                - imageSource.getWidth(),
                (imageHorizontal.getHeight() - imageSource.getHeight()) / 2,
                null);
        ImageIO.write(imageHorizontal, "png", targetFile);
    }

    /**
     * Metoda tworzy kwadratowy obrazek (dla trybu VERTICAL):
     * 
     * <pre>
     * 	 1 -------
     *    |       | 4
     *    |       |
     *    --------
     *         2
     *         3   
     * </pre>
     * 
     * @param imageSource
     *            obrazek
     * @param targetFile
     *            plik docelowy
     * @throws IOException
     *             b³¹d zapisu obrazka
     */
    public static void createGfxImageForVertical(final BufferedImage imageSource, final File targetFile)
            throws IOException {
        ParameterValidator.assertNotNull("imageSource", imageSource);
        ParameterValidator.assertNotNull("targetFile", targetFile);

        // Source is centred horizontally and aligned to the bottom, e.g. 100x200 goes into 200x200
        // at (50, 0).
        final int imageSize = Math.max(imageSource.getWidth(), imageSource
                .getHeight());
        final BufferedImage imageVertical = new BufferedImage(imageSize,
                imageSize, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graph = imageVertical.createGraphics();
        graph.drawImage(imageSource, (imageVertical.getWidth() - imageSource
                .getWidth()) / 2,
                imageVertical.getHeight() - imageSource.getHeight(),
                null);
        ImageIO.write(imageVertical, "png", targetFile);
    }

    /**
     * Metoda tworzy kwadratowy obrazek (dla trybu HORIZONTAL):
     * 
     * <pre>
     * 	 1 -------
     *    |       | 3
     *    |       |
     *    --------
     *         2
     * </pre>
     * 
     * @param sourceFile
     *            plik z obrazkiem
     * @param targetFile
     *            plik docelowy
     * @throws IOException
     *             b³¹d odczytu lub zapisu obrazka
     */
    public static void createGfxImageForHorizontal(final File sourceFile, final File targetFile)
    		throws IOException {
    	// ImageIO.read returns null for an unrecognised format, which the overload then rejects
    	// via its null check.
    	final BufferedImage image = ImageIO.read(sourceFile);
    	createGfxImageForHorizontal(image, targetFile);
    }

    /**
     * Metoda tworzy kwadratowy obrazek (dla trybu VERTICAL):
     * 
     * <pre>
     * 	 1 -------
     *    |       | 4
     *    |       |
     *    --------
     *         2
     *         3   
     * </pre>
     * 
     * @param sourceFile
     *            plik z obrazkiem
     * @param targetFile
     *            plik docelowy
     * @throws IOException
     *             b³¹d odczytu lub zapisu obrazka
     */
    public static void createGfxImageForVertical(final File sourceFile, final File targetFile)
            throws IOException {
    	final BufferedImage image = ImageIO.read(sourceFile);
        createGfxImageForVertical(image, targetFile);
    }

    /**
     * Metoda skaluje obraz, aby by³ jak najwiekszy w zadanym obszarze.
     * 
     * @param imageSource
     *            obraz
     * @param targetSize
     *            docelowy rozmiar
     * @return przeskalowany obraz
     */
    public static BufferedImage scaleImage(final BufferedImage imageSource,
            final Dimension targetSize) {
        ParameterValidator.assertNotNull("imageSource", imageSource);
        ParameterValidator.assertNotNull("targetSize", targetSize);

        final int sourceWidth = imageSource.getWidth(null);
        final int sourceHeight = imageSource.getHeight(null);

        // Fits into the target keeping aspect ratio: first fill width, then shrink to height if
        // too tall. Source 400x200 into 100x100 gives 100x50; into 100x30 gives 60x30.
        int targetWidth = (int) targetSize.getWidth();
        // Integer arithmetic truncates, so the result may be a pixel smaller than exact.
        int targetHeight = Math.max(1, targetWidth * sourceHeight / sourceWidth);

        if (targetHeight > targetSize.getHeight()) {
            targetHeight = (int) targetSize.getHeight();
            targetWidth = Math.max(1, targetHeight * sourceWidth / sourceHeight);
        }

        final double scaleX = ((double) targetWidth) / sourceWidth;
        final double scaleY = ((double) targetHeight) / sourceHeight;
        final AffineTransform scaleTransform = AffineTransform
                .getScaleInstance(scaleX, scaleY);
        final AffineTransformOp bilinearScaleOp = new AffineTransformOp(
                scaleTransform, AffineTransformOp.TYPE_BILINEAR);

        // Output keeps the source image type; a type of 0 (custom) is not accepted by the
        // BufferedImage constructor, so ARGB is used instead.
        final BufferedImage image = bilinearScaleOp.filter(imageSource,
                new BufferedImage(targetWidth, targetHeight, imageSource
                        .getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB
                        : imageSource.getType()));
        return image;
    }

    /**
     * Metoda tworzy tekst z podmiotem.
     * 
     * @param certInfo
     *            klucz i certyfikat
     * @return text z podmiotem
     */
    public static String getSubjectText(final KeyCertInfo certInfo) {
        final StringBuilder sb = new StringBuilder();
        sb.append(certInfo.getCommonName());
        final String org = certInfo.getOrganizationName();
        // The organisation line is added only when non-empty.
        if ((org != null) && (org.length() > 0)) {
            sb.append("\n");
            sb.append(org);
        }
        final String subject = sb.toString();
        return subject;
    }

    /**
     * Metoda formatuje tekst podmiotu i datê dla iText'a.
     * 
     * @param subject
     *            tekst z podmiotem
     * @param date
     *            data podpisu
     * @return sformatowany tekst
     */
    public static String formatSubjectForIText(final String subject,
            final Date date) {
        final StringBuilder result = new StringBuilder();

        result.append("Signed by / Podpisano przez:");
        result.append("\r\n");
        result.append("\r\n");

        for (int i = 0; i < subject.length(); i++) {
            final char c = subject.charAt(i);
            result.append(c);
            // wstawienie przejœcia do nowej linii po przecinku
            if (c == ',' && (i + 1) < subject.length()) {
                // pominiêcie ewentualnego spacji po przecinku
                final char n = subject.charAt(i + 1);
                if (n != '\n') {
                    result.append('\n');
                }
                if (n == ' ') {
                    i++;
                }
            }
        }

        result.append("\r\n");
        result.append("\r\n");

        // data podpisu
        result.append("Date / Data: ");
        // Minute precision in the default time zone.
        result.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));

        return result.toString();
    }
}
