/*
 * Scrolls a single container by moving it inside this component, so that the container's y
 * position is -scrollY. scroll() clamps the offset between -spacing and container height minus
 * view height plus spacing, which leaves a spacing gap visible above and below the content. Key
 * presses are handled by the container first, and moveToBounds then shifts the view so the focused
 * child sits inside it with the spacing margin. Drags and wheel moves change scrollY directly;
 * scroll() clamps it, notifies the listener at the edges and repositions the container. During a
 * drag or key navigation, a proportional scroll bar can be painted along the right edge.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.bwt.event.BScrollListener;
import de.zendero.core.util.bwt.layout.PriorityLayout;
import de.zendero.core.util.bwt.layout.ScrollableListLayout;
import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;
import de.zendero.core.util.display.Display;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.geom.Point;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Vector;

public class BScroller extends BContainer implements Configurable {

    private final static Logger log = Logger.getLogger(BScroller.class);

    /**
     * Sole child, added in the constructor; its y position is kept at -scrollY.
     */
    private final BContainer container;
    private BColor scrollBarColor = new BColor(153, 153, 153);
    /**
     * Read from configuration; off by default.
     */
    private boolean showScrollBar = false;

    /**
     * Gates scroll(), drags, wheel moves and moveToBounds; key events, presses, scrollUp and
     * scrollDown set it to true.
     */
    private boolean scroll = true;
    /**
     * True during a drag, and after key navigation until the next mouse release; paint draws the
     * scroll bar only while it is set.
     */
    private boolean dragged = false;
    private Point lastDrag;

    private BScrollListener scrollListener;

    /**
     * Gap kept above and below the content at the scroll limits.
     */
    private int spacing = 0;

    /**
     * Evaluated while spacing is still 0, so it starts at 0; setSpacing applies a new gap.
     */
    private int scrollY = -spacing;

    public int defaultScrollAmount = 10;

    /**
     * When true, the bar is hidden once its thumb would be at least as tall as the view.
     */
    private boolean disableScrollBarIfNotNeeded = true;

    public BScroller(BContainer container) {
        this.container = container;

        this.setDoubleBuffered(false);
        this.setVisible(true);
        // The container is the only child, laid out by PriorityLayout, and the scroller starts
        // with no background.
        this.setLayout(new PriorityLayout());
        this.setBackground(BColor.NONE);
        this.add(container);

        container.repaint();
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        // Each key keeps its current value when it is missing from the configuration.
        this.background = StyleReader.loadColorFromConfig(configuration, "background", this.background);
        this.scrollBarColor = StyleReader.loadColorFromConfig(configuration, "scrollBar", this.scrollBarColor);
        this.showScrollBar = configuration.getBoolean("showScrollBar", this.showScrollBar);
    }

    @Override
    public boolean handlesEvent(int event, int x, int y) {
        // Claims every event at any point.
        return true;
    }

    public void setDisableScrollBarIfNotNeeded(boolean disableScrollBarIfNotNeeded) {
        this.disableScrollBarIfNotNeeded = disableScrollBarIfNotNeeded;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        this.scrollY = -this.spacing;
        // update() then resets scrollY to 0 and realigns the view to the focused child.
        update();
        repaint(true);
    }

    @Override
    public void paint(BGraphics g) {
        if (!this.background.equals(BColor.NONE)) {
            g.setColor(this.background);
            g.fill();
        }
        this.container.update(g);

        if (this.dragged && this.showScrollBar) {
            // The bar is 1.5% of the clip width wide.
            int scrollbarWidth = (int) (g.getClipBounds().getWidth() * 0.015);

            // Thumb height is view height over content height plus both gaps, and its position is
            // the scrolled distance over the same total, both scaled to the view. For example,
            // view 200, content 800, spacing 0 and container y -300 give a thumb 50 high at y 75.
            double cursorRelational = (double) getHeight() / (this.container.getHeight() + (this.spacing * 2));
            double pos = (double) -(this.container.getY() - this.spacing) / (this.container.getHeight() + (this.spacing * 2));

            g.setColor(this.scrollBarColor);

            int scrollBarHeight = (int) (getHeight() * cursorRelational);

            if (scrollBarHeight < getHeight() || !this.disableScrollBarIfNotNeeded)
                g.fill(new Rectangle(getWidth() - scrollbarWidth, (int) (getHeight() * pos), scrollbarWidth, scrollBarHeight));
        }
    }

    public void setScrollListener(BScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void gotoTop() {
        // Deferred to the display's queue; it places the container at y 0 directly, so no clamping
        // or listener calls happen.
        Display.getDisplay().invokeLater(new Runnable() {

            @Override
            public void run() {
                BScroller.this.scrollY = 0;
                BScroller.this.container.setBounds(new Rectangle(0, 0, BScroller.this.container.getWidth(), BScroller.this.container.getHeight()), false);
                repaint(true);
            }
        });
    }

    @Override
    public boolean setBounds(Rectangle r) {
        boolean z = false;
        if (r.equals(bounds))
            return z;
        // The container starts at the spacing gap, and is sized and laid out before update() reads
        // the layout.
        this.container.setLocation(new Point(0, this.spacing));
        this.container.setPreferedSize(r.getSize());
        this.container.doLayout();
        z = super.setBounds(r);
        update();
        repaint(true);
        return z;
    }

    public boolean scroll() {

        if (this.scroll) {
            int oldY = this.scrollY;

            // The upper clamp runs first and the lower second, so content shorter than the view
            // settles at -spacing. For example, content 150, view 200 and spacing 10 give min(…,
            // -40) and then max(…, -10) = -10.
            this.scrollY = Math.min(this.scrollY, (this.container.getHeight() - getHeight()) + this.spacing);
            this.scrollY = Math.max(this.scrollY, 0 - this.spacing);
            if (this.scrollListener != null) {

                // These edge tests use the clamp bounds: the top is -spacing and the bottom is
                // container height minus view height plus spacing.
                if (oldY == (this.container.getHeight() - getHeight()) + this.spacing && oldY > this.scrollY)

                    this.scrollListener.leftBottom();

                if (this.scrollY == 0 - this.spacing && oldY > this.scrollY)

                    this.scrollListener.reachedTop();

                if (oldY == 0 - this.spacing && oldY < this.scrollY)

                    this.scrollListener.leftTop();

                if (this.scrollY == (this.container.getHeight() - getHeight()) + this.spacing && oldY < this.scrollY)

                    this.scrollListener.reachedBottom();
            }

            // Returns whether the container's bounds changed; with scrolling off, the method
            // returns true without moving anything.
            boolean setBounds = this.container.setBounds(new Rectangle(0, -this.scrollY, this.container.getWidth(), this.container.getHeight()), false);
            repaint(true);
            return setBounds;
        }
        return true;
    }

    public void update() {
        // Unlike BScrollPane, scrolling is not switched off when the layout fits; only the
        // listener is told.
        this.scrollY = 0;

        if (this.container.getLayout() instanceof ScrollableListLayout) {
            if (!((ScrollableListLayout) this.container.getLayout()).isNeedScrolling()) {
                if (this.scrollListener != null) {
                    this.scrollListener.reachedBottom();
                    this.scrollListener.reachedTop();
                }
            } else {
                if (this.scrollListener != null) {
                    this.scrollListener.reachedTop();
                    this.scrollListener.leftBottom();
                }
            }
        }

        moveToBounds();

    }

    private BComponent[] getVisibleFocusableComponents() {
        Vector components = new Vector();
        // The rectangle is in container coordinates at the current offset.
        BComponent[] visibleComponents = this.container.getComponentsAt(new Rectangle(0, this.scrollY, getWidth(), getHeight()));
        for (int i = 0; i < visibleComponents.length; i++) {
            BComponent visibleComponent = visibleComponents[i];
            if (visibleComponent.isFocusable()) {
                components.addElement(visibleComponent);
            }
        }
        return ((BComponent[]) Collections.copyTo(components, new BComponent[components.size()]));
    }

    /**
     * Overridden with no action, so losing focus leaves the offset and the container's focus
     * unchanged.
     */
    @Override
    protected void lostFocus() {

    }

    public void scrollUp() {
        this.scroll = true;

        int comps = getVisibleFocusableComponents().length;
        // The step is view height over twice the number of visible focusable children; when none
        // are visible, the previous step stays.
        if (comps > 0) this.defaultScrollAmount = getHeight() / (comps * 2);

        // Moves the offset without bounds; scroll() clamps it.
        this.scrollY -= this.defaultScrollAmount;

        scroll();

    }

    public void scrollDown() {
        this.scroll = true;

        int comps = getVisibleFocusableComponents().length;
        if (comps > 0) this.defaultScrollAmount = getHeight() / (comps * 2);

        this.scrollY += this.defaultScrollAmount;

        scroll();
    }

    private void moveToBounds() {

        // Runs only when a child holds focus and scrolling is enabled.
        if (this.container.getFocus() != null && this.scroll) {
            Rectangle focusBounds = this.container.getFocus().getBounds();
            // Check if focus is out of view
            int amount = 0;

            // Resynchronises scrollY with the container's actual position, which gotoTop may have
            // set directly.
            this.scrollY = -this.container.getY();

            int startFocusY = focusBounds.getY();
            int endOfFocusY = focusBounds.getY() + focusBounds.getHeight();

            // focus below the view
            if (this.container.getY() + endOfFocusY + this.spacing > getHeight()) {
                // With container y 0, view 200, spacing 10 and focus spanning 180 to 220, 230 >
                // 200 gives amount 10 + 220 - 200 - 0 = 30, which leaves the focus bottom 10
                // pixels above the view bottom.
                amount = this.spacing + endOfFocusY - getHeight() - scrollY;
            }

            // focus above the view
            if (this.spacing > this.container.getY() + startFocusY)
                amount = (this.container.getY() + startFocusY) - this.spacing;
            this.scrollY += amount;

            scroll();
        }

    }

    @Override
    public boolean processKeyEvent(BKeyEvent e) {
        boolean z = true;
        // left and right actions are not handled by the scroller
        if (e.getActionCode() != BKeyEvent.ACTION_LEFT && e.getActionCode() != BKeyEvent.ACTION_RIGHT) {
            // Up, down and OK go to the container, and the view then follows the new focus.
            // Setting dragged also shows the scroll bar. Other codes return false, while left
            // and right return true untouched.
            if (e.getActionCode() == BKeyEvent.ACTION_UP || e.getActionCode() == BKeyEvent.ACTION_DOWN || e.getActionCode() == BKeyEvent.ACTION_OK) {
                this.scroll = true;
                dragged = true;
                z = this.container.processKeyEvent(e);
                moveToBounds();
            } else {
                z = false;
            }
        }
        return z;
    }

    @Override
    public boolean processMouseEvent(BMouseEvent e) {
        boolean z = false;
        if (e.getType() == BMouseEvent.TYPE_PRESSED) {
            this.scroll = true;
            // Presses are forwarded with y shifted by scrollY; x is not shifted, since there is no
            // horizontal scrolling.
            z = this.container.processMouseEvent(new BMouseEvent(e.getType(), e.getX(), e.getY() + this.scrollY));
        } else if (e.getType() == BMouseEvent.TYPE_RELEASED) {
            BMouseEvent event = new BMouseEvent(BMouseEvent.TYPE_RELEASED, e.getX(), e.getY() + this.scrollY);
            z = this.container.processMouseEvent(event);
            if (this.dragged) {
                // A release that ends a drag is reported as unhandled, whatever the container
                // returned.
                z = false;
            }
            this.lastDrag = null;
            this.dragged = false;
            // The repaint removes the scroll bar, because dragged is now false.
            repaint(true);
        }
        return z;
    }

    @Override
    public boolean processMouseMotionEvent(BMouseEvent e) {
        boolean z = false;

        Point relativePoint = new Point(e.getX(), e.getY());
        if (e.getType() == BMouseEvent.TYPE_DRAGGED) {
            if (this.lastDrag == null) {
                // The first drag event only records the start point and reports it as handled.
                this.lastDrag = relativePoint;
                z = true;
            } else if (this.scroll && this.lastDrag.getY() != relativePoint.getY()) {
                // Any vertical change scrolls, with no threshold; the container sees the drag with
                // the offset from before this step.
                this.container.processMouseMotionEvent(new BMouseEvent(e.getType(), e.getX(), e.getY() + this.scrollY), true);
                // The content follows the pointer: moving up by 10 pixels adds 10 to scrollY.
                this.scrollY += this.lastDrag.getY() - relativePoint.getY();
                z = scroll();
                this.lastDrag = relativePoint;
                this.dragged = true;
            }
        } else {
            if (e.getType() == BMouseEvent.TYPE_MOUSE_WHEEL_MOVED && this.scroll) {
                // Each wheel unit moves 2 pixels.
                int amount = e.getScrollAmount() * 2;
                this.scrollY += amount;
                scroll();
            }

            // Motion events other than drags are reported as handled.
            z = true;
        }
        return z;
    }
}
