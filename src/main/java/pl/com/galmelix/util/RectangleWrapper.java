/*
 * Keeps an axis-aligned rectangle as two corner Points ordered so the first has the smaller x and
 * y. Every constructor and mutator changes the corners and then calls sortPoint, which restores
 * that order, so getWidth and getHeight are not negative after a public change. The derived
 * corners, size, containment test and AWT Rectangle are all computed from the two stored Points.
 */
package pl.com.galmelix.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class RectangleWrapper {
	/**
	 * Holds the caller's Point by reference: constructors and setters store it without copying,
	 * and move, setWidth and similar methods change its fields in place until sortPoint swaps in
	 * new objects.
	 */
	private Point leftTopPoint = null;
	private Point rightBottomPoint = null;

	public RectangleWrapper(Point p1, Point p2) {
		super();

		ParameterValidator.assertNotNull("p1", p1);
		ParameterValidator.assertNotNull("p2", p2);

		this.leftTopPoint = p1;
		this.rightBottomPoint = p2;
		sortPoint();
	}

	public RectangleWrapper(Point point, int width, int height) {
		super();

		ParameterValidator.assertNotNull("point", point);

		this.leftTopPoint = point;
		// A negative width or height puts this corner left of or above point, and sortPoint then
		// swaps them, e.g. point (10,10) with width -4 and height 0 gives corners (6,10) and
		// (10,10).
		this.rightBottomPoint = new Point(point.x + width, point.y + height);
		sortPoint();
	}

	public Point getLeftTopPoint() {
		// Returns the stored Point itself, so changing its fields alters this rectangle without
		// passing through sortPoint.
		return leftTopPoint;
	}

	public void setLeftTopPoint(Point leftTopPoint) {
		ParameterValidator.assertNotNull("leftTopPoint", leftTopPoint);
		this.leftTopPoint = leftTopPoint;
		sortPoint();
	}

	public Point getRightBottomPoint() {
		return rightBottomPoint;
	}

	public void setRightBottomPoint(Point rightBottomPoint) {
		ParameterValidator.assertNotNull("rightBottomPoint", rightBottomPoint);
		this.rightBottomPoint = rightBottomPoint;
		sortPoint();
	}

	public Point getLeftBottomPoint() {
		return new Point(leftTopPoint.x, rightBottomPoint.y);
	}

	public Point getRightTopPoint() {
		return new Point(rightBottomPoint.x, leftTopPoint.y);
	}

	public int getWidth() {
		return rightBottomPoint.x - leftTopPoint.x;
	}

	public void setWidth(int width) {
		// The right edge is set from the current left edge; with left x 10 and width -4 it lands
		// at 6, sortPoint reorders the corners to x 6 and 10, and getWidth then returns 4.
		rightBottomPoint.x = leftTopPoint.x + width;
		sortPoint();
	}

	public int getHeight() {
		return rightBottomPoint.y - leftTopPoint.y;
	}

	public void setHeight(int height) {
		rightBottomPoint.y = leftTopPoint.y + height;
		sortPoint();
	}

	public Dimension getSize() {
		return new Dimension(getWidth(), getHeight());
	}

	public void setSize(int width, int height) {
		this.rightBottomPoint.x = leftTopPoint.x + width;
		this.rightBottomPoint.y = leftTopPoint.y + height;
		sortPoint();
	}

	public void setSize(Dimension size) {
		ParameterValidator.assertNotNull("size", size);
		setSize(size.width, size.height);
	}

	public void move(int x, int y) {
		// All four coordinates shift by the same amount, so the ordering already holds and
		// sortPoint leaves the Points as they are.
		leftTopPoint.x += x;
		leftTopPoint.y += y;
		rightBottomPoint.x += x;
		rightBottomPoint.y += y;
		sortPoint();
	}

	public void moveLeftTopPoint(int x, int y) {
		leftTopPoint.x += x;
		leftTopPoint.y += y;
		sortPoint();
	}

	public void moveRightBottomPoint(int x, int y) {
		rightBottomPoint.x += x;
		rightBottomPoint.y += y;
		sortPoint();
	}

	public void moveLeftBottomPoint(int x, int y) {
		// Moves the left edge and the bottom edge, the two coordinates that make up the
		// left-bottom corner.
		leftTopPoint.x += x;
		rightBottomPoint.y += y;
		sortPoint();
	}

	public void moveRightTopPoint(int x, int y) {
		// Moves the top edge and the right edge, which form the right-top corner.
		leftTopPoint.y += y;
		rightBottomPoint.x += x;
		sortPoint();
	}

	public boolean contains(Point point) {
		ParameterValidator.assertNotNull("point", point);

		// Every edge counts as inside: with corners (0,0) and (10,10), point (10,10) gives true.
		if (leftTopPoint.x <= point.x && point.x <= rightBottomPoint.x
				&& leftTopPoint.y <= point.y && point.y <= rightBottomPoint.y) {
			return true;
		} else {
			return false;
		}
	}

	public Rectangle toAWTRectangle() {
		return new Rectangle(leftTopPoint.x, leftTopPoint.y, getWidth(),
				getHeight());
	}

	public String toString() {
		return "(" + leftTopPoint.x + ", " + leftTopPoint.y + ") -> ("
				+ rightBottomPoint.x + ", " + rightBottomPoint.y + ")";
	}

	private void sortPoint() {
		// Runs only when an axis is inverted, then rebuilds both corners as new Points from the
		// per-axis min and max, e.g. (10,5) and (2,8) become (2,5) and (10,8).
		if (rightBottomPoint.x < leftTopPoint.x
				|| rightBottomPoint.y < leftTopPoint.y) {
			int x1 = Math.min(leftTopPoint.x, rightBottomPoint.x);
			int y1 = Math.min(leftTopPoint.y, rightBottomPoint.y);
			int x2 = Math.max(leftTopPoint.x, rightBottomPoint.x);
			int y2 = Math.max(leftTopPoint.y, rightBottomPoint.y);

			leftTopPoint = new Point(x1, y1);
			rightBottomPoint = new Point(x2, y2);
		}
	}
}
