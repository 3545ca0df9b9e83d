/*
 * Flips the row-major pixel array left to right or top to bottom into a new array and passes it on
 * at the same size.
 */
package de.zendero.core.util.media.filter;

public class MirrorFilter extends ImageFilter {

	private final boolean mirrorX;

	/**
	 * @param horizontal whether the image is mirrored horizontally (true) or vertically (false)
	 */
	public MirrorFilter(boolean horizontal) {
		this.mirrorX	= horizontal;
	}

	@Override
	public void setPixels(int width, int height, int[] pixels) {
		int[] data	= new int[pixels.length];
		int srcOffset, dstOffset, offset, x, y;
		if (this.mirrorX) {
			for (y = 0; y < height; y++) {
				offset = y * width;
				for (x = 0; x < width; x++) {
					// Column x moves to width-1-x, so in a width 4 row column 0 lands at 3.
					data[offset + width - 1 - x] = pixels[offset + x];
				}
			}
		} else {
			for (y = 0; y < height; y++) {
				srcOffset = y * width;
				dstOffset = (height - 1 - y) * width;
				// A vertical flip keeps each row intact, so each row is moved with one copy.
				System.arraycopy(pixels, srcOffset, data, dstOffset, width);
			}
		}
		this.imageConsumer.setPixels(width, height, data);
	}

}
