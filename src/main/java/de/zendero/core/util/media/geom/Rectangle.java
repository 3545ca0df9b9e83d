/*
 * Represents an integer rectangle with a Point location and a Dimension size, used both as a
 * drawable figure and for containment, intersection, union and translation. Containment and
 * intersection treat the far edges as exclusive and allow for int wrap-around when width or height
 * is added, while intersection widens to long instead. The shown methods never change the
 * instance; translate, intersection and union return new rectangles.
 */
package de.zendero.core.util.media.geom;

import de.zendero.core.util.media.BGraphics;

public final class Rectangle implements Figure {
	public static final Rectangle STANDARD = new Rectangle(Point.ORIGIN,
			Dimension.STANDARD);

	/**
	 * Package-visible, so other classes in this package, such as Ellipse, read size and location
	 * directly.
	 */
	Dimension size;

	Point location;

	public Rectangle(int width, int height) {
		size = new Dimension(width, height);
		location = Point.ORIGIN;
	}

	public Rectangle(int x, int y, int width, int height) {
		this(new Point(x, y), new Dimension(width, height));
	}

	public Rectangle(Point p, Dimension d) {
		this.location = p;
		this.size = d;
	}

	public final int getX() {
		return location.x;
	}

	public final int getY() {
		return location.y;
	}

	public final int getWidth() {
		return size.width;
	}

	public final int getHeight() {
		return size.height;
	}

	@Override
	public final Rectangle getBounds() {
		return this;
	}

	public Rectangle translate(int tx, int ty) {
		return new Rectangle(new Point(location.getX() + tx, location.getY()
				+ ty), size);
	}

	@Override
	public void drawSelf(BGraphics g, Point off) {
		// Corners are inclusive, so a 3 by 2 rectangle at 0,0 outlines x 0 to 2 and y 0 to 1. A
		// zero size draws one point at the corner, and a negative size draws nothing.
		int x1, y1, x2, y2;
		if (size.width >= 0 && size.height >= 0) {
			x1 = location.x + off.x;
			y1 = location.y + off.y;
			x2 = size.width + x1 - 1;
			y2 = size.height + y1 - 1;

			if (size.height == 0 || size.width == 0) {
				g.drawLine(x1, y1, x1, y1);
			} else {
				g.drawLine(x1, y1, x2, y1);
				g.drawLine(x2, y1, x2, y2);
				g.drawLine(x2, y2, x1, y2);
				g.drawLine(x1, y2, x1, y1);
			}
		}
	}

	@Override
	public void fillSelf(BGraphics g, Point off) {
		int x = location.x + off.x;
		int y = location.y + off.y;
		int i, j;
		int height = size.height + y, width = size.width + x;

		// A colour with alpha 255 is written with setPixel, and any other alpha goes through
		// paintPixel; a non-positive size leaves the loops empty.
		if (g.getColor().getAlpha() == 255) {
			for (i = y; i < height; i++) {
				for (j = x; j < width; j++) {
					g.setPixel(j, i);
				}
			}
		} else {
			for (i = y; i < height; i++) {
				for (j = x; j < width; j++) {
					g.paintPixel(j, i);
				}
			}
		}
	}

	public final Point getLocation() {
		return location;
	}

	public final Dimension getSize() {
		return size;
	}

	@Override
	public final boolean contains(Point p) {
		return contains(p.x, p.y);
	}

	/**
	 * The test (w | h) >= 0 holds only when both values are non-negative. The right and bottom
	 * edges are excluded: for 0,0,10,10, X 9 is inside and X 10 is not. The w < x test accepts an
	 * x + width that wrapped past Integer.MAX_VALUE.
	 */
	public final boolean contains(int X, int Y) {
		boolean result = false;
		int w = this.size.width;
		int h = this.size.height;
		if ((w | h) >= 0) {
			int x = this.location.x;
			int y = this.location.y;
			if (X >= x && Y >= y) {
				w += x;
				h += y;
				if ((w < x || w > X) && (h < y || h > Y)) {
					result = true;
				}
			}
		}
		return result;
	}

	public final boolean contains(Rectangle r) {
		return contains(r.location.x, r.location.y, r.size.width, r.size.height);
	}

