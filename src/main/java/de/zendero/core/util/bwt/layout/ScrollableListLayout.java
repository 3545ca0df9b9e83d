package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.Arrays;
import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.media.geom.Dimension;
import de.zendero.core.util.media.geom.Rectangle;

import java.util.Vector;

/**
 * Layout für eine scrollbare Liste:
 *  => alle Elemente bekommen Bounds
 *  => es passen maximal numberOfViewableComponents Elemente in den Container
 *  => alle Elemente sind genau gleich groß, Optionen sind halb so hoch
 */
public class ScrollableListLayout implements Layout {

    /**
     * constraint für Komponenten der scrollable liste
     */
    public final static Integer ELEMENT = new Integer(0);

    /**
     * constraint für Komponenten, die mit der liste scrollen
     */
    public final static Integer OPTION = new Integer(1);

    /**
     * Used as a divisor for row height, so it must be greater than 0.
     */
    private int numberOfViewableComponents = 4;

    protected final Vector components = new Vector();
    protected final Vector optionComponents = new Vector();

    /**
     * flag that shows wether the layoutManager determined that we need scroll buttons
     */
    private boolean needScrolling = false;

    /**
     * ob die Navigation am Listenende zum anderen Ende springt
     */
    private boolean doWrapAround = true;

    /**
     * Position, an der die Navigation ohne Wrap-Around das Listenende erreicht hat.
     */
    private int lastPosition = -1;

    public ScrollableListLayout() {

    }

    /**
     * @param numberOfViewableComponents Anzahl gleichzeitig sichtbarer Elemente
     */
    public ScrollableListLayout(int numberOfViewableComponents) {
        this.numberOfViewableComponents = numberOfViewableComponents;
    }

    /**
     * Schaltet den Modus ein wenn man auf das unterste Linkt nach unten geht das man nach ganz oben gelangt.
     */
    public ScrollableListLayout(boolean doWrapAround) {
        this.doWrapAround = doWrapAround;
    }

    /**
     * @see Layout#layoutContainer(BContainer)
     */
    @Override
    public void layoutContainer(BContainer container) {

        // Uses the preferred size, not the current bounds. Dimension.STANDARD or a width of 0 or
        // less leaves everything as it is.
        Dimension containerBounds = container.getPreferedSize();

        if (!containerBounds.equals(Dimension.STANDARD)) {
            int width = containerBounds.getWidth();
            int height = containerBounds.getHeight();

            if (width > 0) {
                BComponent component;
                int x = 1;
                int y = 0;
                // Row height, for example 200 / 4 = 50 px for elements and 25 px for options.
                int h = height / numberOfViewableComponents;
                int i;

                /* layout elements */
                for (i = 0; i < components.size(); i++) {
                    component = (BComponent) components.elementAt(i);
                    component.setBounds(new Rectangle(x, y, width - 2, h),
                            false);
                    y += h;
                }
                // Options are half a row high and follow all elements.
                h = h / 2;
                /* layout options */
                for (i = 0; i < optionComponents.size(); i++) {
                    component = (BComponent) optionComponents.elementAt(i);
                    component.setBounds(new Rectangle(x, y, width - 2, h),
                            false);
                    y += h;
                }

                // The container is resized to the full content height, which may exceed its
                // preferred height.
                container.setBounds(new Rectangle(0, 0, width, y), false);

                // For example, 5 elements at 50 px give 250 > 200, so scrolling is needed.
                if (y > height)
                    needScrolling = true;
                else
                    needScrolling = false;
            }
        }
    }

    /**
     * suggests the next component to focus from the given component in the given direction.
     * Am Listenende wird nur zum anderen Ende gesprungen, wenn doWrapAround wahr ist.
     *
     * @see Layout#getNext(BComponent, int)
     */
    @Override
    public BComponent getNext(BComponent c, int direction) {
        BComponent component = null;
        // Elements come first, then options, matching the layout order.
        BComponent[] components = getComponents();

        switch (direction) {
            // These directions give the first component only when there is no focus. With a focus
            // they return null.
            case Layout.LEFT:
            case Layout.RIGHT:
                if (c == null && components.length != 0)
                    component = components[0];

                break;
            // Steps backward. At the first item it wraps to the last, or records lastPosition 0
            // and returns null. A null or unknown focus gives the last item.
            case Layout.UP:
                {
                    int index = Arrays.indexOf(components, c);

                    if (c != null && index >= 0) {
                        index--;

                        if (index < 0) {
                            if (doWrapAround)
                                index = components.length - 1;
                            else {
                                lastPosition = index + 1;
                                break;
                            }
                        }
                        component = components[index];
                        break;
                    } else if (components.length != 0)
                        component = components[components.length - 1];
                }

                break;
            // Steps forward. At the end it wraps to the first, or records the last index and
            // returns null. With no focus it resumes at lastPosition if that is set.
            case Layout.DOWN:
                if (c == null && components.length != 0)
                    component = lastPosition == -1 ? components[0]
                            : components[lastPosition];
                else {
                    int index = Arrays.indexOf(components, c);

                    if (c != null && index >= 0) {
                        index++;

                        if (index == components.length) {
                            if (doWrapAround)
                                index = 0;
                            else {
                                lastPosition = index - 1;
                                break;
                            }
                        }

                        component = components[index];
                        break;
                    } else if (components.length != 0)
                        component = lastPosition == -1 ? components[0]
                                : components[lastPosition];
                }

                break;

            default:
                throw new IllegalArgumentException("unknown direction");
        }

        return component;
    }

    /**
     * @see Layout#add(BComponent, Object)
     */
    @Override
    public void add(BComponent c, Object constraint) {
        // Everything except an Integer equal to OPTION goes to the elements, including non-Integer
        // constraints.
        if (constraint == null
                || !(constraint instanceof Integer)
                || ((Integer) constraint).intValue() > 1
                || ((Integer) constraint).intValue() < 0
                || constraint.equals(ELEMENT)) {
            components.addElement(c);
        } else if (constraint.equals(OPTION)) {
            optionComponents.addElement(c);
        }
    }

    /**
     * @see Layout#remove(BComponent)
     */
    @Override
    public void remove(BComponent c) {
        // c is removed from whichever list holds it.
        components.removeElement(c);
        optionComponents.removeElement(c);
        lastPosition = -1;
    }

    /**
     * @see Layout#removeAll()
     */
    @Override
    public void removeAll() {
        components.removeAllElements();
        optionComponents.removeAllElements();
        lastPosition = -1;
    }

    /**
     * @see Layout#getComponents()
     */
    @Override
    public BComponent[] getComponents() {
        // A new array is built on every call.
        BComponent[] comps = new BComponent[components.size()
                + optionComponents.size()];

        int i;

        for (i = 0; i < components.size(); i++)
            comps[i] = (BComponent) components.elementAt(i);

        for (i = 0; i < optionComponents.size(); i++)
            comps[components.size() + i] = (BComponent) optionComponents
                    .elementAt(i);

        return comps;
    }

    public boolean isNeedScrolling() {
        return needScrolling;
    }

    public int getNumberOfViewableComponents() {
        return numberOfViewableComponents;
    }

    /**
     * Takes effect at the next layout. ScrollBorderLayout also uses this value to round the list
     * height.
     */
    public void setNumberOfViewableComponents(int numberOfViewableComponents) {
        this.numberOfViewableComponents = numberOfViewableComponents;
    }
}
