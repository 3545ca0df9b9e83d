/*
 * Keeps each component in a table with its PaintPriority and leaves their bounds untouched.
 * getComponents derives an ascending-priority order on each call. getNext navigates that order
 * with wrap-around in both directions.
 */
package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @see Layout
 */
public class SimpleLayout implements Layout {

    Hashtable components;

    public SimpleLayout() {
        components = new Hashtable();
    }

    /**
     * ordnet nichts an; die Komponenten behalten ihre Bounds
     *
     * @see Layout#layoutContainer(BContainer)
     */
    @Override
    public void layoutContainer(BContainer container) {

    }

    /**
     * LEFT/UP => previous component in order
     * RIGHT/DOWN => next component in order
     *
     * @see Layout#getNext(BComponent, int)
     */
    @Override
    public BComponent getNext(BComponent c, int direction) {

        BComponent[] comps = getComponents();
        BComponent component = null;

        // Recomputes the order on every call and matches c by identity. A null or unknown c, or a
        // direction other than the four, leaves null. With [A, B, C], LEFT from A gives C and DOWN
        // from C gives A.
        for (int i = 0; i < comps.length; i++)
            if (comps[i] == c)
                switch (direction) {
                    case Layout.LEFT:
                    case Layout.UP:
                        component = i > 0 ? comps[i - 1] : comps[comps.length - 1];
                        break;
                    case Layout.RIGHT:
                    case Layout.DOWN:
                        component = i < (comps.length - 1) ? comps[i + 1]
                                : comps[0];
                        break;
                }

        return component;
    }

    /**
     * @see Layout#add(BComponent, Object)
     */
    @Override
    public void add(BComponent c, Object constraint) {
        // Re-adding a component replaces its priority rather than adding a second entry. The value
        // is cast to PaintPriority in getComponents, so it must be one.
        if (constraint != null) {
            components.put(c, constraint);
        } else {
            components.put(c, PriorityLayout.PaintPriority.MEDIUM);
        }
    }

    /**
     * @see Layout#remove(BComponent)
     */
    @Override
    public void remove(BComponent c) {
        components.remove(c);
    }

    /**
     * @see Layout#removeAll()
     */
    @Override
    public void removeAll() {
        components.clear();
    }

    /**
     * sortiert die Komponenten aufsteigend nach PaintPriority
     *
     * @see Layout#getComponents()
     */
    @Override
    public BComponent[] getComponents() {
        Vector v = new Vector();

        Enumeration en = components.keys();
        int i;
        BComponent[] com = new BComponent[components.size()];

        while (en.hasMoreElements()) {
            BComponent c = (BComponent) en.nextElement();
            PriorityLayout.PaintPriority p = (PriorityLayout.PaintPriority) components
                    .get(c);
            boolean found = false;
            // Insertion sort: c goes before the first entry with a strictly higher priority. Equal
            // priorities follow the table's key enumeration order, not add order. Example: keys
            // met as HIGH X, LOW Y, MEDIUM Z give [X], then [Y, X], then [Y, Z, X].
            for (i = 0; i < v.size(); i++) {
                BComponent vc = (BComponent) v.elementAt(i);
                if (p.compareTo((PriorityLayout.PaintPriority) components
                        .get(vc)) < 0) {
                    v.insertElementAt(c, i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                v.addElement(c);
            }
        }
        for (i = 0; i < v.size(); i++) {
            com[i] = (BComponent) v.elementAt(i);
        }
        return com;
    }
}
