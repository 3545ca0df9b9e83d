/*
 * A container component that keeps a list of child components, places them through a replaceable
 * layout (a PriorityLayout by default), paints them into an off-screen image when double buffered,
 * and routes mouse, motion and key input to the child under the pointer or holding focus. The
 * child array is a cached copy that is re-read from the layout after every add, remove or layout
 * change. A repaint clears and redraws the requested area in the buffer, then passes the rectangle
 * upward, shifted into each owner's coordinates, until a container with a screen hands it to that
 * screen. Focus is kept per container, so nested containers form a chain. The command Vector is
 * pushed to the screen whenever it changes or a screen is attached.
 */
package de.zendero.core.util.bwt;

import de.zendero.core.util.bwt.event.BCommandListener;
import de.zendero.core.util.bwt.event.BComponentEvent;
import de.zendero.core.util.bwt.event.BKeyEvent;
import de.zendero.core.util.bwt.event.BKeyListener;
import de.zendero.core.util.bwt.event.BMouseEvent;
import de.zendero.core.util.bwt.event.BMouseListener;
import de.zendero.core.util.bwt.event.BMouseMotionListener;
import de.zendero.core.util.bwt.layout.Layout;
import de.zendero.core.util.bwt.layout.PriorityLayout;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.BColor;
import de.zendero.core.util.media.BGraphics;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.media.filter.ScaleFilter;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Vector;

public class BContainer extends BComponent {
    private static final Logger log = Logger.getLogger(BContainer.class);
    /**
     * Child that holds focus inside this container; when it is itself a container, focus continues
     * down through its own focus field.
     */
    protected BComponent focus;
    private Layout layout = new PriorityLayout();
    private BImage image;
    /**
     * Set by setSharedBuffer; while true, the image comes from outside and is never reallocated on
     * resize.
     */
    private boolean sharedBuffer = false;
    private boolean isDoubleBuffered = true;
    protected BImage backgroundImg = null;
    private BImage unscaledBackgroundImg = null;
    private boolean scaleToFit = false;
    private boolean numericInput = false;
    private BKeyListener systemKeyListener = null;
    private BMouseListener systemMouseListener = null;
    private BMouseMotionListener systemMouseMotionListener = null;
    private BCommandListener commandListener = null;
    private BComponent inside;
    private Vector commands = new Vector();
    /**
     * Child that consumed the last key press; the matching release is offered to it first, before
     * visibility checks or arrow navigation.
     */
    private BComponent eventComponent = null;
    /**
     * Key press still held; further presses are swallowed until a release with the same key code
     * clears it.
     */
    private BKeyEvent pressedEvent = null;
    /**
     * Union of regions marked dirty without an immediate repaint; merged into the next buffered
     * repaint and reset to null after it.
     */
    private Rectangle dirty = null;
    private boolean preventCleanup = true;
    /**
     * Child that took the last mouse press or motion hit; later releases and drags go to it even
     * after the pointer leaves its bounds.
     */
    protected BComponent pressed;
    /**
     * Cached result of layout.getComponents(); hit tests scan it from the end and painting runs
     * from the start, so later entries act as the topmost.
     */
    private BComponent[] components = new BComponent[0];
    protected Screen screen;

    /**
     * Unlike the Screen constructor, this one sets the background to white.
     */
    public BContainer() {
        background = BColor.WHITE;
    }

    public BContainer(Screen screen) {
        this.screen = screen;
    }

    public boolean isPreventCleanup() {
        return preventCleanup;
    }

    public void setPreventCleanup(boolean preventCleanup) {
        this.preventCleanup = preventCleanup;
    }

    public BKeyListener getSystemKeyListener() {
        return systemKeyListener;
    }

    public void setSystemKeyListener(BKeyListener systemKeyListener) {
        this.systemKeyListener = systemKeyListener;
    }

    public BMouseListener getSystemMouseListener() {
        return systemMouseListener;
    }

    public void setSystemMouseListener(BMouseListener systemMouseListener) {
        this.systemMouseListener = systemMouseListener;
    }

    public BMouseMotionListener getSystemMouseMotionListener() {
        return systemMouseMotionListener;
    }

    public void setSystemMouseMotionListener(BMouseMotionListener systemMouseMotionListener) {
        this.systemMouseMotionListener = systemMouseMotionListener;
    }

    public void setNumericInputPreferred(boolean b) {
        this.numericInput = b;
    }

