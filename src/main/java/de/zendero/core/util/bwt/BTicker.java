/*
 * Scrolls a single text string from right to left across the component, like a news ticker.
 * setBounds puts the text at the right edge, and start schedules an Updater on the shared TIMER
 * that moves it 3 px left every 100 ms. Once the text has fully left the view, it wraps back to
 * the right edge. stop, removal from the container through init with null, or losing the owner
 * cancels the task.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.TimerTask;

public class BTicker extends BComponent {

    private int pos;
    private Updater updater;

    private final String text;

    /**
     * Constructor for BTicker.
     */
    public BTicker(String text) {
        super();
        this.text = text;
        this.background = BColor.NONE;
    }

    public void init(BContainer c) {
        super.init(c);
        // Removal from a container stops the scrolling; adding the ticker again does not restart
        // it until start is called.
        if (c == null) {
            if (updater != null) {
                updater.cancel();
                updater = null;
            }
        }
    }

    public void start() {
        // Repeated calls do not schedule a second updater.
        if (updater == null) {
            updater = new Updater();
            TIMER.scheduleAtFixedRate(updater,
                                      0,
                                      100);
        }
    }

    public void stop() {
        if (updater != null) {
            updater.cancel();
            updater = null;
        }
    }

    public boolean setBounds(Rectangle r) {
        // Resizing starts the text again at the right edge.
        pos = r.getWidth();
        return super.setBounds(r);
    }

    public void paint(BGraphics g) {
        if (background != BColor.NONE) {
            g.setColor(background);
            g.fill(new Rectangle(Point.ORIGIN,
                                 getSize()));
        }
        g.setFont(font);
        g.setColor(foreground);
        g.drawString(text,
                     pos,
                     0);
    }

    class Updater extends TimerTask {

        public void run() {
            if (getOwner() == null) {
                cancel();
                if (updater == this) updater = null;
            }
            else {
                pos -= 3;
                // Example: text 90 px wide is reset once pos reaches -90 or less.
                if (pos <= -getFont().getStringBounds(text).getWidth()) {
                    pos = getSize().getWidth();
                }
                repaint();
            }
        }
    }
}
