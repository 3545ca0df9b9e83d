/*
 * Runs filterRGB on each pixel in row-major order, passing its coordinates, and forwards a new
 * array of the results to the consumer at the same size.
 */
package de.zendero.core.util.media.filter;

public abstract class RGBImageFilter extends ImageFilter {

	public abstract int filterRGB(int x, int y, int rgb);

	@Override
	public void setPixels(int w, int h, int[] pixels) {
		int[] data		= new int[pixels.length];
		int index		= 0;

		for (int cy = 0; cy < h; cy++) {
			for (int cx = 0; cx < w; cx++) {
				data[index]	= this.filterRGB(cx, cy, pixels[index]);
				index++;
			}
		}
		this.imageConsumer.setPixels(w, h, data);
	}

}
