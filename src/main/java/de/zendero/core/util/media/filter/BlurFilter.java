/*
 * Blurs the image by averaging each pixel's colour channels with its four neighbours, repeating
 * this for the configured number of passes, then passes the result to the consumer. Each pass
 * reads from a snapshot of the previous pass, so updates made within a pass do not affect each
 * other. Alpha is taken from the centre pixel only.
 */
package de.zendero.core.util.media.filter;

public class BlurFilter extends ImageFilter {

	private int	iterations;

	/**
	 * @param iterations how often the image is blurred by migrating the pixels a bit
	 */
	public BlurFilter(int iterations) {
		this.iterations = iterations;
	}

	@Override
	public void setPixels(int w, int h, int[] pixels) {
		int[] newPixels	= new int[pixels.length];
		int[] oldPixels	= new int[pixels.length];
		System.arraycopy(pixels, 0, newPixels, 0, pixels.length);

		// With zero or negative iterations, the consumer receives an unchanged copy.
		int remaining = iterations;
		while (remaining > 0) {
			remaining--;
			System.arraycopy(newPixels, 0, oldPixels, 0, pixels.length);
			for(int i = 0; i < h; i++){
				for(int j = 0; j < w; j++){
					int k = i * w + j;

					int left, right, up, down, red, green, blue, alpha;
					// At an edge, the missing neighbour is replaced by the opposite one, so a
					// pixel in the left column counts its right neighbour twice.
					if (j == 0) {
						left	= oldPixels[k + 1];
					} else {
						left	= oldPixels[k - 1];
					}
					if (j == w - 1) {
						right	= oldPixels[k - 1];
					} else {
						right	= oldPixels[k + 1];
					}
					if (i == 0) {
						up	= oldPixels[k + w];
					} else {
						up	= oldPixels[k - w];
					}
					if (i == h - 1) {
						down = oldPixels[k - w];
					} else {
						down = oldPixels[k + w];
					}
					alpha	= oldPixels[k] & (255 << 24);
					red		= ((0x00ff0000 & oldPixels[k]) >>> 16);
					red		+= ((0x00ff0000 & up) >>> 16);
					red		+= ((0x00ff0000 & down) >>> 16);
					red		+= ((0x00ff0000 & left) >>> 16);
					red		+= ((0x00ff0000 & right) >>> 16);
					// Five values of 0 to 255 sum to at most 1275, so dividing by 5 brings the
					// result back into 0 to 255; for example, 255+255+0+0+0 gives 102.
					red		= ((red / 5) & 255) << 16;
					green	= ((0x0000ff00 & oldPixels[k]) >>> 8);
					green	+= ((0x0000ff00 & up) >>> 8);
					green	+= ((0x0000ff00 & down) >>> 8);
					green	+= ((0x0000ff00 & left) >>> 8);
					green	+= ((0x0000ff00 & right) >>> 8);
					green	= ((green / 5) & 255) << 8;
					blue	= (0x000000ff & oldPixels[k]);
					blue	+= (0x000000ff & up);
					blue	+= (0x000000ff & down);
					blue	+= (0x000000ff & left);
					blue	+= (0x000000ff & right);
					blue	= ((blue / 5) & 255);
					newPixels[k] = alpha | red | green | blue;
				}
			}
		}
		imageConsumer.setPixels(w, h, newPixels);
	}

}
