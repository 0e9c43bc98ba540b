/*
 * Holds a stamp's placement, a page number and four float coordinates. It is built either empty or
 * from five XML task elements whose string values are parsed. The getters and setters read and
 * write each field without any checks.
 */
package pl.com.galmelix.crypto.common.utils;

import pl.com.galmelix.xml.tasks.Page;
import pl.com.galmelix.xml.tasks.StampBottom;
import pl.com.galmelix.xml.tasks.StampHeight;
import pl.com.galmelix.xml.tasks.StampLeft;
import pl.com.galmelix.xml.tasks.StampWidth;

public class StampLayout {

    private int page;
    private float left;
    private float width;
    private float bottom;
    private float height;

    /**
     * Leaves page at 0 and every coordinate at 0.0f.
     */
    public StampLayout() {

    }

    public StampLayout(Page page, StampLeft left, StampWidth width, StampBottom bottom, StampHeight height) {
        // Fields are filled only when all five elements are present; if any one is null, every
        // field keeps its zero default.
        if (page != null && left != null && width != null && bottom != null && height != null) {
            // parseInt rejects decimals: "2" gives page 2, but "2.0" throws NumberFormatException.
            // The float fields accept both forms.
            this.page = Integer.parseInt(page.getValue());
            this.left = Float.parseFloat(left.getValue());
            this.width = Float.parseFloat(width.getValue());
            this.bottom = Float.parseFloat(bottom.getValue());
            this.height = Float.parseFloat(height.getValue());
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
