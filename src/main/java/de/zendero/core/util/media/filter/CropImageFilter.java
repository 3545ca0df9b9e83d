/*
 * Copies a rectangular window out of the row-major pixel array and passes the smaller image to the
 * consumer. The bounds must lie inside the w by h source.
 */
package de.zendero.core.util.media.filter;

import de.zendero.core.util.media.geom.Rectangle;

public class CropImageFilter extends ImageFilter {

	private Rectangle filterBounds;

	public CropImageFilter() {
		this.filterBounds	= new Rectangle(0, 0);
	}

	public CropImageFilter(Rectangle filterBounds) {
		this.filterBounds	= filterBounds;
	}

	public void setFilterBounds(Rectangle filterBounds) {
		this.filterBounds	= filterBounds;
	}

	@Override
	public void setPixels(int w, int h, int[] pixels) {
		int cropped[]	= new int[this.filterBounds.getWidth() * this.filterBounds.getHeight()];
		int	index		= 0;
		int start;
		for (int i = 0; i < this.filterBounds.getHeight(); i++) {
			// This is the start of row i in the source; for bounds at x = 2, y = 3 on a width 10
			// image, it is (3+i)*10+2.
			start		= (this.filterBounds.getY() + i) * w + this.filterBounds.getX();
			for (int j = 0; j < this.filterBounds.getWidth(); j++) {
				cropped[index++]	= pixels[start + j];
			}
		}
		imageConsumer.setPixels(this.filterBounds.getWidth(), this.filterBounds.getHeight(), cropped);
	}

}
