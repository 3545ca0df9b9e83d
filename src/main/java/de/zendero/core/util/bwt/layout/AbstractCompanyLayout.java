/*
 * Base for company screen layouts that keep components in numbered slots, slot 0 being the logo,
 * plus one BAlert held outside the slots. add, remove and removeAll edit the slots and the alert,
 * and getComponents returns what is present. Subclasses size the array, add slot constants and
 * place everything in layoutContainer using the height fractions, which configure may replace.
 */
package de.zendero.core.util.bwt.layout;

import de.zendero.core.util.bwt.BAlert;
import de.zendero.core.util.bwt.BComponent;
import de.zendero.core.util.bwt.BContainer;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.conf.Configurable;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.ConfigurationException;

import java.util.Vector;

public abstract class AbstractCompanyLayout implements Layout, Configurable {
    public static final Integer LOGO = new Integer( 0 );

    /**
     * Horizontal inset in pixels; subclasses apply it on both sides, so widths shrink by 2.
     */
    protected static final int x = 1; // KonstantePositionierung

    /**
     * Fractions of the container height for the top margin, the logo and the gap between blocks.
     */
    protected double topSpacingHeight = 0.1;
    protected double logoHeight = 0.15;
    protected double spacingHeight = 0.03;

    protected BComponent[] components = new BComponent[1];

    protected BAlert alert = null;

    /**
     * Skips empty slots and puts the alert last. Example: slots 0 and 2 filled plus an alert give
     * three entries.
     */
    public BComponent[] getComponents() {
        Vector componentsV = new Vector();
        for ( int i = 0; i < components.length; i++ ) {
            BComponent component = components[i];
            if ( component != null ) {
                componentsV.addElement( component );
            }
        }
        if ( alert != null ) {
            componentsV.addElement( alert );
        }
        BComponent[] res = new BComponent[componentsV.size()];
        componentsV.copyInto( res );
        return res;
    }


    /**
     * This base class defines no focus order; the result is always null unless a subclass
     * overrides it.
     */
    public BComponent getNext( BComponent c, int direction ) {
        return null;
    }

    /**
     * Entfernt das angegebene Element aus dem Lyout nicht aber vom Container auf dem das Lyout gesetzt ist.
     * Befindet sich das Element nicht im Layout geschiet nichts.
     *
     * @param c Element welches entfernt werden soll.
     */
    public void remove( BComponent c ) {
        // Any BAlert clears the stored alert, even one that is not the stored instance. Other
        // components are matched by identity.
        if ( c instanceof BAlert ) {
            alert = null;
        } else {
            for ( int i = 0; i < components.length; i++ ) {
                if ( c == components[i] ) components[i] = null;
            }
        }
    }

    public void removeAll() {
        for ( int i = 0; i < components.length; i++ ) {
            components[i] = null;
        }
        alert = null;
    }


    public abstract void layoutContainer( BContainer container );

    /**
     * A BAlert replaces the stored alert, whatever the constraint. Otherwise a null constraint, or
     * an index not below the array length, puts c in the LOGO slot and replaces its occupant.
     */
    public void add( BComponent c, Object constraint ) {
        if ( c instanceof BAlert ) {
            alert = (BAlert) c;
        } else {
            if ( constraint != null && ( (Integer) constraint ).intValue() < components.length ) {
                components[( (Integer) constraint ).intValue()] = c;
            } else {
                if ( LOGO.intValue() < components.length ) {
                    components[LOGO.intValue()] = c;
                }
            }
        }
    }

    /**
     * Reads three keys, giving StyleReader each field's current value as the fallback.
     */
    public void configure( Configuration conf ) throws ConfigurationException {
        topSpacingHeight = StyleReader.loadPercentageFromConfig( conf, "top.spaceing.height", this.topSpacingHeight );
        logoHeight = StyleReader.loadPercentageFromConfig( conf, "logo.height", this.logoHeight );
        spacingHeight = StyleReader.loadPercentageFromConfig( conf, "spaceing.height", this.spacingHeight );
    }

}
