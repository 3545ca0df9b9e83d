/*
 * Shows one container through a viewport the size of this pane, and shifts painting, repaint areas
 * and mouse coordinates by a vertical scroll offset. Key events go to the container first. In the
 * default mode the view then moves in steps until the focused child is inside it. In page mode,
 * released up and down keys walk the visible focusable children and scroll a whole page at either
 * end. setBounds calls update(), which resets the offset and scroll state; scroll() clamps or
 * wraps the offset and tells the listener when the top or bottom edge is reached or left.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BComponentEvent;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.bwt.event.BScrollListener;
import de.zendero.core.util.bwt.layout.Layout;
import de.zendero.core.util.bwt.layout.ScrollableListLayout;
import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Vector;

public class BScrollPane extends BContainer {

    /**
     * Sole child of the pane; setBounds gives it the pane's size, and scrollX and scrollY are
     * offsets in its coordinates.
     */
    private BContainer container;
    private int scrollX;
    private int scrollY;
    /**
     * Step used by key scrolling; -1 means not measured yet, so processKeyEvent fills it on first
     * use and update() resets it.
     */
    private int scrollPixel = -1;

    /**
     * Public step for scrollUp and scrollDown, which replace it whenever focusable children are
     * visible.
     */
    public int defaultScrollAmount = 10;
    /**
     * Set to false by update() when a ScrollableListLayout needs no scrolling; scroll() then does
     * nothing, and drags and wheel moves are ignored.
     */
    private boolean scroll = true;
    /**
     * Pointer position of the previous drag step; null between gestures.
     */
    private Point lastDrag;

    private BScrollListener scrollListener;

    /**
     * Set once a drag has actually scrolled, so that the following release is not reported as
     * handled.
     */
    private boolean dragged = false;

    private boolean scrollPageWise = false;

    /**
     * Page mode only: index into visibleFocusableComponents of the child that holds focus.
     */
    private int activatedComponentIndex;

    /**
     * Page mode snapshot of the focusable children in view, refreshed by update() and after each
     * page scroll.
     */
    private BComponent[] visibleFocusableComponents = null;

    public BScrollPane(BContainer c) {
        this(c, false);
    }

    public BScrollPane(BContainer c, boolean scrollPageWise) {
        this.setDoubleBuffered(false);
        this.focusable = true;
        this.container = c;
        this.scrollPageWise = scrollPageWise;
        // Hands the container this pane; init repeats the call when the pane itself is
        // initialised.
        c.init(this);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * Is called when the Component gain focus
     */
    @Override
    protected void gainedFocus() {
        // Focus inside the pane is kept on the container, which passes key events down to its own
        // focus.
        if (focus != container)
            focus = container;
    }

    /**
     * Is called when the focused Component has lost focus
     */
    @Override
    protected void lostFocus() {
        // Focus is cleared before the old holder is told, so any call it makes back during
        // lostFocus finds no focus here.
        BComponent oldFocus = focus;
        focus = null;
        if (oldFocus != null)
            oldFocus.lostFocus();
    }

    @Override
    void setFocus(BComponent c, boolean force) {
        this.focus = c;
        // With force, the owner is also asked to move its own focus onto this pane.
        if (force && this.owner != null)
            this.owner.setFocus(this);
    }

    @Override
    public void init(BContainer sc) {
        super.init(sc);
        container.init(this);
    }

    @Override
    public void repaint() {
        // Repaints the whole pane, preferring the screen over the owner.
        Rectangle r = this.getBounds();
        if (screen != null) {
            screen.repaint(r);
        } else if (owner != null) {
            owner.repaint(r);
        }
    }

    @Override
    public void repaint(Rectangle r) {
        if (screen != null) {
            screen.repaint(r);
        } else if (owner != null) {
            // Maps container coordinates to owner coordinates as pane position plus r minus the
            // offset; for example pane y 50, r.y 120 and scrollY 100 give 70. Negative results are
            // clamped to 0 while width and height stay as given.
            int x = this.getX() + r.getX() - scrollX;
            int y = this.getY() + r.getY() - scrollY;
            if (x < 0)
                x = 0;
            if (y < 0)
                y = 0;
            owner.repaint(new Rectangle(x, y, r.getWidth(), r.getHeight()));
        }
    }

    @Override
    public boolean setBounds(Rectangle r) {
        boolean z = false;
        // Equal bounds return false at once, so a no-op call does not reset the scroll position
        // through update().
        if (r.equals(bounds))
            return z;
        // The container is sized and laid out before the new bounds are stored and update() runs,
        // so update() reads the layout's current need for scrolling.
        container.setPreferedSize(r.getSize());
        container.doLayout();
        z = super.setBounds(r);
        update();
        return z;
    }

    public void update() {
        // Every call returns to the top, with the step unmeasured and the first component active.
        scrollX = 0;
        scrollY = 0;
        scrollPixel = -1;
        activatedComponentIndex = 0;
        // Only a ScrollableListLayout can switch scrolling off; other layouts leave the flag
        // unchanged. If everything fits, the listener hears both reachedBottom and reachedTop;
        // otherwise it hears reachedTop and leftBottom.
        if (container.getLayout() instanceof ScrollableListLayout) {
            if (!((ScrollableListLayout) container.getLayout()).isNeedScrolling()) {
                if (scrollListener != null) {
                    scrollListener.reachedBottom();
                    scrollListener.reachedTop();
                }
                scroll = false;
            } else {
                scroll = true;
                if (scrollListener != null) {
                    scrollListener.reachedTop();
                    scrollListener.leftBottom();
                }
            }
        }
        // In page mode, focus goes to the first visible focusable child, if there is one.
        if (scrollPageWise) {
            visibleFocusableComponents = getVisibleFocusableComponents();
            activatedComponentIndex = 0;
            if (visibleFocusableComponents.length > activatedComponentIndex)
                container.setFocus(visibleFocusableComponents[activatedComponentIndex]);
        }
        repaint();
    }

    private BComponent[] getVisibleFocusableComponents() {
        Vector components = new Vector();
        // collect the focusable components inside the visible area
        BComponent[] visibleComponents = container
                .getComponentsAt(new Rectangle(scrollX, scrollY, getWidth(), getHeight()));
        for (int i = 0; i < visibleComponents.length; i++) {
            BComponent visibleComponent = visibleComponents[i];
            if (visibleComponent.isFocusable()) {
                components.addElement(visibleComponent);
            }
        }
        // Copies into a typed array sized from the vector; the array is empty when no visible
        // child is focusable.
        return (BComponent[]) Collections.copyTo(components, new BComponent[components.size()]);
    }

    @Override
    public BComponent[] getComponents() {
        // Only the container counts as a child; its descendants are reached through it.
        return new BComponent[]{container};
    }

    public Layout getComponentLayout() {
        return container.getLayout();
    }

    @Override
    public void paint(BGraphics g) {
        // The background image is drawn unscrolled at the pane origin, behind the content.
        if (backgroundImg != null) {
            g.drawImage(backgroundImg, 0, 0);
        }
        // A buffered container image is drawn shifted by the offset; otherwise the graphics origin
        // is shifted around a direct paint and restored afterwards.
        BImage img = container.getImage();
        if (img == null) {
            g.translate(-scrollX, -scrollY);
            container.paint(g);
            g.translate(scrollX, scrollY);
        } else {
            g.drawImage(img, -scrollX, -scrollY);
        }
    }

    @Override
    public boolean processKeyEvent(BKeyEvent e) {
        // Left and right keys skip all handling and still return true.
        boolean z = true;
        // left and right actions are not handled by the scroll pane
        if (e.getActionCode() != BKeyEvent.ACTION_LEFT && e.getActionCode() != BKeyEvent.ACTION_RIGHT) {
            // if scrollPageWise is activated handle events differently
            if (scrollPageWise) {
                if (scrollPixel == -1) {
                    // In page mode one step is the pane height.
                    scrollPixel = getHeight();
                }
                // Releasing UP steps to the previous focusable component and DOWN to the
                // next. Other events go to the container.
                if (e.getType() == BKeyEvent.TYPE_RELEASED && (e.getActionCode() == BKeyEvent.ACTION_UP || e.getActionCode() == BKeyEvent.ACTION_DOWN)) {
                    // Saved to detect whether the edge steps below actually moved the view, since
                    // scroll() may be disabled or clamped.
                    int oldScrollY = scrollY;
                    if (e.getActionCode() == BKeyEvent.ACTION_UP) {
                        activatedComponentIndex--;
                        // Stepping before the first visible child scrolls one page up instead, and
                        // the index stays at 0.
                        if (activatedComponentIndex < 0) {
                            activatedComponentIndex = 0;
                            scroll(-scrollPixel);
                        } else {
                            container.setFocus(visibleFocusableComponents[activatedComponentIndex]);
                        }
                    } else {
                        activatedComponentIndex++;
                        // Stepping past the last visible child scrolls one page down instead, and
                        // the index stays at the last entry.
                        if (activatedComponentIndex >= visibleFocusableComponents.length) {
                            activatedComponentIndex = visibleFocusableComponents.length - 1;
                            scroll(scrollPixel);
                        } else {
                            container.setFocus(visibleFocusableComponents[activatedComponentIndex]);
                        }
                    }
                    // check for scrolled
                    if (oldScrollY != scrollY) {
                        // set new focus
                        visibleFocusableComponents = getVisibleFocusableComponents();
                        // After a page move, focus goes to the first focusable child of the new
                        // page, even when moving up.
                        activatedComponentIndex = 0;
                        if (visibleFocusableComponents.length > activatedComponentIndex)
                            container.setFocus(visibleFocusableComponents[activatedComponentIndex]);
                    }
                } else {
                    // otherwise delegate to the container
                    z = container.processKeyEvent(e);
                }
            } else {
                // Default mode: the container handles the key first, and the view then follows
                // wherever focus ended up.
                z = container.processKeyEvent(e);
                if (container.getFocus() != null && scroll) {
                    Rectangle focusBounds = container.getFocus().getBounds();
                    // Check if focus is out of view
                    int amount = 0;
                    if (scrollPixel == -1) {
                        // The step is the height of the container's first child, measured once.
                        scrollPixel = container.getComponents()[0].getHeight();
                    }
                    // focus below the view
                    int endOfFocusY = focusBounds.getY() + focusBounds.getHeight();
                    // Grows the amount in whole steps until the focus bottom fits, then shrinks it
                    // until the focus top is visible. With view height 100, scrollY 0, step 30 and
                    // focus y 110 height 30, the bottom 140 passes 100 and 130 but not 160, so the
                    // amount is 60 and the top test 110 < 60 fails.
                    while (endOfFocusY > getBounds().getHeight() + scrollY + amount) {
                        amount += scrollPixel;
                    }

                    // focus above the view
                    while (focusBounds.getY() < scrollY + amount) {
                        amount -= scrollPixel;
                    }
                    // scroll() clamps the result to the content.
                    scroll(amount);
                }
            }
        }
        return z;
    }

    @Override
    public boolean processMouseMotionEvent(BMouseEvent e) {
        boolean z = true;
        Point relativePoint = new Point(e.getX(), e.getY());
        // The first event of a drag only records the start point. Later moves of more than
        // 5 pixels scroll by the difference and mark the gesture as a drag.
        if (e.getType() == BMouseEvent.TYPE_DRAGGED) {
            // Every drag event, including the first, is also passed to the container with the
            // offsets added.
            container.processMouseMotionEvent(new BMouseEvent(e.getType(), e.getX() + scrollX, e.getY() + scrollY));
            if (lastDrag == null) {
                lastDrag = relativePoint;
                return z;
            }
            // Movements of 5 pixels or less neither scroll nor count as a drag; moving the pointer
            // up by 10 calls scroll(10), which moves the content up.
            if (scroll && Math.abs(lastDrag.getY() - relativePoint.getY()) > 5) {
                scroll(lastDrag.getY() - relativePoint.getY());
                lastDrag = relativePoint;
                dragged = true;
            }
        } else if (e.getType() == BMouseEvent.TYPE_MOUSE_WHEEL_MOVED) {
            if (scroll) {
                // Each wheel unit moves 2 pixels, with the sign taken from the event.
                int amount = e.getScrollAmount() * 2;
                scroll(amount);
            }
        }
        // Apart from the first drag event, which returns true above, motion events are reported as
        // unhandled.
        return false;

    }

    @Override
    public boolean processMouseEvent(BMouseEvent e) {
        boolean processMouseEvent = false;
        if (e.getType() == BMouseEvent.TYPE_RELEASED) {
            // The release is forwarded with the offsets added, so the container hit-tests in its
            // own coordinates.
            BMouseEvent event = new BMouseEvent(BMouseEvent.TYPE_RELEASED, e.getX() + scrollX, e.getY() + scrollY);
            processMouseEvent = container.processMouseEvent(event);
            lastDrag = null;
            // After a drag, the container's result is dropped and false is returned, so the
            // release is not treated as handled.
            if (dragged) {
                lastDrag = null;
                dragged = false;
                return false;
            }
        } else if (e.getType() == BMouseEvent.TYPE_PRESSED) {
            // Presses are forwarded the same way; other mouse event types return false.
            processMouseEvent = container.processMouseEvent(new BMouseEvent(e.getType(), e.getX() + scrollX, e.getY() + scrollY));
        }
        return processMouseEvent;
    }

    @Override
    public boolean processComponentEvent(BComponentEvent e) {
        // Every component event is reported as handled, with no action taken.
        return true;
    }

    public void setScrollListener(BScrollListener scrollListener) {

        this.scrollListener = scrollListener;

    }

    public void scrollUp() {
        int comps;
        // The step is height / (2 × visible focusable count), for example 200 / (2 × 4) = 25; when
        // none are visible, the previous step stays.
        comps = this.getVisibleFocusableComponents().length;
        if (comps > 0)
            defaultScrollAmount = getHeight() / (comps * 2);
        scroll(-defaultScrollAmount);
    }

    public void scrollDown() {
        int comps = this.getVisibleFocusableComponents().length;
        if (comps > 0)
            defaultScrollAmount = getHeight() / (comps * 2);
        scroll(defaultScrollAmount);
    }

    public void scroll(int amount) {
        scroll(amount, false);
    }

    /**
     * rolling chooses between clamping at the ends and wrapping around to the opposite end.
     */
    public void scroll(int amount, boolean rolling) {
        if (!scroll)
            return;
        if (amount != 0) {
            int oldY = scrollY;
            scrollY += amount;
            // Without rolling, the offset is clamped to 0 through container height minus pane
            // height; with rolling, passing one end jumps to the other.
            if (scrollY < 0 && !rolling)
                scrollY = 0;
            else if (scrollY < 0 && rolling)
                scrollY = container.getHeight() - getHeight();
            if (scrollY > container.getHeight() - getHeight() && !rolling)
                scrollY = container.getHeight() - getHeight();
            else if (scrollY > container.getHeight() - getHeight() && rolling)
                scrollY = 0;
            // Edge events compare the old and new offsets. With container 500 and pane 200 the
            // maximum is 300: from 280 by +40 the offset clamps to 300 and reachedBottom fires,
            // while with rolling it wraps to 0 and reachedTop fires.
            if (scrollListener != null) {
                if (oldY == container.getHeight() - getHeight() && oldY > scrollY)
                    scrollListener.leftBottom();
                if (scrollY == 0 && oldY > scrollY)
                    scrollListener.reachedTop();
                if (oldY == 0 && oldY < scrollY)
                    scrollListener.leftTop();
                if (scrollY == container.getHeight() - getHeight() && oldY < scrollY)
                    scrollListener.reachedBottom();
            }
            // A zero amount returns without repainting or notifying.
            repaint();
        }
    }

}
