/*
 * Segmented progress bar with steps segments: segments before the current step are filled and the
 * current one blinks. start schedules a TimerTask on TIMER every blink milliseconds; each tick, if
 * the bar is in the display's root container and no repaint is pending, it queues painter through
 * invokeLater. painter repaints only blinkingRectangle while the step is unchanged, otherwise the
 * whole bar, then clears isPainting. paint flips grayed on every call so successive repaints
 * alternate colours; incrementStep advances step and forces the next frame grey, and stop cancels
 * the task.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.concurrent.AtomicBoolean;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.TimerTask;

public class BRoundedProcessBar extends BRoundedComponent implements Configurable {
    private Rectangle blinkingRectangle;
    private TimerTask timerTask;

    /**
     * A stepWidthInclMargin of -1 means "not yet computed"; it is set once on the first paint, so
     * later size changes do not alter it.
     */
    private int step = 0, oldstep = 0, stepWidthInclMargin = -1;
    private boolean grayed = false;
    private int blink = 400;

    /**
     * Keeps at most one painter queued: the timer thread sets it with compareAndSet and painter
     * clears it on the display thread.
     */
    private AtomicBoolean isPainting = new AtomicBoolean(false);

    private final int steps;

    public BRoundedProcessBar(int steps) {
        this.steps = steps;
    }

    public void start() {
        // A disabled bar never schedules a blink task.
        if (disabled) {
            return;
        }

        Runnable painter = new Runnable() {
            public void run() {
                // Equal steps mean only the blink changed, so a small repaint suffices; after a
                // step change, a full repaint draws the newly filled segments, then oldstep is
                // synced.
                if (blinkingRectangle != null && oldstep == step)
                    repaint(blinkingRectangle);
                else {
                    repaint();
                    oldstep = step;
                }
                isPainting.set(false);
            }
        };

        timerTask = new TimerTask() {
            public void run() {
                if (getRootContainer() == Display.getDisplay().getRootContainer() &&
                        isPainting.compareAndSet(false, true))
                    Display.getDisplay().invokeLater(painter);
            }
        };
        TIMER.schedule(timerTask, 0, blink);
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    protected void paint(BGraphics g, BImage ellipse, BColor foreground, BColor gray, boolean normal) {
        if (stepWidthInclMargin == -1) {
            // Width 200, margin 2 and 8 steps give (200 - 8) / 8 = 24 px per segment.
            stepWidthInclMargin = (getSize().getWidth() - (margin * 4)) / steps;
        }

        g.drawImage(ellipse == null ? createImage(normal) : ellipse, 0, 0);
        Rectangle r;
        // Centres the row by splitting the integer-division remainder: 200 - 8 * 24 = 8, so x
        // starts at 4.
        int x = (getSize().getWidth() - (steps * stepWidthInclMargin)) / 2;
        // Fills step - 1 segments; the segment for the current step is the blinking one. With step
        // 0 or 1 nothing is filled and the first slot blinks.
        for (int i = 0; i < (step - 1); i++) {
            r = new Rectangle(x, (margin * 4), stepWidthInclMargin - (margin * 2), getSize().getHeight() - (margin * 8));
            g.setColor(foreground);
            g.fill(r);
            x += stepWidthInclMargin;
        }
        blinkingRectangle = new Rectangle(x, (margin * 4), stepWidthInclMargin - (margin * 2), getSize().getHeight() - (margin * 8));
        // The clip is set to the blinking segment and left in place on g.
        g.setClip(blinkingRectangle);
        if (grayed) {
            g.setColor(gray);
            g.fill(blinkingRectangle);
            grayed = false;
        } else {
            g.setColor(foreground);
            g.fill(blinkingRectangle);
            grayed = true;
        }
    }

    protected void paintNormal(BGraphics g) {
        paint(g, ellipseNormal, foreground, new BColor(96, 136, 197), true);
    }

    protected void paintDisabled(BGraphics g) {
        paint(g, ellipseDisabled, foregroundDisabled, new BColor(129, 160, 209), false);
    }

    public void incrementStep() {
        incrementStep(1);
    }

    public void incrementStep(int diff) {
        grayed = true;
        oldstep = step;
        // Wraps past the last step: with 5 steps, step 5 plus 1 gives 6 % 6 = 0.
        step = (step + diff) % (steps + 1);
    }

    public void configure(Configuration conf) throws ConfigurationException {
        super.configure(conf);
        // The period is read from "blink.millis" and only affects the next call to start, because
        // an already scheduled task keeps its period.
        blink = StyleReader.loadPixelFromConfig(conf, "blink.millis", blink);
    }

}
