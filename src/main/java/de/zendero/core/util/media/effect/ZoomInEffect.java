/*
 * Draws the source image scaled up around its centre into a buffer the size of the source, raising
 * the scale factor by a fixed step on each call. Each call clears the buffer to BColor.NONE before
 * drawing. Once the factor passes 4, later calls return the last frame unchanged.
 */
package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ScaleFilter;
import de.zendero.core.util.media.geom.Rectangle;

public class ZoomInEffect extends AbstractImageEffect {

	private boolean finished		= false;
	private double factorIncrementer= 0d;
	private double factor			= 1;
	private final BImage buffer;
	
	public ZoomInEffect(BImage img) {
		super(img);
		// The step is 4/(width+height). For a 100x100 image that is 0.02, so the factor climbs
		// from 1 past 4 in about 150 calls.
		this.factorIncrementer = (((this.factor * 4) / (image.getWidth() + image.getHeight())));
		this.buffer = BMediaFactory.getInstance().createImage(image.getWidth(), image.getHeight());
	}

	@Override
	public BImage processNextImage() {
		if (!finished) {
			BGraphics graphics	= buffer.getGraphics();

			this.factor += this.factorIncrementer;

			double width	= this.buffer.getWidth() * this.factor;
			double height	= this.buffer.getHeight() * this.factor;
			// The offsets centre the scaled copy and are negative while it is larger than the
			// buffer.
			double x		= (this.image.getWidth()	- width) / 2d;
			double y		= (this.image.getHeight()	- height) / 2d;

			BImage tmp		= this.image.getFilteredInstance(new ScaleFilter((int) width, (int) height));
			graphics.setColor(BColor.NONE);
			graphics.fill(new Rectangle(0, 0, buffer.getWidth(), buffer.getHeight()));
			graphics.drawImage(tmp, (int) x, (int) y);
			
			if (this.factor > 4) {
			    this.finished    = true;
            }
		}
		return this.buffer;
	}

	@Override
	public boolean finished() {
		return this.finished;
	}

}
