package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.AlphaFilter;

public class FadeInEffect extends AbstractImageEffect {

	private double count = 0;
	
	public FadeInEffect(BImage img) {
		super(img);
	}

	@Override
	public BImage processNextImage() {
		return processNextImage(0.1);
	}

	/**
	 * @param alphaDifference float between 0 and 1 (and its negatives) that defines how many alpha is added 
	 * @return the image with calculated alpha
	 */
	public BImage processNextImage(double alphaDifference) {
		// The count accumulates across calls. With the default 0.1, ten additions in double give
		// just under 1, so the effect finishes on the eleventh call.
		this.count = this.count + alphaDifference;
		// Each frame filters the untouched source, so alpha changes never compound.
		return BMediaFactory.getInstance().createImage(image, new AlphaFilter(this.count));
	}

	@Override
	public boolean finished() {
		return count >= 1 || count <= -1;
	}
	
}
