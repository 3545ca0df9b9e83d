package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BComponentEvent;
import de.zendero.core.util.bwt.event.BComponentListener;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.bwt.event.BMouseListener;
import de.zendero.core.util.bwt.event.BMouseMotionListener;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BFont;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Timer;

/**
 * Abstract class for UI components
 */
public abstract class BComponent {

    /**
     * One timer shared by all components. Every scheduled task, such as the alert animation, runs
     * on its single thread, which java.util.Timer() creates as a non-daemon thread.
     */
    protected final static Timer TIMER = new Timer();

    protected BContainer owner;

    protected Rectangle bounds;

    protected BColor background;
    protected BColor foreground;

    protected BFont font;
    
    protected boolean visible;
    protected boolean focusable;
    protected boolean disabled;

    private Dimension preferedSize;

    private BMouseMotionListener mouseMotionListener = null;
    private BMouseListener mouseListener = null;
    private BKeyListener keyListener = null;
    private BComponentListener componentListener = null;

    /**
     * Create an empty component with no size/ no position.
     */
    public BComponent() {
        // Until placed, a component keeps the STANDARD bounds, and update() paints nothing while
        // its size equals Dimension.STANDARD.
        bounds = Rectangle.STANDARD;
        background = BColor.WHITE;
        foreground = BColor.BLACK;
        font = BMediaFactory.getInstance().getDefaultFont();
        visible = true;
        focusable = false;
        disabled = false;
        preferedSize = Dimension.STANDARD;
    }

    /**
     * Returns true if the component wants to process the event.
     *
     * @param event the event ID
     * @param x the x coordinate
     * @param y the y coordinate
     * @return true if this component wants to process the event
     */
    public boolean handlesEvent(int event, int x, int y) {
        return false;
    }

    /**
     * Returns the configured BMouseMotionListener.
     *
     * @return the listener
     */
    public BMouseMotionListener getMouseMotionListener() {
        return mouseMotionListener;
    }

    /**
     * Sets a new BMouseMotionListener or removes it (if null is given).
     *
     * @param mouseMotionListener the listener, can be null.
     */
    public void setMouseMotionListener(BMouseMotionListener mouseMotionListener) {
        this.mouseMotionListener = mouseMotionListener;
    }

    /**
     * Returns the configured BMouseListener.
     *
     * @return the listener
     */
    public BMouseListener getMouseListener() {
        return mouseListener;
    }

    /**
     * Sets a new BMouseListener or removes it (if null is given).
     *
     * @param mouseListener the listener, can be null.
     */
    public void setMouseListener(BMouseListener mouseListener) {
        this.mouseListener = mouseListener;
    }

