/*
 * Models an axis-aligned ellipse defined by a bounding Rectangle, with point and rectangle hit
 * tests and outline or filled drawing. The hit tests normalise coordinates so that the bounds map
 * to a unit square centred on zero. drawSelf plots the outline through paintPixel, which can also
 * record the leftmost and rightmost x painted on each row. fillSelf collects those spans and
 * paints between them.
 */
package de.zendero.core.util.media.geom;

import de.zendero.core.util.math.MathUtils;
import de.zendero.core.util.media.BGraphics;

import java.util.Enumeration;
import java.util.Hashtable;

public class Ellipse implements Figure {
	/**
	 * Holds the Rectangle passed in rather than a copy, and getBounds and getLocation return it as
	 * is.
	 */
	private Rectangle bounds;

	public Ellipse(int x, int y, int w, int h) {
		this(new Rectangle(x, y, w, h));
	}

	public Ellipse(Rectangle bounds) {
		this.bounds = bounds;
	}

	public int getX() {
		return bounds.getX();
	}

	public int getY() {
		return bounds.getY();
	}

	public int getWidth() {
		return bounds.getWidth();
	}

	public int getHeight() {
		return bounds.getHeight();
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Normalises the point to -0.5..0.5 across the bounds and tests its squared distance from the
	 * centre against 0.3. For bounds 0,0,10,10, point 9,5 has x above half the width, so 1 is
	 * added: normx 0.5, normy 0, and 0.25 < 0.3 puts it inside. Point 9,9 gives 0.5, so it is
	 * outside. A zero or negative size contains nothing.
	 */
	public boolean contains(int x, int y) {
		double ellw = getWidth();
		if (ellw <= 0.0) {
			return false;
		}
		double ellh = getHeight();
		if (ellh <= 0.0) {
			return false;
		}
		double modX = 0.0;
		if (x > ellw / 2.0) {
			modX = 1.0;
		}
		double modY = 0.0;
		if (y > ellh / 2.0) {
			modY = 1.0;
		}
		double normx = ((x - getX() + modX) / ellw - 0.5);
		double normy = ((y - getY() + modY) / ellh - 0.5);
		return (normx * normx + normy * normy < 0.3);
	}

	/**
	 * Finds the point of the rectangle nearest the ellipse centre in normalised space and checks
	 * that it lies within radius 0.5. For bounds 0,0,10,10 and rectangle 9,9,5,5, nearx and neary
	 * are both 0.4, giving 0.32, so that corner misses.
	 */
	public boolean intersects(int x, int y, int w, int h) {
		if (w <= 0.0 || h <= 0.0) {
			return false;
		}
		double ellw = getWidth();
		if (ellw <= 0.0) {
			return false;
		}
		double normx0 = (x - getX()) / ellw - 0.5;
		double normx1 = normx0 + w / ellw;
		double ellh = getHeight();
		if (ellh <= 0.0) {
			return false;
		}
		double normy0 = (y - getY()) / ellh - 0.5;
		double normy1 = normy0 + h / ellh;
		// find nearest x (left edge, right edge, 0.0)
		// find nearest y (top edge, bottom edge, 0.0)
		// compute corner intersection
		double nearx, neary;
		if (normx0 > 0.0) {
			// center to left of X range
			nearx = normx0;
		} else if (normx1 < 0.0) {
			// center to right of X range
			nearx = normx1;
		} else {
			// center is inside X range
			nearx = 0.0;
		}
		if (normy0 > 0.0) {
			// center above Y range
			neary = normy0;
		} else if (normy1 < 0.0) {
			// center below Y range
			neary = normy1;
		} else {
			// center is inside Y range
			neary = 0.0;
		}
		return (nearx * nearx + neary * neary < 0.25);
	}

	@Override
	public boolean contains(Point p) {
		return contains(p.x, p.y);
	}

	@Override
	public boolean intersects(Rectangle r) {
		return intersects(r.location.x, r.location.y, r.size.width,
				r.size.height);
	}

	/**
	 * All four corners must pass contains(int,int); the far corners are taken at x+width and
	 * y+height, one past the last covered pixel.
	 */
	public boolean contains(Rectangle r) {
		return contains(r.location) && contains(r.location.x + r.size.width,
				r.location.y) && contains(r.location.x,
						r.location.y + r.size.height)
				&& contains(r.location.x + r.size.width, r.location.y
						+ r.size.height);
	}

	public Point getLocation() {
		return bounds.location;
	}

	@Override
	public void drawSelf(BGraphics g, Point off) {
		drawSelf(g, off, null, null);
	}

	/**
	 * Draws the outline from the rounded half sizes, stepping the decision value as in the
	 * midpoint circle algorithm while x stays below y. Each step paints eight points, mirrored
	 * across both axes and with x and y swapped. When leftValues and rightValues are given they
	 * collect row spans for fillSelf, and both must be non-null together.
	 */
	public void drawSelf(BGraphics g, Point off, Hashtable leftValues,
			Hashtable rightValues) {
		int radiusX = MathUtils.round(bounds.size.width / 2.0);
		int radiusY = MathUtils.round(bounds.size.height / 2.0);

		int xc = bounds.location.x + off.x + radiusX;
		int yc = bounds.location.y + off.y + radiusY;

		int x = 0;
		int y = radiusY;

		// midpoint decision variable, integer arithmetic only
		int decision = 1 - radiusX;

		int ddFx = 0;
		int ddFy = -bounds.size.height;

		// The four axis extremes are painted before the loop, which starts from the top point at x
		// 0, y radiusY.
		paintPixel(g, leftValues, rightValues, xc, yc + radiusY);
		paintPixel(g, leftValues, rightValues, xc, yc - radiusY);
		paintPixel(g, leftValues, rightValues, xc + radiusX, yc);
		paintPixel(g, leftValues, rightValues, xc - radiusX, yc);

		while (x < y) {
			if (decision >= 0) {
				y--;
				ddFy += 2;
				decision += ddFy;
			}

			x++;
			ddFx += 2;
			decision += ddFx + 1;

			paintPixel(g, leftValues, rightValues, xc + x, yc + y);
			paintPixel(g, leftValues, rightValues, xc - x, yc + y);
			paintPixel(g, leftValues, rightValues, xc + x, yc - y);
			paintPixel(g, leftValues, rightValues, xc - x, yc - y);
			paintPixel(g, leftValues, rightValues, xc + y, yc + x);
			paintPixel(g, leftValues, rightValues, xc - y, yc + x);
			paintPixel(g, leftValues, rightValues, xc + y, yc - x);
			paintPixel(g, leftValues, rightValues, xc - y, yc - x);
		}
	}

	/**
	 * Paints one pixel and, when the tables are present, keeps for each row y the smallest x in
	 * leftValues and the largest in rightValues; a repeated pixel leaves the stored values
	 * unchanged.
	 */
	private void paintPixel(BGraphics g, Hashtable leftValues,
			Hashtable rightValues, int x, int y) {
		g.paintPixel(x, y);
		if (leftValues != null) {
			Integer key = new Integer(y);
			if (leftValues.get(key) == null
					|| x < ((Integer) leftValues.get(key)).intValue()) {
				leftValues.put(key, new Integer(x));
			}
			if (rightValues.get(key) == null
					|| x > ((Integer) rightValues.get(key)).intValue()) {
				rightValues.put(key, new Integer(x));
			}
		}
	}

	/**
	 * Draws the outline while collecting spans, then paints each row from its left x up to but not
	 * including its right x; rows are visited in the Hashtable's key order, which does not matter
	 * because each row is handled on its own.
	 */
	@Override
	public void fillSelf(BGraphics g, Point offset) {
		Hashtable leftValues = new Hashtable();
		Hashtable rightValues = new Hashtable();
		drawSelf(g, offset, leftValues, rightValues);
		int x;
		int y;
		Integer key;
		Enumeration keys = leftValues.keys();
		while (keys.hasMoreElements()) {
			key = (Integer) keys.nextElement();
			y = key.intValue();
			for (x = ((Integer) leftValues.get(key)).intValue(); x < ((Integer) rightValues
					.get(key)).intValue(); x++) {
				g.paintPixel(x, y);
			}
		}
	}
}
