/*
 * Rotates an image raster by a fixed angle into a larger raster that holds the whole rotated
 * image. The constructors store the sine and cosine of the negated angle, and transformForward and
 * transformBackward use them so that each undoes the other. setPixels sizes its output with
 * getBoundingBox, which is built on transformForward. It then walks each output row, maps it back
 * into the source with transformBackward, and hands the finished raster to imageConsumer.
 */
package de.zendero.core.util.media.filter;

import de.zendero.core.util.media.geom.Rectangle;

public class RotateFilter extends ImageFilter {
	private double sin, cos;

	public RotateFilter(int angle) {
		this((angle * Math.PI) / 180.0);
	}

	public RotateFilter(double angle) {
		sin = Math.sin(-angle);
		cos = Math.cos(-angle);
	}

	public void transformForward(double x, double y, double[] returnValues) {
		returnValues[0] = cos * x + sin * y;
		returnValues[1] = cos * y - sin * x;
	}

	public void transformBackward(double x, double y, double[] returnValues) {
		returnValues[0] = cos * x - sin * y;
		returnValues[1] = cos * y + sin * x;
	}

	public Rectangle getBoundingBox(Rectangle rect) {
		double minx, miny, maxx, maxy;
		minx = miny = Double.POSITIVE_INFINITY;
		maxx = maxy = Double.NEGATIVE_INFINITY;
		double[] coord = new double[2];
		for (int y = 0; y <= 1; y++) {
			for (int x = 0; x <= 1; x++) {
				transformForward(rect.getX() + rect.getWidth() * x, rect
						.getY() + rect.getHeight() * y, coord);
				minx = Math.min(minx, coord[0]);
				miny = Math.min(miny, coord[1]);
				maxx = Math.max(maxx, coord[0]);
				maxy = Math.max(maxy, coord[1]);
			}
		}

		// Flooring the minimum, ceiling the maximum and adding 1 makes the box one pixel wider and
		// taller than the exact span: at angle 0 a box of 0,0,4,2 gives x 0, y 0, width 5, height
		// 3.
		int x = (int) Math.floor(minx);
		int y = (int) Math.floor(miny);
		int width = (int) Math.ceil(maxx) - x + 1;
		int height = (int) Math.ceil(maxy) - y + 1;
		return new Rectangle(x, y, width, height);
	}

	@Override
	public void setPixels(int w, int h, int[] raster) {
		Rectangle rotatedBounds = getBoundingBox(new Rectangle(0, 0, w, h));
		int xoffset = -rotatedBounds.getX();
		int yoffset = -rotatedBounds.getY();

		// Now transform.
		int dstW = rotatedBounds.getWidth(), dstH = rotatedBounds.getHeight();
		double[] coord = new double[2];
		int[] pixels = new int[dstW * dstH];
		for (int dy = 0; dy < dstH; dy++) {
			// Only the two end points of the row are mapped back into the source; pixels between
			// them are reached by adding xinc and yinc, the per-pixel step along that source line.
			transformBackward(0 - xoffset, dy - yoffset, coord);
			double x1 = coord[0];
			double y1 = coord[1];
			transformBackward(dstW - xoffset, dy - yoffset, coord);
			double x2 = coord[0];
			double y2 = coord[1];

			double xinc = (x2 - x1) / dstW;
			double yinc = (y2 - y1) / dstW;

			for (int dx = 0; dx < dstW; dx++) {
				// Picks the nearest source pixel by adding 0.5 and truncating; a point falling
				// outside the w by h source becomes zero.
				int sx = (int) (0.5 + x1), sy = (int) (0.5 + y1);
				if ((sx < 0) || (sy < 0) || (sx >= w) || (sy >= h)) {
					pixels[dy * dstW + dx] = 0x00000000;
				} else {
					pixels[dy * dstW + dx] = raster[sy * w + sx];
				}
				x1 += xinc;
				y1 += yinc;
			}
		}

		imageConsumer.setPixels(dstW, dstH, pixels);
	}
}
