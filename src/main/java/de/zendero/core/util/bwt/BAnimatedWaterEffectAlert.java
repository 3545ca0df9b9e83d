package de.zendero.core.util.bwt;

import de.zendero.core.util.concurrent.AtomicBoolean;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.BlurFilter;
import de.zendero.core.util.media.geom.Ellipse;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.TimerTask;

/**
 * Alert whose box is repainted every 500 ms on the shared TIMER. Each tick advances a step counter
 * through 0..steps-1. The paint draws one wave per reached step and a dot that turns blue on the
 * last step.
 */
public class BAnimatedWaterEffectAlert extends BAlert {

    // constants
    private static final int blink = 500;

    // members
    private Rectangle box;
    private Rectangle oldBounds = null;
    private final int steps;
    private int step;
    private final BImage leftImage;
    private final BImage wave;
    private final TimerTask timerTask;


    /**
     * Creates a animated alert with water effect
     *
     * @param type      one of the static types in BAlert defined (e.g. BAlert.TYPE_INFO,or  BAlert.TYPE_WARNING)
     * @param message   to show
     * @param leftImage to show at the left side of the box
     * @param steps for the waterlevel (>= 2)
     */
    public BAnimatedWaterEffectAlert(int type, String message, BImage leftImage, int steps) {
        super(type, message, leftImage);
        this.steps = steps;
        this.step = 0;
        this.leftImage = leftImage;
        // The wave is built once from leftImage and reused for every step.
        this.wave = this.getWaveImage(leftImage);
        final AtomicBoolean isPainting = new AtomicBoolean(false);

        // Generates the runnable for repainting only the box and not the entire screen
        final Runnable painter = new Runnable() {
            public void run() {
                // Wraps back to 0, so the animation loops. With steps 4 the sequence is 1, 2, 3,
                // 0, 1 and so on.
                step = (step + 1) % steps;
                repaint(box);
                // The flag is cleared only after the repaint. Ticks that arrive while a painter is
                // still queued are dropped, not stacked.
                isPainting.set(false);
            }
        };

        timerTask = new TimerTask() {

            // the task repaint a step of the wave
            public void run() {
                // Ticks are skipped until paint() has computed the box for the first time.
                if (image != null && box != null) {
                    // At most one painter is queued on the display thread at a time.
                    if (isPainting.compareAndSet(false, true)) {
                        Display.getDisplay().invokeLater(painter);
                    }
                }
            }
        };
        // The first tick comes after 500 ms, then one every 500 ms until removeFromContainer()
        // cancels the task.
        TIMER.schedule(timerTask, blink, blink);
    }

    /**
     * Generates the wave effect
     *
     * @param image the image at which the wave effects should be made
     * @return new image with the wave effect
     */
    private BImage getWaveImage(BImage image) {

        // creates a transparent image half as wide as the given image is high
        int widthWave = image.getHeight() / 2 - 3;
        // Example: a 40 pixel high image gives a wave 17 wide and 40 high. The width is positive
        // only for heights of 8 or more.
        BImage wave = BMediaFactory.getInstance().createImage(widthWave, image.getHeight(), BColor.NONE);
        BGraphics g = wave.getGraphics();
        g.setColor(new BColor(0, 0, 255));

        // draws three shifted arcs, each one clipped tighter than the one before
        int movement = 1;
        // The circle's diameter is height - 2, and it sits mostly left of the image, so only its
        // right arc is visible. With height 40 and movement 1 it spans x -24 to 14. Each later arc
        // is one pixel further left.
        g.draw(new Ellipse(image.getHeight() * -1 + widthWave - movement, 1, image.getHeight() - 2, image.getHeight() - 2));
        // This clip limits the following arc, not the one just drawn. Movement 1 clips from (4,4)
        // with height h-8; movement 2 clips from (6,6) with height h-12.
        g.setClip(new Rectangle(movement * 2 + 2, movement * 2 + 2,
                image.getHeight(), image.getHeight() - 2 * (movement * 2 + 2)));
        movement++;

        g.draw(new Ellipse(image.getHeight() * -1 + widthWave - movement, 1, image.getHeight() - 2, image.getHeight() - 2));
        g.setClip(new Rectangle(movement * 2 + 2, movement * 2 + 2,
                image.getHeight(), image.getHeight() - 2 * (movement * 2 + 2)));
        movement++;

        g.draw(new Ellipse(image.getHeight() * -1 + widthWave - movement, 1, image.getHeight() - 2, image.getHeight() - 2));

        // return a blurred version of the image
        return wave.getFilteredInstance(new BlurFilter(4));
    }

