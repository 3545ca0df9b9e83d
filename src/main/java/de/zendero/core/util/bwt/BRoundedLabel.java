/*
 * A BRoundedButton that only displays: it keeps the button's title, subtitle, image and marker
 * drawing, but it cannot take focus, starts enabled, and returns false from every event check and
 * handler.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.media.BImage;

public class BRoundedLabel extends BRoundedButton {
    public BRoundedLabel(String title) {
        this(title, null, null);
    }

    public BRoundedLabel(String title, String subtitle) {
        this(title, subtitle, null);
    }

    public BRoundedLabel(String title, String subtitle, BImage img) {
        this(title, subtitle, img, null, null);
    }

    public BRoundedLabel(String title, String subtitle, BImage img, BImage markerImg, Object element) {
        super(title, subtitle, img, markerImg, element);
        this.focusable = false;
        disabled = false;
    }

    @Override
    public boolean handlesEvent(int event, int x, int y) {
        // Returning false here and in the three handlers below means the label never reacts to or
        // consumes key and mouse input.
        return false;
    }

    @Override
    boolean processKeyEvent(BKeyEvent e) {
        return false;
    }

    @Override
    boolean processMouseMotionEvent(BMouseEvent e) {
        return false;
    }

    @Override
    boolean processMouseEvent(BMouseEvent e) {
        return false;
    }
}
