package de.zendero.core.util.media.filter;

/**
 * Scales an image to a fixed size, taking for each target pixel the nearest source pixel.
 */
public class ScaleFilter extends ImageFilter {

	private final int width;
	private final int height;

	public ScaleFilter(int width, int height) {
		this.width	= width;
		this.height	= height;
	}

	@Override
	public void setPixels(int w, int h, int[] pixels) {
		int[] data	= new int[this.width * this.height];
		for (int y = 0; y < this.height; y++) {
			int srcOffset	= (y * h / this.height) * w;
			int dstOffset	= y * this.width;
			for (int x = 0; x < this.width; x++) {
				data[dstOffset + x]	= pixels[srcOffset + x * w / this.width];
			}
		}
		this.imageConsumer.setPixels(this.width, this.height, data);
	}

}
