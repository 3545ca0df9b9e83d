package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BMouseEvent;

/**
 * A component with a number of states; every click moves it to the next state, wrapping back to
 * the first after the last one.
 */
public abstract class BToggle extends BComponent {

    /** the index of the current state */
    protected int active;
    private int numberOfElements;

    protected void setNumberOfElements(int numberOfElements) {
        this.numberOfElements = numberOfElements;
    }

    public int getActive() {
        return active;
    }

    boolean processMouseEvent(BMouseEvent e) {
        if (visible && !disabled && e.getType() == BMouseEvent.MOUSE_RELEASED && numberOfElements > 0) {
            active = (active + 1) % numberOfElements;
            repaint();
        }
        return super.processMouseEvent(e);
    }
}