    /**
     * Stops the task from running
     */
    @Override
    public void removeFromContainer() {
        try {
            // The task is cancelled before removal so no further painters are queued. One painter
            // already handed to invokeLater can still run.
            timerTask.cancel();
        } catch (Exception e) {
            // nop
        }
        super.removeFromContainer();
    }

    /**
     * Method to calculate the entire box in which the icon,
     * the text and the animation were shown
     *
     * @return a Rectangle object with the position and the size of the box
     */
    @Override
    protected Rectangle getAlertBox() {
        alertBox = super.getAlertBox();
        if (image != null) {
            int preferredHeight = getPreferedSize().getHeight();
            int animationHeight = image.getHeight();
            int alertHeight = alertBox.getHeight();
            // The box should fit the text plus twice the animation height. It grows by the whole
            // shortfall, half upward and half downward. Example: box 100, text 60, image 40
            // gives a target of 140, so y moves up 20 and the height becomes 140.
            int bestHeight = preferredHeight + animationHeight * 2;
            if (alertHeight < bestHeight) {
                int addToHeight = (bestHeight - alertHeight) / 2;
                alertBox = new Rectangle(
                        alertBox.getX(),
                        alertBox.getY() - addToHeight,
                        alertBox.getWidth(),
                        bestHeight);
            }
        }
        return alertBox;
    }

    /**
     * Method which is called when the graphics object should be overwritten by the drawing method.
     *
     * @param g The graphics object which is needed to draw something into the component.
     */
    public void paint(BGraphics g) {

        // the calculation of the animations box is done only if the bounds were change
        if (oldBounds == null || !oldBounds.equals(bounds)) {
            // The stored reference is compared with equals(), so a new bounds object with the same
            // values does not trigger a recalculation.
            box = this.getAlertBox();
            oldBounds = bounds;
        }

        // nothing is painted without an image, a box and a wave
        if (image != null && box != null && wave != null) {
            // calculates some values, these will be the same for every step
            int xSpacing = (int) (box.getWidth() * 0.06);
            // Centres the row of images, spacings, left image and dot in the box. Example: box
            // 400, image 40, leftImage 40, steps 4 gives spacing 24 and dot 20. That is (400 - 80
            // - 72 - 40 - 20) / 2 = 94.
            int xPosition = (box.getWidth() - (image.getWidth()) * (steps - 2) - (steps - 1) * xSpacing - leftImage.getWidth() - (int) (box.getWidth() * 0.05)) / 2;


            g.setColor(shadeColor);
            // The shade covers the whole bounds first, and the box is then painted over it.
            g.fill(bounds);
            g.setColor(background);
            g.fill(box);
            // Black lines one pixel above and below the box are drawn only when the shade is not
            // fully transparent.
            if (shadeColor.getAlpha() != 0) {
                g.setColor(BColor.BLACK);
                g.fill(new Rectangle(box.getX(), box.getY() - 1, box.getWidth(), 1));
                g.fill(new Rectangle(box.getX(), box.getY() + box.getHeight(), box.getWidth(), 1));
            }

            // one third of the space around the image should be vertical space between textbox
            int space = (box.getHeight() - getPreferedSize().getHeight() - image.getHeight()) / 3;
            // A box too short for text and image gives a negative space. Only the text is painted
            // then.
            if (space >= 0) {
                int textY = space * 2 + image.getHeight();

                // the y position of the box
                int yPosition = box.getY() + space;
                // Paints the image only if the xPosition is greater than zero
                if (xPosition > 0) {
                    g.drawImage(image, xPosition, yPosition);

                    // each step draw the mark with offset
                    for (int i = 1; i < steps - 1; i++) {
                        // Waves 1..min(step, steps-2) are drawn, so step 0 shows no wave.
                        if (i <= step) {
                            // draws the step image
                            int x = (i + 1) * xSpacing + xPosition + i * wave.getWidth();
                            g.drawImage(wave, x, (image.getHeight() - wave.getHeight()) / 2 + yPosition);
                        } else {
                            // no more steps to drawen
                            break;
                        }
                    }

                    // if the step equals the steps minus 1 then the dot should be blue
                    if (step == (steps - 1)) {
                        g.setColor(new BColor(0, 0, 255));
                    } else {
                        g.setColor(new BColor(102, 102, 102));
                    }
                    // Draws the dot on the falling water
                    int pointSize = (int) (box.getWidth() * 0.05);
                    // The dot sits in slot steps-1, using the same x formula as the waves.
                    g.fill(new Ellipse(steps * xSpacing + xPosition + (steps - 1) * wave.getWidth(), (image.getHeight() - pointSize) / 2 + yPosition, pointSize, pointSize));

                }
                // paints the text for the alert
                paintText(g, textY);
            } else {
                paintText(g);
            }
        }
    }
}
