package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BImage;

/**
 * Produces frames one call at a time until finished() reports true.
 */
public interface ImageEffect {

	/**
	 * @return whether this effect is finished
	 */
	boolean finished();
	
	/**
	 * @return the next effect image
	 */
	BImage processNextImage();
	
}