	/**
	 * A right edge not past X means W is zero or X + W wrapped. In that case the test passes only
	 * if this rectangle's right edge also wrapped and lies at or beyond it, so a zero-width
	 * rectangle is not contained by one whose edge did not wrap. The vertical direction follows
	 * the same rule.
	 */
	public final boolean contains(int X, int Y, int W, int H) {
		boolean result = false;
		int w = this.size.width;
		int h = this.size.height;
		if ((w | h | W | H) >= 0) {
			int x = this.location.x;
			int y = this.location.y;
			if (X >= x && Y >= y) {
				w += x;
				int right = W + X;
				if (right <= X) {
					if (w >= x || right > w) {
						return false;
					}
				} else {
					if (w >= x && right > w) {
						return false;
					}
				}
				h += y;
				int bottom = H + Y;
				if (bottom <= Y) {
					if (h >= y || bottom > h) {
						return false;
					}
				} else {
					if (h >= y && bottom > h) {
						return false;
					}
				}
				result = true;
			}
		}
		return result;
	}

	@Override
	public final boolean intersects(Rectangle r) {
		return intersects(r.location.x, r.location.y, r.size.width,
				r.size.height);
	}

	/**
	 * All four sizes must be positive, and shared edges do not count: 0,0,10,10 and 10,0,5,5 give
	 * false because 10 > 10 fails. Each edge < origin test allows a wrapped edge.
	 */
	public final boolean intersects(int rx, int ry, int rw, int rh) {
		boolean result = false;
		int tw = this.size.width;
		int th = this.size.height;
		if (rw > 0 && rh > 0 && tw > 0 && th > 0) {
			int tx = this.location.x;
			int ty = this.location.y;
			int rightEdge = rw + rx;
			int bottomEdge = rh + ry;
			tw += tx;
			th += ty;
			if ((rightEdge < rx || rightEdge > tx)
					&& (bottomEdge < ry || bottomEdge > ty)
					&& (tw < tx || tw > rx) && (th < ty || th > ry)) {
				result = true;
			}
		}
		return result;
	}

	public final Rectangle intersection(Rectangle r) {
		int tx1 = this.location.x;
		int ty1 = this.location.y;
		int rx1 = r.location.x;
		int ry1 = r.location.y;
		// The far edges are held in long so that adding width or height cannot overflow. For
		// 0,0,10,10 and 5,5,10,10 the result is 5,5,5,5. For 0,0,2,2 and 5,5,1,1 the width comes
		// out as -3, so an empty 5,5,0,0 rectangle is returned.
		long tx2 = tx1;
		tx2 += this.size.width;
		long ty2 = ty1;
		ty2 += this.size.height;
		long rx2 = rx1;
		rx2 += r.size.width;
		long ry2 = ry1;
		ry2 += r.size.height;
		if (tx1 < rx1) {
			tx1 = rx1;
		}
		if (ty1 < ry1) {
			ty1 = ry1;
		}
		if (tx2 > rx2) {
			tx2 = rx2;
		}
		if (ty2 > ry2) {
			ty2 = ry2;
		}
		tx2 -= tx1;
		ty2 -= ty1;
		// tx2,ty2 will never overflow (they will never be
		// larger than the smallest of the two source w,h)
		// they might underflow, though...
		if (tx2 < Integer.MIN_VALUE) {
			tx2 = Integer.MIN_VALUE;
		}
		if (ty2 < Integer.MIN_VALUE) {
			ty2 = Integer.MIN_VALUE;
		}
		return ((tx2 < 0) || (ty2 < 0)) ? new Rectangle(tx1, ty1, 0, 0)
				: new Rectangle(tx1, ty1, (int) tx2, (int) ty2);
	}

	/**
	 * Spans the smallest near edges and the largest far edges in int arithmetic, with no special
	 * case for empty rectangles: 0,0,2,2 and 5,5,1,1 give 0,0,6,6.
	 */
	public final Rectangle union(Rectangle r) {
		int x1 = Math.min(this.location.x, r.location.x);
		int x2 = Math.max(this.location.x + this.size.width, r.location.x
				+ r.size.width);
		int y1 = Math.min(this.location.y, r.location.y);
		int y2 = Math.max(this.location.y + this.size.height, r.location.y
				+ r.size.height);
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (this == o) {
	        return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	        return false;
	    }

	    Rectangle rectangle = (Rectangle) o;

	    if (location != null ? !location.equals(rectangle.location)
	    		: rectangle.location != null) {
	        return false;
	    }
	    if (size != null ? !size.equals(rectangle.size) : rectangle.size != null) {
	        return false;
	    }
		return result;
	}

	/**
	 * Combines the same two fields that equals compares, so equal rectangles get equal hash codes.
	 */
	@Override
	public int hashCode() {
		int result;
	    result = (location != null ? location.hashCode() : 0);
	    result = 31 * result + (size != null ? size.hashCode() : 0);
	    return result;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + this.location.x + ", y="
				+ this.location.y + ", width=" + this.size.width + ", height="
				+ this.size.height + "]";
	}
}
