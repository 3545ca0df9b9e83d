package de.zendero.core.util.media.geom;

import de.zendero.core.util.media.BGraphics;

/**
 * A closed polygon given by its corner coordinates. The bounds span from the smallest to the
 * largest coordinate, so corners at x 0 and 50 give a width of 50.
 */
public class Polygon implements Figure {
	private final int[] xpoints;

	private final int[] ypoints;

	/**
	 * @param xpoints x coordinates of the corners
	 * @param ypoints y coordinates of the corners, as many as xpoints
	 */
	public Polygon(int[] xpoints, int[] ypoints) {
		this.xpoints = xpoints;
		this.ypoints = ypoints;
	}

	/**
	 * Multiplies every coordinate by the factor, rounding to whole pixels.
	 */
	public void scale(double factor) {
		for (int i = 0; i < xpoints.length; i++) {
			xpoints[i] = (int) Math.round(xpoints[i] * factor);
			ypoints[i] = (int) Math.round(ypoints[i] * factor);
		}
	}

	@Override
	public Rectangle getBounds() {
		if (xpoints.length == 0) {
			return new Rectangle(0, 0);
		}
		int minX = xpoints[0], maxX = xpoints[0], minY = ypoints[0], maxY = ypoints[0];
		for (int i = 1; i < xpoints.length; i++) {
			minX = Math.min(minX, xpoints[i]);
			maxX = Math.max(maxX, xpoints[i]);
			minY = Math.min(minY, ypoints[i]);
			maxY = Math.max(maxY, ypoints[i]);
		}
		return new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Even-odd rule: a point is inside when a ray to the right crosses the outline an odd number
	 * of times.
	 */
	public boolean contains(double x, double y) {
		boolean inside = false;
		for (int i = 0, j = xpoints.length - 1; i < xpoints.length; j = i++) {
			if ((ypoints[i] > y) != (ypoints[j] > y)) {
				double cross = xpoints[i] + (y - ypoints[i]) * (xpoints[j] - xpoints[i])
						/ (double) (ypoints[j] - ypoints[i]);
				if (x < cross) {
					inside = !inside;
				}
			}
		}
		return inside;
	}

	@Override
	public boolean contains(Point p) {
		return contains(p.x, p.y);
	}

	@Override
	public boolean intersects(Rectangle r) {
		return getBounds().intersects(r);
	}

	@Override
	public void drawSelf(BGraphics g, Point off) {
		for (int i = 0, j = xpoints.length - 1; i < xpoints.length; j = i++) {
			g.drawLine(xpoints[j] + off.x, ypoints[j] + off.y, xpoints[i] + off.x, ypoints[i] + off.y);
		}
	}

	@Override
	public void fillSelf(BGraphics g, Point off) {
		Rectangle b = getBounds();
		// Pixel centres are tested, so shared edges of neighbouring polygons are not filled twice.
		for (int y = b.getY(); y <= b.getY() + b.getHeight(); y++) {
			for (int x = b.getX(); x <= b.getX() + b.getWidth(); x++) {
				if (contains(x + 0.5, y + 0.5)) {
					g.paintPixel(x + off.x, y + off.y);
				}
			}
		}
	}
}