    public boolean isNumericInputPreferred() {
        return numericInput;
    }

    public boolean isDoubleBuffered() {
        return isDoubleBuffered;
    }

    public void setDoubleBuffered(boolean doubleBuffered) {
        isDoubleBuffered = doubleBuffered;
    }

    /**
     * Pushes this container's commands to the new screen, then runs gainedFocus so a first
     * focusable child is chosen if none has focus; gainedFocus runs even when the screen is null.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.setCommands(commands);
        }
        this.gainedFocus();
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * The new layout places the container at once, and the cached array is replaced by whatever
     * the new layout reports.
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
        layout.layoutContainer(this);
        components = layout.getComponents();
    }

    public void doLayout() {
        layout.layoutContainer(this);
        repaint();
    }

    @Override
    public BImage getScreenShot() {
        // Built from the off-screen buffer, so it shows the state of the last repaint into that
        // buffer rather than what is on screen.
        return BMediaFactory.getInstance().createImage(image);
    }

    public BImage getImage() {
        return image;
    }

    /**
     * Compares by identity, not equals.
     */
    public boolean hasComponent(BComponent c) {
        for (int i = 0; i < components.length; i++) {
            if (c == components[i]) {
                return true;
            }
        }
        return false;
    }

    public void add(BComponent c) {
        add(c, null, true);
    }


    public void add(BComponent c, boolean repaint) {
        add(c, null, repaint);
    }

    public void add(BComponent c, Object constraint) {
        add(c, constraint, true);
    }

    /**
     * Steps in order: bind the child to this owner, register it with the layout, lay out again
     * only when repainting, refresh the cache, offer focus, then either repaint the child's area
     * or mark it dirty. With repaint true on an invisible container nothing is repainted or marked
     * dirty. A null child is ignored.
     */
    public void add(BComponent c, Object constraint, boolean repaint) {
        if (c != null) {
            c.init(this);
            layout.add(c, constraint);
            if (repaint) {
                layout.layoutContainer(this);
            }
            components = layout.getComponents();
            // Only takes effect when this container has focus and no child is focused yet, because
            // the non-forced setFocus refuses in every other case.
            if (focus == null && c.isFocusable() && this.hasFocus()) {
                setFocus(c, false);
            }
            if (repaint && isVisible()) {
                repaint(c);
            } else if (!repaint) {
                setRegionDirty(c.getBounds());
            }
        }
    }

    public void remove(BComponent c) {
        remove(c, true);
    }

    /**
     * Clears the pressed, focus and inside references that pointed at the removed child, so later
     * events cannot reach a detached component.
     */
    public void remove(BComponent c, boolean repaint) {
        if (c != null) {
            layout.remove(c);
            components = layout.getComponents();
            // The child is detached only while it still names this container as owner.
            if (c.getOwner() == this) {
                c.init(null);
            }
            if (inside == c) {
                inside = null;
            }
            if (this.pressed == c) {
                this.pressed = null;
            }
            if (this.focus == c) {
                this.focus = null;
            }
            // Offers focus to the last focusable child; because the non-forced setFocus returns
            // when a focus already exists, this only changes anything when the removed child held
            // focus or nothing did.
            for (int i = components.length - 1; i >= 0; i--) {
                if (components[i] != null && components[i].isFocusable() && this.hasFocus()) {
                    setFocus(components[i], false);
                    break;
                }
            }
            // Uses the removed child's old bounds, so the area it covered is redrawn from the
            // remaining children.
            if (repaint) {
                repaint(c.getBounds());
            } else {
                setRegionDirty(c.getBounds());
            }
        }
    }