    /**
     * Returns the configured BKeyListener.
     *
     * @return the listener
     */
    public BKeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * Sets a new BKeyListener or removes it (if null is given).
     *
     * @param keyListener the listener, can be null.
     */
    public void setKeyListener(BKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Returns the configured BComponentListener.
     *
     * @return the listener
     */
    public BComponentListener getComponentListener() {
        return componentListener;
    }

    /**
     * Sets a new BComponentListener or removes it (if null is given).
     *
     * @param componentListener the listener, can be null.
     */
    public void setComponentListener(BComponentListener componentListener) {
        this.componentListener = componentListener;
    }

    /**
     * Checks if the component is focusable.
     *
     * @return true if focusable
     */
    public boolean isFocusable() {
        return focusable;
    }

    /**
     * Sets the component to focusable/not-focusable.
     *
     * @param focusable true for focusable
     */
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * Checks if the component is disabled.
     *
     * @return true if disabled
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Sets the component to disabled/not-disabled.
     *
     * @param disabled true for disabled
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Updates itself if it needs to be repainted without repainting the
     * whole component
     *
     * @param g the graphics object
     */
    void update(BGraphics g) {
        // Paints in the component's own coordinates. Example: bounds (50,20,100,40) and clip
        // (0,0,80,30) overlap in (50,20,30,10), which becomes the local clip (0,0,30,10).
        if (this.visible && !this.bounds.getSize().equals(Dimension.STANDARD)) {
            Rectangle inters = this.bounds.intersection(g.getClipBounds());
            if (inters.getHeight() > 0 && inters.getWidth() > 0) {
                Rectangle oldClip = g.getClipBounds();

                g.translate(this.bounds.getX(), this.bounds.getY());
                g.setClip(new Rectangle(new Point(inters.getX() - this.bounds.getX(), inters.getY() - this.bounds.getY()), inters.getSize()));
                this.paint(g);
                g.translate(-this.bounds.getX(), -this.bounds.getY());
                // The old clip is in owner coordinates, so it is restored only after the
                // translation is undone.
                g.setClip(oldClip);
            }
        }
    }

    /**
     * Gets a clipped graphics object for working on this component in its
     * coordinate space. PaintCallback will be called on the owner.
     *
     * @return clipped BGraphics
     */
    public BGraphics getGraphics() {
        // Returns null for a component with no owner.
        if (owner == null) {
            return null;
        }
        BGraphics g = owner.getGraphics(this);
        // The overlap is taken from the owner's clip before the graphics is created and
        // translated.
        Rectangle inters = this.bounds.intersection(g.getClipBounds());
        g = g.create();

        g.translate(this.bounds.getX(), this.bounds.getY());
        g.setClip(new Rectangle(new Point(inters.getX() - this.bounds.getX(), inters.getY() - this.bounds.getY()), inters.getSize()));
        return g;
    }

    /**
     * Handles the case when the component has lost the focus. Called
     * automatically by BContainer.setFocus().
     * It calls repaint() on itself by default
     */
    protected void lostFocus() {
        repaint();
    }

    /**
     * Handles the case when the component has gained the focus. Called
     * automatically by BContainer.setFocus().
     */
    protected void gainedFocus() {
        repaint();
    }

    /**
     * Refreshes itself through its owner.
     */
    public void refresh() {
        if (owner != null) {
            // Refreshes the component's bounds, which are in owner coordinates, unlike
            // repaint(Rectangle).
            owner.refresh(getBounds());
        }
    }

    /**
     * Prepares the component to be graphically displayed, automatically called
     * by the container when added
     *
     * @param sc container which owns this component
     */
    public void init(BContainer sc) {
        this.owner = sc;
        // Passing null detaches the component and reports it hidden. Any owner reports it shown.
        if (owner == null) {
            processComponentEvent(new BComponentEvent(this, BComponentEvent.COMPONENT_HIDDEN));
        } else {
            processComponentEvent(new BComponentEvent(this, BComponentEvent.COMPONENT_SHOWN));
        }
    }

    /**
     * Paints itself into a new image of its own size. This capability can be very heavy.
     * The image is filled with the background of the owner first.
     *
     * @return BImage containing the screenshot paint graphics on.
     */
    public BImage getScreenShot() {
        // The component must have an owner, since its background fills the image. The component
        // paints at the image origin.
        BImage tmp = BMediaFactory.getInstance().createImage(this.getBounds().getWidth(), this.getBounds().getHeight(), this.getOwner().getBackground());
        BGraphics g = tmp.getGraphics();
        this.paint(g);

         return tmp;
    }

    /**
     * Paints the component.
     *
     * @param g the graphics object
     */
    public void paint(BGraphics g) {
    }

    /**
     * Gives a signal to the container that the content has changed and this
     * component should be painted with "paint" again.
     *
     * @see BContainer#repaint()
     */
    public void repaint() {
        if (owner != null) {
            owner.repaint(this);
        }
    }

    /**
     * Gives a signal to the container that the content in the given region has
     * changed.
     *
     * @param r the region to paint
     * @see BContainer#repaint()
     */
    public void repaint(Rectangle r) {
        if (owner != null) {
            // r is in component coordinates and is shifted into the owner's. Example: r
            // (0,0,10,10) with bounds at (50,20) repaints (50,20,10,10).
            owner.repaint(r.translate(getBounds().getX(), getBounds().getY()));
        }
    }

    /**
     * Gives the root container of this component.
     *
     * @return the root container
     */
    public BContainer getRootContainer() {
        BContainer root = owner;
        // Returns null without an owner, and the owner itself when the owner has no owner.
        while (root != null && root.getOwner() != null) {
            root = root.getOwner();
        }
        return root;
    }

    /**
     * Gives the owner container of this component.
     *
     * @return the owner container
     */
    public BContainer getOwner() {
        return owner;
    }

    /**
     * Gives the background color.
     *
     * @return the color
     */
    public BColor getBackground() {
        return this.background;
    }

    /**
     * Gives the foreground color.
     *
     * @return the color
     */
    public BColor getForeground() {
        return this.foreground;
    }

    /**
     * Sets the background color.
     *
     * @param c the color, cannot be null
     */
    public void setBackground(BColor c) {
        this.background = c;
        repaint();
    }

    /**
     * Sets the foreground color (usually the font color).
     *
     * @param c the color, cannot be null
     */
    public void setForeground(BColor c) {
        this.foreground = c;
        repaint();
    }

    /**
     * Gives the bounds of the component.
     *
     * @return the bounds
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets the bounds of the component.
     *
     * @param r the bounds, cannot be null
     */
    public boolean setBounds(Rectangle r) {
        return setBounds(r, true);
    }

    /**
     * Sets the bounds of the component.
     *
     * @param r       the bounds, cannot be null
     * @param repaint tells if the component should repainted after setting bounds
     */
    public boolean setBounds(Rectangle r, boolean repaint) {
        Rectangle old = this.bounds;
        // The union covers both the vacated and the newly covered area. Events are sent after the
        // new bounds are set, so listeners read them. Always returns true.
        Rectangle rep = this.bounds.union(r);
        this.bounds = r;
        if (owner != null) {
            if (repaint) {
                owner.repaint(rep);
            } else {
                owner.setRegionDirty(rep);
            }
        }

        // Moved and resized are reported separately, so one call can send both.
        if (!r.getLocation().equals(old.getLocation())) {
            processComponentEvent(new BComponentEvent(this, BComponentEvent.COMPONENT_MOVED));
        }
        if (!r.getSize().equals(old.getSize())) {
            processComponentEvent(new BComponentEvent(this, BComponentEvent.COMPONENT_RESIZED));
        }
        return true;
    }

    /**
     * Sets the size of the component.
     *
     * @param d the size, cannot be null
     */
    public void setSize(Dimension d) {
        this.setBounds(new Rectangle(this.bounds.getLocation(), d));
    }

    /**
     * Sets the location of the component.
     *
     * @param p the location, cannot be null
     */
    public void setLocation(Point p) {
        this.setBounds(new Rectangle(p, this.bounds.getSize()));
    }

    /**
     * Gives the size of the component.
     *
     * @return the size
     */
    public Dimension getSize() {
        return this.bounds.getSize();
    }

    /**
     * Gives the width of the component.
     *
     * @return the width
     */
    public int getWidth() {
        return this.bounds.getWidth();
    }

    /**
     * Gives the height of the component.
     *
     * @return the height
     */
    public int getHeight() {
        return this.bounds.getHeight();
    }

    /**
     * Gives the x location of the component.
     *
     * @return the x location
     */
    public int getX() {
        return this.bounds.getX();
    }

    /**
     * Gives the y location of the component.
     *
     * @return the y location
     */
    public int getY() {
        return this.bounds.getY();
    }

    /**
     * Gives the location of the component.
     *
     * @return the location
     */
    public Point getLocation() {
        return this.bounds.getLocation();
    }

    /**
     * Checks if the point is inside the component.
     *
     * @param x x coordinate to check
     * @param y y coordinate to check
     * @return true if this component contains the given point
     */
    public boolean contains(int x, int y) {
        return this.bounds.contains(x, y);
    }

    /**
     * Shows or hides the component.
     *
     * @param b true for visible, false for hidden
     */
    public void setVisible(boolean b) {
        if (visible != b) {
            visible = b;
            if (!visible) {
                // Hiding a focused component clears its container's focus. Showing it again does
                // not restore focus.
                if (hasFocus()) {
                    owner.setFocus(null);
                }
            }
            repaint();
        }
    }

    /**
     * Returns the visibility state.
     *
     * @return true if visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the font used to draw labels.
     *
     * @param f the font
     */
    public void setFont(BFont f) {
        // A null font is ignored, and no repaint follows either way.
        if (f != null) {
            this.font = f;
        }
    }

    /**
     * Gets the font used to draw labels.
     *
     * @return the font
     */
    public BFont getFont() {
        return this.font;
    }

    /**
     * Gets the prefered size of this component.
     * This is the size to show when in an aligning container like the BVBox.
     *
     * @return the prefered size of this component
     */
    public Dimension getPreferedSize() {
        return preferedSize;
    }

    /**
     * Sets the prefered size of this component.
     * This is the size to show when in an aligning container like the BVBox.
     *
     * @param preferedSize prefered size
     */
    public void setPreferedSize(Dimension preferedSize) {
        // Neither repaints nor relays out; aligning containers read it later.
        this.preferedSize = preferedSize;
    }

    /**
     * Sets the focus to this component.
     */
    public void requestFocus() {
        if (owner != null) {
            owner.setFocus(this);
        }
    }

    /**
     * Check if this component has the focus.
     *
     * @return true if the component has the focus
     */
    public boolean hasFocus() {
        return owner != null && owner.getFocus() == this;
    }

    /**
     * Checks if the component will give up the focus if another component
     * requests it. The default implementation always returns true.
     *
     * @return true if the component will give up the focus
     */
    public boolean allowFocusHandOver() {
        return true;
    }

    boolean processMouseMotionEvent(BMouseEvent e) {
        // Without a motion listener the event is reported unhandled.
        if (!visible || disabled || mouseMotionListener == null) {
            return false;
        }
        switch (e.getType()) {
            case BMouseEvent.MOUSE_MOVED:
                mouseMotionListener.mouseMoved(e);
                break;
            case BMouseEvent.MOUSE_DRAGGED:
                mouseMotionListener.mouseDragged(e);
                break;
        }
        return true;
    }

    boolean processMouseEvent(BMouseEvent e) {
        if (!visible || disabled) {
            return false;
        }
        // Focus is taken on release only by focusable components that have a key listener, even
        // when no mouse listener is set. The owner must not be null here.
        if (this.focusable && e.getType() == BMouseEvent.MOUSE_RELEASED && this.owner.getFocus() != this && keyListener != null) {
            requestFocus();
        }
        if (mouseListener == null) {
            return false;
        }
        switch (e.getType()) {
            case BMouseEvent.MOUSE_PRESSED:
                mouseListener.mousePressed(e);
                break;
            case BMouseEvent.MOUSE_RELEASED:
                mouseListener.mouseReleased(e);
                break;
        }
        return true;
    }

    boolean processKeyEvent(BKeyEvent e) {
        // Unlike the mouse handlers, visibility is not checked, so a hidden component with a key
        // listener still handles keys.
        if (keyListener == null || disabled) {
            return false;
        }
        switch (e.getType()) {
            case BKeyEvent.KEY_PRESSED:
                keyListener.keyPressed(e);
                break;
            case BKeyEvent.KEY_RELEASED:
                keyListener.keyReleased(e);
                break;
        }
        return true;
    }

    /** Process the ComponentEvent.
     *
     * @param e the event to pass to the component listener
     * @return true if a component listener is set
     */
    boolean processComponentEvent(BComponentEvent e) {
        // Any event type counts as handled once a listener is set, even a type none of the cases
        // matches.
        if (componentListener == null) {
            return false;
        }
        switch (e.getType()) {
            case BComponentEvent.COMPONENT_MOVED:
                componentListener.componentMoved(e);
                break;
            case BComponentEvent.COMPONENT_RESIZED:
                componentListener.componentResized(e);
                break;
            case BComponentEvent.COMPONENT_SHOWN:
                componentListener.componentShown(e);
                break;
            case BComponentEvent.COMPONENT_HIDDEN:
                componentListener.componentHidden(e);
                break;
        }
        return true;
    }


}
