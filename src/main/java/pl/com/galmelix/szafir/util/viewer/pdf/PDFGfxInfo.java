package pl.com.galmelix.szafir.util.viewer.pdf;

import java.awt.Point;
import java.awt.image.BufferedImage;

import pl.com.galmelix.util.RectangleWrapper;

/**
 * Obiekt przechowuje informacje o grafice podpisu.
 */
public class PDFGfxInfo {
    /** Strona na któr¹ wstawiony jest podpis(grafika). */
    private int pageNumber = 1;
    /** Œcie¿ka do pliku z grafik¹. */
    private String imageFilePath = null;

    /** Zawartoœæ grafiki. */
    private BufferedImage image = null;
    /** Treœæ pod grafik¹. */
    private String text = null;
    /** Rozmiar czcionki. */
    private int fontSize = 4;

    /** Obszar, na którym ma byæ wstawiony podpis. */
    private RectangleWrapper gfxArea = null;

    /** Lewa strona obszaru na grafikê w iText. */
    private float itextAreaLeft = Float.MIN_VALUE;
    /** Dolna strona obszaru na grafikê w iText. */
    private float itextAreaBottom = Float.MIN_VALUE;
    /** Prawa strona obszaru na grafikê w iText. */
    private float itextAreaRight = Float.MIN_VALUE;
    /** Górna strona obszaru na grafikê w iText. */
    private float itextAreaTop = Float.MIN_VALUE;

    /**
     * Metoda zwraca numer strony, na którym ma byæ wstawiony podpis.
     * 
     * @return the pageNumber numer strony
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Metoda ustala numer strony, na którym ma byæ wstawiony podpis.
     * 
     * @param pageNumber
     *            the pageNumber to set
     */
    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Metoda zwraca œcie¿kê do pliku ze wstawian¹ grafik¹.
     * 
     * @return ścieżka do pliku
     */
    public String getImageFilePath() {
        return imageFilePath;
    }

    /**
     * Metoda ustawia œcie¿ke do pliku ze wstawian¹ grafik¹.
     * 
     * @param imagePath
     *            ścieżka do pliku
     */
    public void setImageFilePath(final String imagePath) {
        imageFilePath = imagePath;
    }

    /**
     * Metoda zwraca grafikê.
     * 
     * @return the image grafika
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Metoda ustala zawartoœæ grafiki.
     * 
     * @param image
     *            the image grafika
     */
    public void setImage(final BufferedImage image) {
        this.image = image;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text
     *            the text to set
     */
    public void setText(final String text) {
        this.text = text;
    }

    /**
     * @return the fontSize
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * @param fontSize
     *            the fontSize to set
     */
    public void setFontSize(final int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Metoda zwraca obszar, na którym ma byæ wstawiony podpis.
     * 
     * @return the gfxArea prostok¹t z grafik¹
     */
    public RectangleWrapper getGfxArea() {
        return gfxArea;
    }

    /**
     * @param gfxArea
     *            the gfxArea to set
     */
    public void setGfxArea(final RectangleWrapper gfxArea) {
        this.gfxArea = gfxArea;
    }

    /**
     * Metoda ustawia obszar, na którym ma byæ umieszzony podpis (grafika).
     * 
     * @param p1
     *            punkt 1 (lewy górny)
     * @param p2
     *            punkt 2 (prawy dolny)
     */
    public void setGfxArea(final Point p1, final Point p2) {
        // Either point missing clears the area instead of keeping the old one.
        if ((p1 != null) && (p2 != null)) {
            gfxArea = new RectangleWrapper(p1, p2);
        } else {
            gfxArea = null;
        }
    }

    /**
     * Metoda ustala, czy grafika jest horizontalna. Dla obszaru, gdy szerokoœæ
     * jest wiêksza b¹dz równa wysokoœci geometria jest horizontalna. W przeciwnym
     * razie obszar jest vertykalny.
     * 
     * @return <code>true</code> jeœli tryb horizontalny
     */
    public boolean isGfxHorizontal() {
        // Without an area, or with a square one, the layout is treated as horizontal.
        if (gfxArea != null && gfxArea.getWidth() < gfxArea.getHeight()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Metoda zwraca lew¹ stronê obszaru na grafikê w iText.
     * 
     * @return the itextAreaLeft
     */
    public float getITextAreaLeft() {
        return itextAreaLeft;
    }

    /**
     * Metoda ustala lew¹ stronê obszaru na grafikê w iText.
     * 
     * @param itextAreaLeft
     *            the itextAreaLeft to set
     */
    public void setITextAreaLeft(final float itextAreaLeft) {
        this.itextAreaLeft = itextAreaLeft;
    }

    /**
     * Metoda zwraca dolna stronê obszaru na grafikê w iText.
     * 
     * @return the itextAreaBottom
     */
    public float getITextAreaBottom() {
        return itextAreaBottom;
    }

    /**
     * Metoda ustala dolna stronê obszaru na grafikê w iText.
     * 
     * @param itextAreaBottom
     *            the itextAreaBottom to set
     */
    public void setITextAreaBottom(final float itextAreaBottom) {
        this.itextAreaBottom = itextAreaBottom;
    }

    /**
     * Metoda zwraca prawa stronê obszaru na grafikê w iText
     * 
     * @return the itextAreaRight
     */
    public float getITextAreaRight() {
        return itextAreaRight;
    }

    /**
     * Metoda ustala prawa stronê obszaru na grafikê w iText.
     * 
     * @param itextAreaRight
     *            the itextAreaRight to set
     */
    public void setITextAreaRight(final float itextAreaRight) {
        this.itextAreaRight = itextAreaRight;
    }

    /**
     * Metoda zwraca górna stronê obszaru na grafikê w iText.
     * 
     * @return the itextAreaTop
     */
    public float getITextAreaTop() {
        return itextAreaTop;
    }

    /**
     * Metoda ustala górna stronê obszaru na grafikê w iText.
     * 
     * @param itextAreaTop
     *            the itextAreaTop to set
     */
    public void setITextAreaTop(final float itextAreaTop) {
        this.itextAreaTop = itextAreaTop;
    }
}
