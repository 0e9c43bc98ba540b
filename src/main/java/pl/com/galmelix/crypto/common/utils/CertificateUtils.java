package pl.com.galmelix.crypto.common.utils;

import java.awt.Dimension;
import java.awt.Graphics;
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

public class CertificateUtils
{
    /**
     * Saves image aligning it to the right side preserving alpha channel (if existing).
     *
     * @param image Image
     * @param file  Output file
     * @throws IOException if an error occurs during writing
     */
    public static void saveImageAlignRight(BufferedImage image, File file) throws IOException
    {
        ParameterValidator.assertNotNull(strings[3], image);
        ParameterValidator.assertNotNull(strings[10], file);
        int side = Math.max(image.getWidth(), image.getHeight());
        BufferedImage image2 = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image2.createGraphics();
        g.drawImage(image, image2.getWidth() - image.getWidth(), (image2.getHeight() - image.getHeight()) / 2, null);
        ImageIO.write(image2, strings[5], file);
    }

    /**
     * Saves image aligning it to the bottom side preserving alpha channel (if existing).
     *
     * @param image Image
     * @param file  Output file
     * @throws IOException if an error occurs during writing
     */
    public static void saveImageAlignBottom(BufferedImage image, File file) throws IOException
    {
        ParameterValidator.assertNotNull(strings[0], image);
        ParameterValidator.assertNotNull(strings[2], file);
        int side = Math.max(image.getWidth(), image.getHeight());
        BufferedImage image2 = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image2.createGraphics();
        g.drawImage(image, (image2.getWidth() - image.getWidth()) / 2, image2.getHeight() - image.getHeight(), null);
        ImageIO.write(image2, strings[7], file);
    }

    /**
     * Saves image aligning it to the right side preserving alpha channel (if existing).
     *
     * @param inputFile  Input image
     * @param outputFile Output file
     * @throws IOException if an error occurs during reading or writing
     */
    public static void saveImageAlignRight(File inputFile, File outputFile) throws IOException
    {
        BufferedImage image = ImageIO.read(inputFile);
        saveImageAlignRight(image, outputFile);
    }

    /**
     * Saves image aligning it to the bottom side preserving alpha channel (if existing).
     *
     * @param inputFile  Input image
     * @param outputFile Output file
     * @throws IOException if an error occurs during reading or writing
     */
    public static void saveImageAlignBottom(File inputFile, File outputFile) throws IOException
    {
        BufferedImage image = ImageIO.read(inputFile);
        saveImageAlignBottom(image, outputFile);
    }


    /**
     * Scale image using affine transformation.
     *
     * @param source input image
     * @param dim    maximum dimension
     * @return scaled image
     */
    public static BufferedImage scaleImage(BufferedImage source, Dimension dim)
    {
        ParameterValidator.assertNotNull(strings[0], source);
        ParameterValidator.assertNotNull(strings[11], dim);
        int thumbWidth;
        int thumbHeight;
        int actualWidth;
        int actualHeight;
        double widthRatio;
        double heightRatio;

        actualWidth = source.getWidth(null);
        actualHeight = source.getHeight(null);
        thumbWidth = (int) dim.getWidth();
        thumbHeight = Math.max(1, thumbWidth * actualHeight / actualWidth);
        if (thumbHeight > dim.getHeight())
        {
            thumbHeight = (int) dim.getHeight();
            thumbWidth = Math.max(1, thumbHeight * actualWidth / actualHeight);
        }
        widthRatio = thumbWidth;
        widthRatio /= actualWidth;
        heightRatio = thumbHeight;
        heightRatio /= actualHeight;
        AffineTransform affineTransform = AffineTransform.getScaleInstance(widthRatio, heightRatio);
        AffineTransformOp affineTransformOp = new AffineTransformOp(affineTransform, AffineTransformOp.TYPE_BILINEAR);
        return affineTransformOp.filter(source, new BufferedImage(thumbWidth, thumbHeight,
                source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType()));
    }


    /**
     * Builds stamp text: a fixed header, the given text with a line break
     * after each comma (a space right after the comma is skipped)
     * and the formatted date.
     *
     * @param template Stamp text
     * @param date     Date
     * @return Formatted stamp
     */
    public static String formatWithDate(String template, Date date)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(strings[6]);
        sb.append(strings[4]);
        int i = 0;
        while (i < template.length())
        {
            char ch = template.charAt(i);
            sb.append(ch);
            if (ch == ',' && i + 1 < template.length())
            {
                char nextCh = template.charAt(i + 1);
                if (nextCh != '\n') sb.append('\n');
                if (nextCh == ' ')
                {
                    i++;
                }
            }
            i++;
        }
        sb.append(strings[4]);
        sb.append(strings[4]);
        sb.append(strings[9]);
        SimpleDateFormat format = new SimpleDateFormat(strings[8]);
        sb.append(format.format(date));
        return sb.toString();
    }


    /**
     * Describes given certificate info.
     *
     * @param certInfo Certificate info object
     * @return Certificate info summary
     */
    public static String describeCertInfo(KeyCertInfo certInfo)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(certInfo.getCommonName());
        String org = certInfo.getOrganizationName();
        String result;
        if (org != null && org.length() > 0)
        {
            sb.append("\n");
            sb.append(org);
            result = sb.toString();
        }
        else
        {
            result = sb.toString();
        }
        return result;
    }

    /*
     * Default private constructor for preventing instantiation.
     */
    private CertificateUtils()
    {
    }


    /*
     * Decodes the string table from two encoded sections; each chunk's
     * length is stored in the char that follows the previous chunk.
     */
    static
    {
        int pInt = 0;
        String[] pArray = new String[12];
        String pStringSec = "";
        int pStringLen = pStringSec.length();
        char pFraq = ((char) 11);
        int pPart = -1;
        int pCode = 10;
        boolean pLastSec = false;
        while (true)
        {
            pPart += 1;
            char[] pCodePartch = pStringSec.substring(pPart, pPart + pFraq).toCharArray();
            int pCodePartchPos = 0;
            do
            {
                int pCodeItKey;
                switch (pCodePartchPos % 7)
                {
                    case 0:
                        pCodeItKey = 43;
                        break;
                    case 1:
                        pCodeItKey = 8;
                        break;
                    case 2:
                        pCodeItKey = 83;
                        break;
                    case 3:
                        pCodeItKey = 96;
                        break;
                    case 4:
                        pCodeItKey = 12;
                        break;
                    case 5:
                        pCodeItKey = 57;
                        break;
                    default:
                        pCodeItKey = 100;
                        break;
                }

                pCodePartch[pCodePartchPos] = ((char) (pCodePartch[pCodePartchPos] ^ (pCode ^ pCodeItKey)));
                pCodePartchPos += 1;
            }
            while (pCodePartchPos < pCodePartch.length);

            pArray[pInt++] = new String(pCodePartch).intern();
            pPart += pFraq;
            if (pPart < pStringLen)
            {
                pFraq = pStringSec.charAt(pPart);
                continue;
            }
            if (pLastSec)
            {
                break;
            }
            pStringSec = "";
            pStringLen = pStringSec.length();
            pFraq = ((char) 10);
            pPart = -1;
            pCode = 47;
            pLastSec = true;
        }
        strings = pArray;
    }

    /**
     * Lookup table of dynamic strings.
     */
    private static final String[] strings;

}
// CertificateUtils
