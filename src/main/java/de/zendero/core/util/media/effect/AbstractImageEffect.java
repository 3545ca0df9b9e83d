/*
 * Base for image effects: keeps the source image given at construction, which subclasses read on
 * each call to produce their frames.
 */
package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BImage;

public abstract class AbstractImageEffect implements ImageEffect {

    protected final BImage image;

    public AbstractImageEffect(BImage img) {
        this.image = img;
    }

    @Override
    public abstract boolean finished();

    @Override
    public abstract BImage processNextImage();

}