    /**
     * Unlike remove, every child is detached whatever its owner, and the whole container area is
     * repainted.
     */
    public void removeAll() {
        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                components[i].init(null);
            }
        }
        this.inside = null;
        this.pressed = null;
        this.focus = null;
        layout.removeAll();
        components = new BComponent[0];
        repaint(new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight()));
    }

    /**
     * The screen receives the same Vector instance each time, so it sees later changes to that
     * list as well.
     */
    public void addCommand(BCommand command) {
        commands.addElement(command);
        if (screen != null) {
            screen.setCommands(commands);
        }
    }

    /**
     * With permanently false the screen shows the given list while this container keeps its own,
     * which a later setScreen, addCommand or removeCommand pushes back.
     */
    public void setCommands(Vector commands, boolean permanently) {
        if (permanently) {
            this.commands = commands;
        }
        if (screen != null) {
            screen.setCommands(commands);
        }
    }

    public void setCommands(Vector commands) {
        setCommands(commands, true);
    }

    public void removeCommand(BCommand command) {
        commands.removeElement(command);
        if (screen != null) {
            screen.setCommands(commands);
        }
    }

    public Vector getCommands() {
        return commands;
    }

    public BCommandListener getCommandListener() {
        return commandListener;
    }

    public void setCommandListener(BCommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public BComponent getFocus() {
        return focus;
    }

    /**
     * Follows focus down through nested containers. Example: focus is a panel container whose
     * focus is a button, so the button is returned; a nested container with no focus yields null.
     */
    public BComponent getRealFocus() {
        BComponent tmp = focus;
        while (tmp != null) {
            if (!(tmp instanceof BContainer)) {
                break;
            }
            tmp = ((BContainer) tmp).getFocus();
        }
        return tmp;
    }

    @Override
    public boolean allowFocusHandOver() {
        return (focus == null || focus.allowFocusHandOver());
    }

    @Override
    public boolean hasFocus() {
        // A container attached to a screen always counts as focused; a nested one only when its
        // owner's focus field points at it.
        return (screen != null || (owner != null && owner.focus == this));
    }

    /**
     * Without force the call is ignored unless this container has focus and nothing is focused
     * yet. With force it replaces the current focus and asks the owner to focus this container, so
     * the forced change climbs the whole chain before the old child loses and the new one gains
     * focus.
     */
    void setFocus(BComponent c, boolean force) {
        if (!force && !this.hasFocus()) {
            return;
        }
        BComponent oldFocus = getFocus();
        if (oldFocus == c || (oldFocus != null && !force)) {
            return;
        }

        focus = c;
        if (force && focus != null && owner != null) {
            owner.setFocus(this);
        }

        if (oldFocus != null) {
            oldFocus.lostFocus();
        }
        if (c != null) {
            c.gainedFocus();
        }
    }

    public void setFocus(BComponent c) {
        setFocus(c, true);
    }

    @Override
    protected void gainedFocus() {
        // With no focused child, asks the layout for the next child going DOWN from null; an
        // existing focus is kept and not notified again.
        if (focus == null) {
            BComponent focusableComponent = getNextFocusableComponent(Layout.DOWN);
            setFocus(focusableComponent, false);
        }
    }

    @Override
    protected void lostFocus() {
        // Focus is cleared before notifying, and a focused child container clears its own focus in
        // turn, so the whole chain below is released.
        BComponent oldFocus = focus;
        focus = null;
        if (oldFocus != null) {
            oldFocus.lostFocus();
        }
    }

    /**
     * Accumulates a single bounding rectangle over all marked regions.
     */
    public void setRegionDirty(Rectangle r) {
        if (dirty == null) {
            dirty = r;
        } else {
            dirty = dirty.union(r);
        }
    }

    public BComponent[] getComponents() {
        return components;
    }

    /**
     * Child bounds are tested directly against r, so r is in this container's coordinates.
     */
    public BComponent[] getComponentsAt(Rectangle r) {
        int i;
        Vector v = new Vector();
        for (i = 0; i < components.length; i++) {
            if (components[i] != null) {
                if (components[i].getBounds().intersects(r)) {
                    v.addElement(components[i]);
                }
            }
        }
        BComponent[] hit = new BComponent[v.size()];
        v.copyInto(hit);
        return hit;
    }

    @Override
    public boolean handlesEvent(int event, int x, int y) {
        // Each child gets the point in its own coordinates by subtracting its origin. Example:
        // point (50,30) and a child at (40,10) gives (10,20).
        for (int i = components.length - 1; i >= 0; i--) {
            if (components[i] != null) {
                int compX = x - components[i].getBounds().getX();
                int compY = y - components[i].getBounds().getY();

                if (components[i].handlesEvent(event, compX, compY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean processMouseEvent(BMouseEvent e) {
        if (!visible || disabled) {
            return false;
        }

        // The system listener sees every release in this container's coordinates before the
        // children, whether or not a child handles it.
        if (systemMouseListener != null && e.getType() == BMouseEvent.TYPE_RELEASED) {
            systemMouseListener.mouseReleased(e);
        }

        int type = e.getType();
        int x = e.getX();
        int y = e.getY();

        if (type == BMouseEvent.TYPE_PRESSED) {
            // A press arrives while a child is still marked as pressed: current focus is dropped
            // and that child receives a synthetic release at the translated point before the new
            // hit test.
            if (pressed != null) {
                BComponent lostComponent = focus;
                focus = null;
                if (lostComponent != null) {
                    lostComponent.lostFocus();
                }
                pressed.processMouseEvent(new BMouseEvent(BMouseEvent.TYPE_RELEASED, x - pressed.getBounds().getX(), y - pressed.getBounds().getY()));
                pressed = null;
            }
            // Topmost first: the first enabled child that contains the point (parent coordinates)
            // and handles the event (child coordinates) becomes both pressed and focused; focus
            // callbacks fire only when the focused child actually changes.
            for (int i = components.length - 1; i >= 0; i--) {
                if (components[i] != null) {
                    int compX = x - components[i].getBounds().getX();
                    int compY = y - components[i].getBounds().getY();
                    if (!components[i].isDisabled() && components[i].contains(x, y) && components[i].handlesEvent(e.getType(), compX, compY)) {
                        BComponent oldFocus = focus;
                        pressed = components[i];
                        focus = pressed;
                        if (oldFocus != null && oldFocus != components[i]) {
                            oldFocus.lostFocus();
                        }
                        if (oldFocus != components[i]) {
                            pressed.gainedFocus();
                        }
                        return components[i].processMouseEvent(new BMouseEvent(e.getType(), compX, compY));
                    }
                }
            }
        } else if (type == BMouseEvent.TYPE_RELEASED && pressed != null) {
            boolean ok = pressed.processMouseEvent(new BMouseEvent(e.getType(), x - pressed.getBounds().getX(), y - pressed.getBounds().getY()));
            pressed = null;
            return ok;
        }
        return false;
    }

    /**
     * The pressed child gets motion when it handles the translated event or force is set;
     * otherwise the topmost enabled child under the pointer that handles it becomes pressed,
     * without any change of focus.
     */
    public boolean processMouseMotionEvent(BMouseEvent e, boolean force) {
        if (!visible || disabled) {
            return false;
        }

        if (systemMouseMotionListener != null) {
            if (e.getType() == BMouseEvent.TYPE_MOVED) {
                systemMouseMotionListener.mouseMoved(e);
            } else if (e.getType() == BMouseEvent.TYPE_DRAGGED) {
                systemMouseMotionListener.mouseDragged(e);
            }
        }

        int type = e.getType();
        int x = e.getX();
        int y = e.getY();

        if (pressed != null && (pressed.handlesEvent(type, x - pressed.getBounds().getX(), y - pressed.getBounds().getY()) || force)) {
            return pressed.processMouseMotionEvent(new BMouseEvent(type, x - pressed.getBounds().getX(), y - pressed.getBounds().getY()));
        }
        for (int i = components.length - 1; i >= 0; i--) {
            if (components[i] != null && !components[i].isDisabled()) {
                if (components[i].contains(x, y) && components[i].handlesEvent(type, x - components[i].getBounds().getX(), y - components[i].getBounds().getY())) {
                    pressed = components[i];
                    return components[i].processMouseMotionEvent(new BMouseEvent(e.getType(), x - components[i].getBounds().getX(), y - components[i].getBounds().getY()));
                }
            }
        }

        return false;
    }

    @Override
    public boolean processMouseMotionEvent(BMouseEvent e) {
        return processMouseMotionEvent(e, false);
    }

    /**
     * Walks the layout's getNext chain from the current focus, skipping children that are not
     * focusable, visible and enabled, for at most one step per child so a cyclic layout cannot
     * loop forever. Example: three children, focus on A, DOWN gives disabled B then focusable C,
     * so C is returned after two checks. Returns null when the layout returns null, the steps run
     * out, or the layout throws.
     */
    private BComponent getNextFocusableComponent(int direction) {
        BComponent next = null;
        BComponent last = focus;
        int numberOfComponents = components.length;
        int checks = 0;
        try {
            do {
                next = layout.getNext(last, direction);
                if (next == null) {
                    return next;
                }
                checks++;
                // When the layout returns the component it was asked from, that component is
                // returned even if it cannot take focus.
                if ((next.isFocusable() && next.isVisible() && !next.isDisabled()) || next == last) {
                    return next;
                }
                last = next;
            } while (checks < numberOfComponents);
        } catch (Exception e) {
            log.error("failed to get next focusable component", e);
        }
        return null;
    }

    @Override
    public boolean isFocusable() {
        // A container counts as focusable when any direct child is; its own flags are not
        // consulted.
        for (int i = 0; i < components.length; i++) {
            BComponent component = components[i];
            if (component != null && component.isFocusable()) {
                return true;
            }
        }
        return false;
    }

    private void setEventComponent(BComponent comp) {
        eventComponent = comp;
    }

    /**
     * Press and release are paired: presses while one is held are swallowed, and a release for
     * another key is swallowed without clearing the held press.
     */
    @Override
    public boolean processKeyEvent(BKeyEvent e) {
        if (e.getType() == BKeyEvent.TYPE_PRESSED) {
            if (pressedEvent != null) {
                return true;
            }
            pressedEvent = e;
        }
        if (e.getType() == BKeyEvent.TYPE_RELEASED) {
            if (pressedEvent != null && e.getKeyCode() != pressedEvent.getKeyCode()) {
                return true;
            }
            pressedEvent = null;
        }

        // The release goes first to the child that consumed the press, even if focus has moved
        // since; this happens before the visibility and disabled checks.
        if (e.getType() == BKeyEvent.TYPE_RELEASED && eventComponent != null) {
            boolean b = eventComponent.processKeyEvent(e);
            setEventComponent(null);
            if (b) {
                return true;
            }
        }

        if (!visible || disabled) {
            return false;
        }

        if (systemKeyListener != null) {
            if (e.getType() == BKeyEvent.TYPE_PRESSED) {
                systemKeyListener.keyPressed(e);
            } else if (e.getType() == BKeyEvent.TYPE_RELEASED) {
                systemKeyListener.keyReleased(e);
            }
        }

        if (e.getType() == BKeyEvent.TYPE_PRESSED) {
            // A focused child that refuses focus hand-over gets the press alone, arrow keys
            // included.
            if (focus != null && !focus.allowFocusHandOver()) {
                boolean processKeyEvent = focus.processKeyEvent(e);

                if (processKeyEvent && e.getType() == BKeyEvent.TYPE_PRESSED) {
                    this.setEventComponent(focus);
                }
                return processKeyEvent;
            }
            // A nested container gets the press first; if it consumes it, it becomes the event
            // component and its release is offered to it first, so inner navigation wins over this
            // level's.
            if (focus instanceof BContainer) {
                if (focus.processKeyEvent(e)) {
                    if (e.getType() == BKeyEvent.TYPE_PRESSED) {
                        this.setEventComponent(focus);
                    }

                    return true;
                }
            }
        }

        BComponent oldFocus = focus;
        boolean foundSomethingToFocus = true;

        // Arrow keys move focus only on release; an arrow with no reachable target leaves focus
        // null, so the old child loses focus and the event returns false.
        if (e.getType() == BKeyEvent.TYPE_RELEASED) {
            // map the arrow action codes to layout directions
            switch (e.getActionCode()) {
                case BKeyEvent.ACTION_UP:
                    focus = getNextFocusableComponent(Layout.UP);
                    break;
                case BKeyEvent.ACTION_DOWN:
                    focus = getNextFocusableComponent(Layout.DOWN);
                    break;
                case BKeyEvent.ACTION_RIGHT:
                    focus = getNextFocusableComponent(Layout.RIGHT);
                    break;
                case BKeyEvent.ACTION_LEFT:
                    focus = getNextFocusableComponent(Layout.LEFT);
                    break;
                default:
                    foundSomethingToFocus = false;
                    break;
            }
        } else {
            foundSomethingToFocus = false;
        }
        // A newly focused container is not sent gainedFocus here; the navigating release is
        // forwarded to it below, so it picks its own child in the same direction.
        if (focus != oldFocus) {
            if (oldFocus != null && focus != null) {
                oldFocus.lostFocus();
                if (!(focus instanceof BContainer)) {
                    focus.gainedFocus();
                }
            } else if (oldFocus != null) {
                oldFocus.lostFocus();
            } else if (focus != null && !(focus instanceof BContainer)) {
                focus.gainedFocus();
            }
        }
        if (foundSomethingToFocus && focus != null) {
            if (focus instanceof BContainer) {
                boolean b = focus.processKeyEvent(e);
                if (b && e.getType() == BKeyEvent.TYPE_PRESSED) {
                    this.setEventComponent(focus);
                }
            }

            return true;
        } else if (focus != null) {
            boolean processKeyEvent = focus.processKeyEvent(e);

            if (processKeyEvent && e.getType() == BKeyEvent.TYPE_PRESSED) {
                this.setEventComponent(focus);
            }

            if (!processKeyEvent) {
                BKeyListener keyListener = getKeyListener();
                if (keyListener != null) {
                    if (e.getType() == BKeyEvent.TYPE_PRESSED) {
                        keyListener.keyPressed(e);
                    } else if (e.getType() == BKeyEvent.TYPE_RELEASED) {
                        keyListener.keyReleased(e);
                    }

                    return true;
                }
            }

            return processKeyEvent;
        } else {
            return false;
        }
    }

    @Override
    public boolean processComponentEvent(BComponentEvent e) {
        // When a buffer of the current size already exists the method returns true at once,
        // skipping the bounds rebuild, the repaint and the superclass handling.
        if (e.getType() == BComponentEvent.TYPE_RESIZED || e.getType() == BComponentEvent.TYPE_SHOWN) {
            if (!sharedBuffer) {
                if (image == null || (getBounds().getWidth() != image.getWidth() || getBounds().getHeight() != image.getHeight())) {
                    // A zero-sized or unbuffered container keeps whatever image it had.
                    if (isDoubleBuffered && getBounds().getWidth() > 0 && getBounds().getHeight() > 0) {
                        image = BMediaFactory.getInstance().createImage((int) getBounds().getWidth(), (int) getBounds().getHeight(), background);
                    }
                } else {
                    return true;
                }
            }
            this.bounds = new Rectangle(getLocation(), new Dimension(getBounds().getWidth(), getBounds().getHeight()));
            this.repaint(true);
        }
        return super.processComponentEvent(e);
    }


    @Override
    public boolean setBounds(Rectangle r, boolean repaint) {
        Rectangle oldBounds = bounds;
        bounds = r;
        boolean resized = false;

        if ((oldBounds == null || bounds == null || !oldBounds.equals(bounds)) && (sharedBuffer || image == null || (r.getWidth() != image.getWidth() || r.getHeight() != image.getHeight())) && r != null && r.getWidth() > 0 && r.getHeight() > 0) {
            if (!sharedBuffer && isDoubleBuffered) {
                if (oldBounds == null || oldBounds.getWidth() != bounds.getWidth() || oldBounds.getHeight() != bounds.getHeight()) {
                    image = BMediaFactory.getInstance().createImage((int) r.getWidth(), (int) r.getHeight(), background);
                }
            }
            if (repaint) {
                // Layout runs again only when the size changed; without repaint, the owner marks
                // the new area dirty instead.
                if (oldBounds == null || oldBounds.getWidth() != bounds.getWidth() || oldBounds.getHeight() != bounds.getHeight()) {
                    layout.layoutContainer(this);
                }
                this.repaint(true);
            } else if (owner != null) {
                owner.setRegionDirty(r);
            }
            resized = true;
        }
        return resized;
    }

    @Override
    public BGraphics getGraphics() {
        return image.getGraphics();
    }

    /**
     * The background image is drawn before the clip is set to the child's bounds, and the colour
     * is set but nothing is filled.
     */
    public BGraphics getGraphics(BComponent c) {
        BGraphics g = image.getGraphics();
        g.setColor(background);
        if (backgroundImg != null) {
            g.drawImage(backgroundImg, 0, 0);
        }
        g.setClip(c.getBounds());
        return g;
    }

    @Override
    public void repaint() {
        repaint(false);
    }

    /**
     * With no pending dirty region and no force, only refresh runs, re-showing the buffer as it
     * is; otherwise the whole area is redrawn first.
     */
    public void repaint(boolean force) {
        if (dirty == null && !force) {
            refresh(new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight()));
        } else {
            repaint(new Rectangle(0, 0, bounds.getWidth(), bounds.getHeight()));
        }
    }

    public void repaint(BComponent c) {
        repaint(c.getBounds());
    }

    public void repaint(int x, int y, int width, int height) {
        repaint(new Rectangle(x, y, width, height));
    }

    @Override
    public void refresh() {
        refresh(new Rectangle(0, 0, (int) bounds.getWidth(), (int) bounds.getHeight()));
    }

    /**
     * Each level shifts the rectangle by its own position. Example: r at (5,5,10,10) in a
     * container at (100,20) reaches the owner as (105,25,10,10).
     */
    public void refresh(Rectangle r) {
        if (screen != null) {
            screen.repaint(r);
        } else if (owner != null) {
            owner.refresh(new Rectangle((int) getX() + (int) r.getX(), (int) getY() + (int) r.getY(), (int) r.getWidth(), (int) r.getHeight()));
        }
    }

    @Override
    public void repaint(Rectangle r) {
        // Empty or negative areas are ignored.
        if (r.getWidth() <= 0 || r.getHeight() <= 0) {
            return;
        }

        if (isDoubleBuffered) {
            Rectangle area = r;
            // The buffer redraw covers r merged with pending dirty regions, while only r itself is
            // passed upward.
            if (dirty != null) {
                area = area.union(dirty);
            }

            // With no buffer yet the method returns before propagation and before the reset, so
            // pending dirty regions are kept.
            if (image == null) {
                return;
            }
            BGraphics g = image.getGraphics();
            g.setColor(background);
            g.setClip(area);
            g.clear();

            drawBackgroundAndComponents(g, area);

            g.setClip(bounds);
        }
        // An unbuffered container skips drawing and only passes the request up.
        if (screen != null) {
            screen.repaint(r);
        } else if (owner != null) {
            owner.repaint(new Rectangle((int) getX() + (int) r.getX(), (int) getY() + (int) r.getY(), (int) r.getWidth(), (int) r.getHeight()));
        }
        dirty = null;
    }

    /**
     * After this the image belongs to the caller; resizes no longer allocate a buffer, and
     * setBounds acts on any change of bounds.
     */
    public void setSharedBuffer(BImage image) {
        sharedBuffer = true;
        this.image = image;
    }

    /**
     * Marks the bounds dirty so the next repaint(false) redraws instead of only refreshing.
     */
    public void setBackgroundImg(BImage backgroundImg) {
        this.backgroundImg = backgroundImg;
        this.unscaledBackgroundImg = backgroundImg;
        dirty = bounds;
    }

    /**
     * One factor, container width over image width, scales both sides and keeps the aspect ratio.
     * Example: a 240-wide container and a 480x320 image give 0.5, so 240x160; the height need not
     * match the container. With zero width scaling waits for setSize.
     */
    public void setBackgroundImg(BImage backgroundImg, boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
        this.unscaledBackgroundImg = backgroundImg;
        double cw = getWidth();
        if (scaleToFit && cw > 0) {
            double iw = backgroundImg.getWidth();
            double ih = backgroundImg.getHeight();
            double f = cw / iw;

            this.backgroundImg = backgroundImg.getFilteredInstance(new ScaleFilter((int) (f * iw), (int) (f * ih)));
        } else {
            this.backgroundImg = backgroundImg;
        }
        dirty = bounds;
    }

    @Override
    public void setSize(Dimension d) {
        super.setSize(d);

        double cw = getWidth();
        if (scaleToFit && cw > 0) {
            BImage source = unscaledBackgroundImg != null ? unscaledBackgroundImg : backgroundImg;
            double iw = source.getWidth();
            double ih = source.getHeight();
            double f = cw / iw;

            backgroundImg = source.getFilteredInstance(new ScaleFilter((int) (f * iw), (int) (f * ih)));
            repaint();
        }
    }

    /**
     * The background image is drawn at the origin under the current clip; children are then drawn
     * in array order, each clipped to its bounds intersected with the area, so later children
     * paint over earlier ones.
     */
    private void drawBackgroundAndComponents(BGraphics g, Rectangle area) {
        if (backgroundImg != null) {
            g.drawImage(backgroundImg, 0, 0);
        }
        for (int i = 0; i < components.length; i++) {
            if (components[i] != null && components[i].getBounds().intersects(area)) {
                g.setClip(components[i].getBounds().intersection(area));
                components[i].update(g);
            }
        }
    }

    @Override
    public void paint(BGraphics g) {
        if (isDoubleBuffered && image != null) {
            g.drawImage(image, 0, 0);
        } else if (!isDoubleBuffered) {
            if (!BColor.NONE.equals(background)) {
                g.setColor(background);
                g.fill();
            }

            drawBackgroundAndComponents(g, g.getClipBounds());
        }
    }
}
