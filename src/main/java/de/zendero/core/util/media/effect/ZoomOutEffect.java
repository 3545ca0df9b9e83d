/*
 * Draws the source image scaled down around its centre into a buffer the size of the source,
 * lowering the scale factor by a fixed step on each call. Each call resets every buffer pixel to
 * BColor.NONE before drawing the smaller copy. The effect finishes once the scaled width or height
 * drops below one pixel.
 */
package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ScaleFilter;

public class ZoomOutEffect extends AbstractImageEffect {

	private boolean finished		= false;
	private double factorDecrementer= 0d;
	private double factor			= 1;
	private final BImage buffer;

	public ZoomOutEffect(BImage img) {
		super(img);
		// The step is 2/(width+height). For 100x100 that is 0.01, so the scaled width falls below
		// 1 after about 100 calls.
		this.factorDecrementer = (((this.factor * 2) / (image.getWidth() + image.getHeight())));
		this.buffer = BMediaFactory.getInstance().createImage(image.getWidth(), image.getHeight());
	}

	@Override
	public BImage processNextImage() {
		if (!finished) {
			BGraphics graphics	= buffer.getGraphics();

			this.factor -= this.factorDecrementer;

			double width	= this.buffer.getWidth() * this.factor;
			double height	= this.buffer.getHeight() * this.factor;
			double x		= (this.image.getWidth()	- width) / 2d;
			double y		= (this.image.getHeight()	- height) / 2d;

			BImage tmp		= this.image.getFilteredInstance(new ScaleFilter((int) width, (int) height));
			// Clearing is needed because the shrinking copy no longer covers the pixels drawn by
			// the previous frame.
			clearBuffer();
			graphics.drawImage(tmp, (int) x, (int) y);

			if (width < 1 || height < 1) {
			    this.finished    = true;
            }
		}
		return this.buffer;
	}

	@Override
	public boolean finished() {
		return this.finished;
	}

	/**
	 * Resets every pixel of the buffer.
	 */
	private void clearBuffer() {
		for (int y = 0; y < buffer.getHeight(); y++) {
			for (int x = 0; x < buffer.getWidth(); x++) {
				buffer.getPixels()[(buffer.getWidth() * y) + x] = BColor.NONE.getARGB();
			}
		}
	}

}
