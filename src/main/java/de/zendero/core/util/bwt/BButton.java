package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BActionEvent;
import de.zendero.core.util.bwt.event.BActionListener;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.media.BAudioClip;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Rectangle;

/**
 * A button which can be used to do something when clicked.
 */
public abstract class BButton extends BComponent {

    /**
     * Abstract button that turns a press and release inside its area, or key action code 5, into
     * one BActionEvent with command "OK" and the label.
     */
    protected BActionListener actionListener;
    protected boolean pressed;
    private long waitUntilRelease = 0;
    private boolean wasDragged = false;
    protected String label;
    private Object element;

    /**
     * Creates a button with a label.
     *
     * @param s button label, null is replaced by an empty label
     */
    public BButton(String s) {
        super();
        if (s != null) {
            this.label = s;
        } else {
            this.label = "";
        }
        // Buttons take focus; a completed click or key release requests it.
        focusable = true;
    }
    
    /**
     * Creates a button with label and a element to bind to it
     * @param s button label, null is replaced by an empty label
     * @param element the element which should be bind to this button
     */
    public BButton(String s, Object element) {
        this(s);
        this.element = element;
    }

    /**
     * Returns true if the component wants to process the event.
     *
     * @param event the event ID
     * @param x the x coordinate
     * @param y the y coordinate
     * @return true if this button wants to process the event
     */
    public boolean handlesEvent(int event, int x, int y) {
        // Only press and release are claimed, so drags and moves are not routed here by this test.
        return (event == BMouseEvent.MOUSE_PRESSED || event == BMouseEvent.MOUSE_RELEASED);
    }
    
    /**
     * Returns the element which is bind to this button
     * @return the element which is bind to this button
     */
    public Object getElement() {
        return element;
    }

    /**
     * Returns the button label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the button label.
     *
     * @param l the label, cannot be null
     */
    public void setLabel(String l) {
        // Unlike the constructor, a null label is stored as is.
        this.label = l;
        repaint();
    }

    /**
     * Paints this button depending on its state.
     *
     * @param g the graphics on which to paint
     */
    public void paint(BGraphics g) {
        if (disabled) {
            paintDisabled(g);
        } else if (pressed) {
            paintPressed(g);
        } else if (hasFocus()) {
            paintFocused(g);
        } else {
            paintNormal(g);
        }
    }

    /**
     * Called when the button was pressed (clicked or triggered via keyboard).
     * If the click on the painted button is only a time limited event (e.g.
     * OnScreen-Keyboard) then you should return false.
     *
     * @return true if the button has changed its appearance
     */
    protected boolean paintPressed() {
        // Subclasses return false to skip the repaint after press and release.
        return true;
    }

    /**
     * Paints the button when focused.
     *
     * @param g the graphics on which to paint
     */
    protected abstract void paintFocused(BGraphics g);

    /**
     * Paints the button in enabled state.
     *
     * @param g the graphics on which to paint
     */
    protected abstract void paintNormal(BGraphics g);

    /**
     * Paints the button in disabled state.
     *
     * @param g the graphics on which to paint
     */
    protected abstract void paintDisabled(BGraphics g);

    /**
     * Paints the button when pressed.
     *
     * @param g the graphics on which to paint
     */
    protected abstract void paintPressed(BGraphics g);

    /**
     * Gets the sound which has to be played when the button was clicked.
     *
     * @return the click sound
     */
    public abstract BAudioClip getClickSound();

    /**
     * Adds an BActionListener to this button.
     *
     * @param l the listener, cannot be null
     */
    public void setActionListener(BActionListener l) {
        this.actionListener = l;
    }

    boolean processKeyEvent(BKeyEvent e) {
        if (!visible || disabled) {
            return false;
        }
        // the OK action presses and releases the button
        if (e.getActionCode() == BKeyEvent.ACTION_OK) {
            switch (e.getType()) {
                case BKeyEvent.KEY_PRESSED:
                    pressed = true;
                    if (paintPressed()) {
                        owner.repaint(this);
                    }
                    return true;
                case BKeyEvent.KEY_RELEASED:
                    // A key release fires the action unless a drag was recorded since the last
                    // release.
                    handleRelease(true);
                    return true;
            }
        }
        return super.processKeyEvent(e);
    }

    /**
     * A drag cancels the action and the focus request. The flag is reset at the end so the next
     * press starts clean.
     */
    private void handleRelease(boolean performAction) {
        if (wasDragged) {
            performAction = false;
        } else {
            requestFocus();
        }
        pressed = false;
        if (paintPressed()) {
            owner.repaint(this);
        }
        if (actionListener != null && performAction) {
            this.actionListener.actionPerformed(new BActionEvent("OK", label, this));
        }
        wasDragged = false;
    }

    boolean processMouseMotionEvent(BMouseEvent e) {
        if (!visible || disabled) {
            return false;
        }
        switch (e.getType()) {
            case BMouseEvent.MOUSE_DRAGGED :
                // The drag is only recorded here; the action is suppressed at the following
                // release.
                wasDragged = true;
                break;
            default:
                return super.processMouseMotionEvent(e);
        }
        return true;
    }

    boolean processMouseEvent(BMouseEvent e) {
        if (!visible || disabled) {
            return false;
        }
        switch (e.getType()) {
            case BMouseEvent.MOUSE_DRAGGED:
                return true;
            case BMouseEvent.MOUSE_PRESSED:
                // Press returns without calling super, so a mouse listener never receives press
                // events from a button.
                pressed = true;
                if (paintPressed()) {
                    owner.repaint(this);
                }
                return true;
            case BMouseEvent.MOUSE_RELEASED:
                if (waitUntilRelease > 0) {
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(waitUntilRelease);
                            } catch (InterruptedException e) {
                            }
                            handleRelease(true);
                        }
                    }.start();
                } else {
                    // Event coordinates are tested against the button's own area at origin 0,0.
                    // Releasing outside resets the pressed state without firing the action.
                    Rectangle b = new Rectangle(0, 0, getWidth(), getHeight());
                    handleRelease(b.contains(e.getX(), e.getY()));
                }
                // The click sound plays on its own thread so event handling is not blocked.
                // Without an action listener the release also reaches super and any mouse
                // listener. With one, the method returns here.
                final BAudioClip sound = getClickSound();
                if (sound != null) {
                    new Thread() {
                        public void run() {
                            sound.play();
                        }
                    }.start();
                }
                if (actionListener != null) {
                    return true;
                }
        }
        return super.processMouseEvent(e);
    }


    public String toString() {
        return "BButton{" +
                "label=" + label +
                '}';
    }

}
