/*
 * Reveals the source image onto a fresh buffer in random order, fifty pixels per call, and returns
 * the same buffer each time. A working pixel array marks each copied pixel with -1. When a random
 * pick lands on a marked pixel, the code scans forward to the next unmarked one.
 */
package de.zendero.core.util.media.effect;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;

import java.util.Random;

public class RandomPixelAddEffect extends AbstractImageEffect {

    private boolean finished = false;
    private Random random = new Random();

    private final int width;
    private final int height;
    private final BImage buffer;

    private final int[] pixels;


    public RandomPixelAddEffect(BImage img) {
        super(img);
        this.width      = image.getWidth();
        this.height     = image.getHeight();
        this.buffer     = BMediaFactory.getInstance().createImage(width, height);
        // Working array: an entry set to -1 counts as already copied.
        this.pixels     = BMediaFactory.getInstance().createImage(img).getPixels();
    }

    @Override
    public BImage processNextImage() {
        BGraphics graphics  = buffer.getGraphics();

        for (int i = 0; i < 50; i++) {
            int x = (int) (random.nextDouble() * width);
            int y = (int) (random.nextDouble() * height);
            // The index is row-major, so x = 3, y = 2 on a width 10 image gives index 23, which is
            // drawn back at 23 % 10 and 23 / 10.
            int index = (width * y) + x;

            boolean tmp = false;
            // The scan wraps from the end to index 0. A second wrap means every entry is -1, so
            // the effect sets finished and returns the buffer partway through the batch.
            while (pixels[index] == -1) { // max cycles of 2
                index++;
                if (index >= pixels.length) {
                    index = 0;
                    if (tmp) {
                        finished = true;
                        return buffer;
                    }
                    tmp = true;
                }
            }
            graphics.setColor(new BColor(pixels[index]));
            graphics.setPixel(index % width, index / width);
            pixels[index]= -1;
        }
        return buffer;
    }

    @Override
    public boolean finished() {
        return finished;
    }

}
