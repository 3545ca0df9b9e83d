/*
 * Copies the source image into a separate buffer one pixel at a time along diagonal runs, twenty
 * pixels per call, and returns that same buffer on every call. When a run passes the bottom or
 * right edge, that coordinate jumps to a random row or column, so new runs start at random places.
 * The effect never reports finished, so callers stop it themselves.
 */
package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;

import java.util.Random;

public class CornerFillEffect extends AbstractImageEffect {

    private int x;
    private int y;
    private Random random = new Random();

    private final int width;
    private final int height;
    private final BImage buffer;

    public CornerFillEffect(BImage img) {
        super(img);
        this.width  = image.getWidth();
        this.height = image.getHeight();
        this.buffer = BMediaFactory.getInstance().createImage(width, height);
    }

    @Override
    public BImage processNextImage() {
        BGraphics graphics = buffer.getGraphics();
        for (int i = 0; i < 20; i++) {
            graphics.setColor(image.getPixel(x, y));
            graphics.setPixel(x, y);
            y++;
            x++;
            // Only the coordinate that overflowed is re-rolled; with height 100, a y of 100
            // becomes a random value from 0 to 99 while x keeps advancing.
            if (y >= this.height) {
                y = (int) (random.nextDouble() * this.height);
            }
            if (x >= this.width) {
                x = (int) (random.nextDouble() * this.width);
            }
        }
        return buffer;
    }

    @Override
    public boolean finished() {
        return false;
    }

}
