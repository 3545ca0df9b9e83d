package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;

import java.util.Vector;

/**
 * Basisklasse für Layout Manager, die ihre Komponenten
 * in einem Array verwalten.
 */
public abstract class AbstractComponentLayout implements Layout {
    /**
     * Subclasses must allocate this array in their constructor; every method here indexes it
     * directly.
     */
    protected BComponent[] components;

    /**
     * Entfernt das angegebene Element aus dem Layout nicht aber vom Container auf dem das Layout gesetzt ist.
     * Befindet sich das Element nicht im Layout geschiet nichts.
     *
     * @param c Element welches entfernt werden soll.
     */
    public void remove( BComponent c ) {
        // Matches by identity, not equals, and clears every slot that holds c.
        for ( int i = 0; i < components.length; i++ ) {
            if ( c == components[i] ) components[i] = null;
        }
    }

    /**
     * Entfernt alle Elemente aus dem Layout, nicht aber von den Containern auf denen das Layout gesetzt ist.
     */
    public void removeAll() {
        for ( int i = 0; i < components.length; i++ ) {
            components[i] = null;
        }
    }

    /**
     * Gibt alle Komponenten die zum Layout gehören zurück.
     */
    public BComponent[] getComponents() {
        // Empty slots are skipped, so result indexes do not correspond to constraint slots.
        Vector componentsV = new Vector();
        for ( int i = 0; i < components.length; i++ ) {
            BComponent component = components[i];
            if ( component != null ) {
                componentsV.addElement( component );
            }
        }
        BComponent[] res = new BComponent[componentsV.size()];
        componentsV.copyInto( res );
        return res;
    }

    public abstract void layoutContainer( BContainer container );

    public abstract void add( BComponent c, Object constraint );

    public abstract BComponent getNext( BComponent c, int direction );

}
