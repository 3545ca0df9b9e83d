/*
 * Forms one stage of a pixel chain: subclasses receive pixels through setPixels and forward their
 * result to the consumer, which must be set first.
 */
package de.zendero.core.util.media.filter;

import de.zendero.core.util.media.ImageConsumer;

public abstract class ImageFilter implements ImageConsumer {

	protected ImageConsumer imageConsumer;

	public void setImageConsumer(ImageConsumer imageConsumer) {
		this.imageConsumer = imageConsumer;
	}

	@Override
	public abstract void setPixels(int w, int h, int[] pixels);

}
