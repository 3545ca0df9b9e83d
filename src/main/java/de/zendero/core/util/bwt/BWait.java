/*
 * Shows an image turned a further 15 degrees every 120 ms on the shared TIMER, as a busy indicator
 * that defaults to the sand-watch image. Given a waitFor component, the task ends and the
 * indicator removes itself from its owner once that component is no longer visible. The component
 * is sized to the image.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.geom.Dimension;

import java.util.TimerTask;

public class BWait extends BComponent {

    /**
     * Loaded once and shared by every instance built without its own image.
     */
    private static BImage sandwatch = BMediaFactory.getInstance().createImage("sandwatch.png");
    private int deg = 0;
    private BComponent waitFor = null;

    private BImage wait;

    private TimerTask task;

    public BWait(BImage img, BComponent waitFor) {
        super();
        this.wait = img;
        this.waitFor = waitFor;
        // Turning starts at construction, before the component is added to a container.
        init();
    }

    public BWait(String image) {
        this(BMediaFactory.getInstance().createImage(image),
             null);
    }

    public BWait() {
        this(sandwatch,
             null);
    }

    public BWait(BComponent waitFor) {
        this(sandwatch,
             waitFor);
    }

    private void init() {
        TIMER.schedule(task = new TimerTask() {
            public void run() {
                if (waitFor != null &&
                    !waitFor.isVisible()) {
                    cancel();
                    if (owner != null) {
                        owner.remove(BWait.this);
                        return;
                    }
                }
                // One full turn takes 24 ticks, about 2880 ms.
                deg = (deg + 15) % 360;
                BWait.this.repaint();
            }
        }, 120, 120);
        this.setSize(new Dimension(wait.getWidth(), wait.getHeight()));
    }

    /**
     * Removed from its container, the indicator stops turning; added again, it turns again.
     */
    public void init(BContainer sc) {
        super.init(sc);
        if (sc == null) {
            task.cancel();
            task = null;
        } else if (task == null) {
            init();
        }
    }

    public void paint(BGraphics g) {
        // Degrees are converted to radians; for example, 90 gives π/2.
        g.drawRotatedImage(wait, 0, 0, (deg * Math.PI) / 180);
    }

}
