/*
 * An immutable integer point with value equality: equals needs the exact same class and both
 * coordinates equal, and hashCode mixes them as 31*x+y.
 */
package de.zendero.core.util.media.geom;

/**
 * An immutable point; Rectangle and Ellipse read the package-visible fields directly.
 */
public final class Point {
	public static final Point ORIGIN = new Point(0, 0);

	final int x;

	final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Point point = (Point) o;
		return x == point.x && y == point.y;
	}

	@Override
	public int hashCode() {
		// Distinct points can collide, e.g. (0,31) and (1,0) both hash to 31.
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x=" + x + ", y=" + y + "]";
	}
}
